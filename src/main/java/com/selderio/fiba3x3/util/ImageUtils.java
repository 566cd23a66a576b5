/*
 * Image and drawable helpers. They size dialogs from the screen, tint menu icons white, resolve
 * the theme's window background, and load a downsampled bitmap from a file path and crop it to a
 * circle. Decoding is done in two passes: the first reads only the bounds, calculateInSampleSize
 * picks a power-of-two factor, and the second decodes the pixels at that reduced size.
 */
package com.selderio.fiba3x3.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.selderio.fiba3x3.util.transform.CircleTransform;

public class ImageUtils {

	/**
	 * Example: 1080 by 1920 gives min(720, 960) = 720.
	 */
	public static int getMaxDialogSize(WindowManager windowManager) {
		return (int) Math.min(
				AndroidUtils.getScreenWidth(windowManager) / 1.5f,
				(AndroidUtils.getScreenHeight(windowManager) / 2)
		);
	}

	public static void tintMenuIcons(Context context, Menu menu) {
		if (menu != null) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem menuItem = menu.getItem(i);
				Drawable icon = menuItem.getIcon();

				tintIcon(context, icon);
			}
		}
	}

	public static void tintIcon(Context context, Drawable icon) {
		if (icon != null) {
			int drawableColor = ContextCompat.getColor(context, android.R.color.white);
			// mutate() gives this icon its own drawable state, so other users of the same resource
			// are not tinted. SRC_IN keeps the icon's shape and replaces its colour.
			icon.mutate().setColorFilter(drawableColor, PorterDuff.Mode.SRC_IN);
		}
	}

	@SuppressLint("NewApi")
	public static Drawable getThemeBackground(Context context) {
		Drawable background;
		try {
			TypedValue typedValue = new TypedValue();
			if (context.getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true)) {
				// A colour attribute is wrapped directly. Otherwise the attribute points to a
				// drawable resource.
				if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
					background = new ColorDrawable(typedValue.data);
				} else {
					background = ContextCompat.getDrawable(context, typedValue.resourceId);
				}
			} else {
				// An unresolved attribute or a missing resource falls back to a transparent
				// background.
				background = new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent));
			}
		} catch (Resources.NotFoundException ignored) {
			background = new ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent));
		}
		return background;
	}

	public static Bitmap loadTransformedBitmap(String absolutePath, int width, int height) {
		if (TextUtils.isEmpty(absolutePath)) {
			return null;
		}

		Bitmap bitmap = decodeSampledBitmap(absolutePath, width, height);

		// An empty path gives null before this point. Otherwise the decoded bitmap is cropped to a
		// circle.
		return new CircleTransform().transform(bitmap);
	}

	public static Bitmap decodeSampledBitmap(String pathName,
			int reqWidth, int reqHeight) {
		if (TextUtils.isEmpty(pathName)) {
			return null;
		}

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, no pixels are allocated. Only outWidth and outHeight are
		// filled in.
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Example: a 4000 by 3000 image with a 500 by 500 request has halves of 2000 by 1500. The
		// factor goes 1 to 2 to 4, then stops because 500 > 500 is false. Decoding at 4 gives 1000
		// by 750, which is still at least the requested size.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}

		}

		return inSampleSize;
	}

}
