// Stand-in for the Bukkit API: the server as the plug-in sees it.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    Player getPlayer(UUID id);
}
