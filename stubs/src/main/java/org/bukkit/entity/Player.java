// Stand-in for the Bukkit API: a player on the server.
package org.bukkit.entity;

import java.util.UUID;

public interface Player {

    UUID getUniqueId();

    String getName();

    boolean isOnline();
}
