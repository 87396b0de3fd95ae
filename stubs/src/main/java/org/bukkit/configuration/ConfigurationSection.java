// Stand-in for the Bukkit API: one level of a configuration, a map of keys to values.
package org.bukkit.configuration;

import java.util.List;

public interface ConfigurationSection {

    boolean contains(String path);

    List<String> getStringList(String path);

    void set(String path, Object value);
}
