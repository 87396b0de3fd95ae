// Stand-in for a server: loads the plug-in that plugin.yml names and turns console lines into player events.
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleServer implements Server, PluginManager {

    private final Map<UUID, Player> online = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final JavaPlugin plugin;

    /** Loads and enables the plug-in, with its data folder plugins/NAME/ under root. */
    public ConsoleServer(File root) throws Exception {
        Map<String, String> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = Class.forName(description.get("main")).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        String name = description.get("name");
        plugin.init(this, new File(root, "plugins/" + name), Logger.getLogger(name));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        new ConsoleServer(new File(".")).run(new InputStreamReader(System.in));
    }

    public void run(Reader input) throws Exception {
        BufferedReader reader = new BufferedReader(input);
        for (String line; (line = reader.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            String command = words.length == 2 ? words[0] : "";
            Player player = online.get(id(words[words.length - 1]));
            if (command.equals("join")) {
                player = new ConsolePlayer(words[1]);
                online.put(player.getUniqueId(), player);
                callEvent(new PlayerJoinEvent(player));
            } else if (!command.equals("quit") && !command.equals("kick")) {
                System.out.println("Unknown command: " + line);
            } else if (player == null) {
                System.out.println(words[1] + " is not online");
            } else {
                if (command.equals("kick")) {
                    callEvent(new PlayerKickEvent(player));
                }
                callEvent(new PlayerQuitEvent(player));
                online.remove(player.getUniqueId());
            }
        }
        plugin.onDisable();
    }

    private void callEvent(Object event) throws ReflectiveOperationException {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            // Handlers run in registration order, with no priority and no cancellation, unlike
            // Bukkit, which orders them by EventPriority.
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // This stub scans only public methods and ignores the owner, while Bukkit also finds
        // non-public handlers and rejects a plug-in that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.get(id);
    }

    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    private final class ConsolePlayer implements Player {

        private final String name;

        ConsolePlayer(String name) {
            this.name = name;
        }

        @Override
        public UUID getUniqueId() {
            return id(name);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isOnline() {
            return online.containsValue(this);
        }
    }
}
