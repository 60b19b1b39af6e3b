/*
 * Static wrappers over one shared Gson instance; the Type overload serves generic lists built with
 * TypeToken, as the list handlers do.
 */
package unnamed;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * JSON text to beans, through Gson.
 */
public class JsonUtil {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> type) {
		return GSON.fromJson(json, type);
	}

	public static <T> T fromJson(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	public static String toJson(Object bean) {
		return GSON.toJson(bean);
	}
}
