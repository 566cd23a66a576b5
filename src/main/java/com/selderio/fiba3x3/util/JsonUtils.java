/*
 * Wraps one Gson instance with default settings, created once when the class loads. Every method
 * delegates to it.
 */
package com.selderio.fiba3x3.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtils {

	private static final Gson gson;

	static {
		gson = createGson();
	}

	public static <T> T fromJson(String json, Class<T> typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	public static <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	public static <T> String toJson(T src) {
		return gson.toJson(src);
	}

	private static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();
		return builder.create();
	}

}
