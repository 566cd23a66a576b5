/*
 * Loads the two font files from assets at most once each and serves the cached Typeface objects
 * through one shared instance. The apply methods set the medium or bold face on one TextView or on
 * many.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TypefaceManager
{
	private enum FontFile
	{
		UNITED_SANS_REG_MEDIUM("fonts/UnitedSansRgMd.otf"),
		UNITED_SANS_REG_BOLD("fonts/UnitedSansRgBd.otf");

		private String path;

		private FontFile(String path)
		{
			this.path = path;
		}
	}

	/**
	 * Created when the class loads; the cache lives as long as the class does.
	 */
	private static TypefaceManager INSTANCE = new TypefaceManager();

	private Map<FontFile, Typeface> typefaceCache;

	private TypefaceManager()
	{
		typefaceCache = new HashMap<FontFile, Typeface>();
	}

	public static TypefaceManager getInstance()
	{
		return INSTANCE;
	}

	public Typeface getMediumTypeface(Context context)
	{
		return getTypeface(context, FontFile.UNITED_SANS_REG_MEDIUM);
	}

	public Typeface getBoldTypeface(Context context)
	{
		return getTypeface(context, FontFile.UNITED_SANS_REG_BOLD);
	}

	public Typeface getTypeface(Context context, FontFile font)
	{
		// The first call for a font reads the asset; later calls, with any Context, return the
		// same object.
		if (!typefaceCache.containsKey(font))
		{
			// Cache the font
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), font.path);
			typefaceCache.put(font, typeface);
		}

		return typefaceCache.get(font);
	}

	public void applyMediumTypeface(Context context, TextView textView)
	{
		textView.setTypeface(getMediumTypeface(context));
	}

	/**
	 * An empty varargs call changes nothing.
	 */
	public void applyMediumTypeface(Context context, TextView... textViews)
	{
		for (TextView textView : textViews)
		{
			applyMediumTypeface(context, textView);
		}
	}

	public void applyBoldTypeface(Context context, TextView textView)
	{
		textView.setTypeface(getBoldTypeface(context));
	}

	/**
	 * Each view goes through the single-view overload, which reuses the cached bold face.
	 */
	public void applyBoldTypeface(Context context, TextView... textViews)
	{
		for (TextView textView : textViews)
		{
			applyBoldTypeface(context, textView);
		}
	}
}
