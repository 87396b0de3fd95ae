/*
 * Logs each player's play sessions to data.yml, grouped by login date and then by player name. A
 * join stores the login time in an in-memory map. A quit or a kick takes that entry out, builds a
 * record line and appends it to the player's list under the date. Each append rewrites the whole
 * file from the configuration that was loaded once in the constructor. saveAllActiveSessions
 * writes out the sessions of players who are still online, and the plugin calls it when it is
 * disabled.
 */
package org.calmenia.playerAccounting;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

public class PlayerEventListener implements Listener {

    // Хранит время входа игроков (UUID -> timestamp)
    private Map<UUID, Long> sessionStarts = new HashMap<>();
    private final Plugin plugin;
    private File dataFile;
    /**
     * Starts as an empty configuration so saving works on a fresh file; it is replaced only when
     * data.yml already exists and is loaded.
     */
    private YamlConfiguration dataConfig = new YamlConfiguration();

    // Форматтеры для даты и времени
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Both formatters use the JVM's default time zone, so dates and clock times are in server
     * local time.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public PlayerEventListener(Plugin plugin) {
        this.plugin = plugin;
        // Loading existing records first matters, because every save writes the full in-memory
        // configuration and would otherwise overwrite earlier days.
        setupDataFile();
    }

    private void setupDataFile() {
        try {
            // Убеждаемся, что папка плагина существует
            plugin.getDataFolder().mkdirs();

            // Создаем файл data.yml, если его нет
            dataFile = new File(plugin.getDataFolder(), "data.yml");

            if (!dataFile.exists()) {
                dataFile.createNewFile();
            } else {
                dataConfig = YamlConfiguration.loadConfiguration(dataFile);
            }
        } catch (IOException e) {
            // The error is only printed; the listener still registers, and later saves still try
            // to write to dataFile.
            e.printStackTrace();
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();
        // Сохраняем время входа
        sessionStarts.put(playerId, System.currentTimeMillis());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        handlePlayerDisconnect(event.getPlayer(), false);
    }

    /**
     * Kicks cancelled by another handler are skipped, since the player stays online and the
     * session goes on.
     */
    @EventHandler(ignoreCancelled = true)
    public void onPlayerKick(PlayerKickEvent event) {
        handlePlayerDisconnect(event.getPlayer(), true);
    }

    /**
     * If a kick is followed by a quit event for the same player, the first call removes the map
     * entry, so the second only logs the warning and writes no duplicate record.
     */
    private void handlePlayerDisconnect(Player player, boolean kicked) {
        UUID playerId = player.getUniqueId();
        String playerName = player.getName();

        // Проверяем, есть ли запись о входе игрока
        if (!sessionStarts.containsKey(playerId)) {
            plugin.getLogger().warning("Игрок " + playerName + " вышел, но нет записи о его входе!");
            return;
        }

        // Получаем время входа и вычисляем продолжительность сессии
        long loginTime = sessionStarts.get(playerId);
        long logoutTime = System.currentTimeMillis();
        long sessionDuration = logoutTime - loginTime;

        // Удаляем запись о сессии
        sessionStarts.remove(playerId);

        // Форматируем данные для сохранения
        String dateKey = dateFormat.format(new Date(loginTime));
        // The date key comes from the login time, so a session crossing midnight is filed under
        // the day it began. Dashes keep '.', the configuration path separator, out of the key.
        String loginTimeStr = timeFormat.format(new Date(loginTime));
        String logoutTimeStr = timeFormat.format(new Date(logoutTime));
        String durationStr = formatDuration(sessionDuration);

        // For example, login at 23:50 and logout at 00:10 give "23:50-00:10 (20m 0s)".
        String sessionRecord = loginTimeStr + "-" + logoutTimeStr + " (" + durationStr + ")";

        // Сохраняем данные в файл
        saveSessionData(dateKey, playerName, sessionRecord);

    }

    /**
     * Each unit is floored. For example, 3,725,000 ms gives 3725 s, 62 min and 1 h, which prints
     * "1h 2m" with the seconds dropped. 45,000 ms gives "45s".
     */
    private String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;

        if (hours > 0) {
            minutes = minutes % 60;
            return hours + "h " + minutes + "m";
        } else if (minutes > 0) {
            seconds = seconds % 60;
            return minutes + "m " + seconds + "s";
        } else {
            return seconds + "s";
        }
    }

    private void saveSessionData(String date, String playerName, String sessionRecord) {
        try {
            // Получаем или создаем секцию для даты
            ConfigurationSection dateSection;
            if (dataConfig.contains(date)) {
                dateSection = dataConfig.getConfigurationSection(date);
            } else {
                dateSection = dataConfig.createSection(date);
            }

            // Получаем список сессий для игрока или создаем новый
            List<String> playerSessions;
            if (dateSection.contains(playerName)) {
                // Copied into a new list that this method owns, so the append below does not
                // depend on the list the section returns.
                playerSessions = new ArrayList<>(dateSection.getStringList(playerName));
            } else {
                playerSessions = new ArrayList<>();
            }

            // Добавляем новую сессию
            playerSessions.add(sessionRecord);

            // Сохраняем обновленный список
            dateSection.set(playerName, playerSessions);

            // Сохраняем файл
            dataConfig.save(dataFile);

        } catch (IOException e) {
            plugin.getLogger().severe("Ошибка при сохранении данных в data.yml: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // Метод для сохранения всех активных сессий при выключении плагина
    public void saveAllActiveSessions() {
        // Создаем копию ключей, чтобы избежать ошибок при итерации
        for (UUID playerId : new ArrayList<>(sessionStarts.keySet())) {
            // Players no longer online are skipped and get no record; their entries are dropped by
            // the clear below.
            Player player = plugin.getServer().getPlayer(playerId);
            if (player != null && player.isOnline()) {
                handlePlayerDisconnect(player, false);
            }
        }
        sessionStarts.clear();
    }
}
