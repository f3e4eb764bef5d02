/*
 * The stand-in shop server's in-memory store: named tables of records, seeded from the plain data file
 * stubs/data/shop.json, changed by the routes as the real server's database would be.
 */
package shopstub;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Keeps named tables as lists of records in one map, and table() creates any missing table on
 * first use, so lookups on an unknown name give empty results rather than failing. where, find and
 * byId compare fields as text, so an id read by Gson as the Long 3 matches "3". insert numbers a
 * record one above the largest numeric id present.
 */
public class Store {

	private final Map<String, List<Map<String, Object>>> tables;

	public Store(Map<String, List<Map<String, Object>>> tables) {
		this.tables = tables;
	}

	/** A fresh store from stubs/data/shop.json (on the test class path). */
	public static Store seeded() {
		try (InputStream in = Store.class.getResourceAsStream("/shop.json")) {
			Map<String, List<Map<String, Object>>> t = new GsonBuilder()
					.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
					.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
							new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {
							}.getType());
			return new Store(t);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<Map<String, Object>>();
			tables.put(name, t);
		}
		return t;
	}

	/** The records of a table whose field, as text, equals value. */
	public List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(table))
			if (String.valueOf(r.get(field)).equals(String.valueOf(value)))
				out.add(r);
		return out;
	}

	public Map<String, Object> find(String table, String field, Object value) {
		List<Map<String, Object>> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public Map<String, Object> byId(String table, Object id) {
		return find(table, "id", id);
	}

	/** Adds a record under the next free numeric id, which it returns. */
	public String insert(String table, Map<String, Object> record) {
		long max = 0;
		for (Map<String, Object> r : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(String.valueOf(r.get("id"))));
			} catch (NumberFormatException e) {
				// not a numeric id
			}
		}
		record.put("id", max + 1);
		table(table).add(record);
		return String.valueOf(max + 1);
	}

	/** The one-record table "settings", by key. */
	public Object setting(String key) {
		return table("settings").isEmpty() ? null : table("settings").get(0).get(key);
	}

	public static String str(Map<String, Object> r, String field) {
		Object v = r == null ? null : r.get(field);
		return v == null ? "" : String.valueOf(v);
	}

	public static double num(Map<String, Object> r, String field) {
		Object v = r == null ? null : r.get(field);
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The picture the store holds under a path: a plain solid placeholder whose colour follows the path. */
	public byte[] image(String path) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}
}
