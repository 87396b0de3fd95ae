package org.calmenia.playerAccounting;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registers one shared listener, so the join times it holds can be flushed to data.yml when the
 * plugin is disabled.
 */
public final class PlayerAccounting extends JavaPlugin {

    private PlayerEventListener playerEventListener;

    @Override
    public void onEnable() {
        // Создаем экземпляр слушателя
        playerEventListener = new PlayerEventListener(this);

        // Регистрируем наш слушатель
        getServer().getPluginManager().registerEvents(playerEventListener, this);

    }

    @Override
    public void onDisable() {
        // Сохраняем данные всех игроков, которые находятся на сервере в момент отключения плагина
        if (playerEventListener != null) {
            playerEventListener.saveAllActiveSessions();
        }

    }
}
