/*
 * The put methods skip null values, so a key is stored only when it has a value. The get methods
 * return null for a missing key, so null always means absent.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.os.Bundle;

import java.io.Serializable;

/**
 * Small helper class that provides convenience methods for putting optional arguments into a Bundle and reading
 * them back.
 */
public class BundleHelper
{
	public static void putStringIfNotNull(Bundle bundle, String key, String value)
	{
		if (value != null)
		{
			bundle.putString(key, value);
		}
	}

	public static void putIntegerIfNotNull(Bundle bundle, String key, Integer value)
	{
		if (value != null)
		{
			bundle.putInt(key, value);
		}
	}

	public static void putDoubleIfNotNull(Bundle bundle, String key, Double value)
	{
		if (value != null)
		{
			bundle.putDouble(key, value);
		}
	}

	public static void putSerializableIfNotNull(Bundle bundle, String key, Serializable value)
	{
		if (value != null)
		{
			bundle.putSerializable(key, value);
		}
	}

	public static void putBundleIfNotNull(Bundle bundle, String key, Bundle value)
	{
		if (value != null)
		{
			bundle.putBundle(key, value);
		}
	}

	public static Serializable getSerializable(Bundle bundle, String key)
	{
		return bundle.containsKey(key) ? bundle.getSerializable(key) : null;
	}

	public static Integer getInteger(Bundle bundle, String key)
	{
		// containsKey is checked first because getInt on a missing key gives 0, which could not be
		// told apart from a stored 0.
		return bundle.containsKey(key) ? bundle.getInt(key) : null;
	}

	public static Double getDouble(Bundle bundle, String key)
	{
		// Same check as getInteger, since getDouble on a missing key yields 0.0.
		return bundle.containsKey(key) ? bundle.getDouble(key) : null;
	}

	public static String getString(Bundle bundle, String key)
	{
		return bundle.containsKey(key) ? bundle.getString(key) : null;
	}

	public static Bundle getBundle(Bundle bundle, String key)
	{
		return bundle.containsKey(key) ? bundle.getBundle(key) : null;
	}

}
