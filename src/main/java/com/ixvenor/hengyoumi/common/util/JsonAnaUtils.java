/*
 * Turns org.json values into Java objects using a Gson instance whose factory wraps every type
 * adapter. Because of the wrapper, a bad value nulls only that value instead of failing the whole
 * parse. jsonToList parses each array element on its own and drops nulls; jsonToObject parses a
 * single object through the same Gson.
 */
package com.ixvenor.hengyoumi.common.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public class JsonAnaUtils {

	/**
	 * 每个值单独解析：对象里值为 null 的键跳过（字段保留默认值）；
	 * 类型不符的值解析为 null（基本类型字段保留默认值），不影响同一对象的其他字段。
	 */
	private static final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
		@Override
		public <T> TypeAdapter<T> create(Gson g, TypeToken<T> type) {
			// The delegate is the adapter Gson would use if this factory were absent; using it
			// avoids the wrapper calling itself.
			final TypeAdapter<T> delegate = g.getDelegateAdapter(this, type);
			final TypeAdapter<JsonElement> tree = g.getAdapter(JsonElement.class);
			return new TypeAdapter<T>() {
				@Override
				public void write(JsonWriter out, T value) throws IOException {
					delegate.write(out, value);
				}

				@Override
				public T read(JsonReader in) throws IOException {
					// Reading the input into a tree first lets null entries be stripped, and lets
					// the delegate work on the tree without reading the stream twice.
					JsonElement e = tree.read(in);
					if (e.isJsonObject()) {
						// Removing keys with null values leaves those fields at their defaults;
						// for example, {"title":null} keeps title's initial value.
						e.getAsJsonObject().entrySet().removeIf(m -> m.getValue().isJsonNull());
					}
					try {
						return delegate.fromJsonTree(e);
					} catch (RuntimeException ex) {
						return null;
					}
				}
			};
		}
	}).create();

	/** 解析失败或为 null 的元素不放入列表 **/
	public static <T> List<T> jsonToList(Class<T> c, JSONArray array) {
		List<T> list = new ArrayList<T>();
		// Goes through the string form because org.json and Gson use separate tree types.
		for (JsonElement e : JsonParser.parseString(array.toString()).getAsJsonArray()) {
			T t = gson.fromJson(e, c);
			if (t != null) {
				list.add(t);
			}
		}
		return list;
	}

	public static <T> T jsonToObject(Class<T> c, JSONObject object) {
		return gson.fromJson(object.toString(), c);
	}
}
