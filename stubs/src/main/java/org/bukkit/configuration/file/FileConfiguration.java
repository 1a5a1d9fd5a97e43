// Stand-in for the Bukkit server API, not part of the plug-in: a plug-in's config.yml read over the defaults it bundles.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

	private final File file;
	private final Map<String, Object> values;
	private final Map<String, Object> defaults;
	private boolean copyDefaults;

	/**
	 * Unlike Bukkit's FileConfiguration, which is abstract and starts empty, this stub reads its
	 * file and the bundled defaults when it is built.
	 */
	public FileConfiguration(File file, InputStream defaults) throws IOException {
		this.file = file;
		this.values = load(file.exists() ? new FileInputStream(file) : null);
		this.defaults = load(defaults);
	}

	/**
	 * The YAML mapping that the stream holds, empty where there is no stream or no mapping.
	 */
	public static Map<String, Object> load(InputStream in) throws IOException {
		try (in) {
			Map<String, Object> map = in == null ? null : new Yaml().load(in);
			return map == null ? new LinkedHashMap<>() : map;
		}
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return get(path) instanceof Boolean value && value;
	}

	/**
	 * Writes the file; with copyDefaults set, the bundled defaults fill the keys it lacks.
	 */
	public void save() throws IOException {
		// Bukkit's save takes the target file as an argument; this stub writes only to the file it
		// was built with.
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(copyDefaults ? merge(defaults, values) : values, out);
		}
	}

	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	private static Object find(Object node, String path) {
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> merge(Map<String, Object> defaults, Map<String, Object> values) {
		Map<String, Object> merged = new LinkedHashMap<>(defaults);
		values.forEach((key, value) -> {
			Object fallback = merged.get(key);
			merged.put(key, fallback instanceof Map && value instanceof Map
					? merge((Map<String, Object>) fallback, (Map<String, Object>) value) : value);
		});
		return merged;
	}
}
