// Stand-in for the Bukkit API: a configuration read from and saved to a YAML file through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration implements ConfigurationSection {

    private final Map<String, Object> values;

    public YamlConfiguration() {
        this(new LinkedHashMap<>());
    }

    private YamlConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    /** A file that can't be read as YAML gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            Map<String, Object> values = new Yaml().load(reader);
            return values == null ? new YamlConfiguration() : new YamlConfiguration(values);
        } catch (IOException | RuntimeException e) {
            return new YamlConfiguration();
        }
    }

    @Override
    public boolean contains(String path) {
        // Only a top-level key is matched in this stub, while Bukkit splits the path at dots and
        // searches nested sections.
        return values.containsKey(path);
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return values.get(path) instanceof Map ? new YamlConfiguration((Map<String, Object>) values.get(path)) : null;
    }

    public ConfigurationSection createSection(String path) {
        values.put(path, new LinkedHashMap<String, Object>());
        return getConfigurationSection(path);
    }

    @Override
    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    @Override
    public void set(String path, Object value) {
        values.put(path, value);
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Bukkit's save creates missing parent folders first, but this stub lets FileWriter fail
        // when the folder is absent.
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new Yaml(options).dump(values, writer);
        }
    }
}
