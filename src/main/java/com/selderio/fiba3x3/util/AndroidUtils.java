/*
 * Stateless static helpers for Android code: platform version and orientation checks, screen size,
 * last known location and its country, network state, fade animations, soft keyboard, sharing, the
 * store listing and Play Services availability. Each method reads what it needs from the Context,
 * View or WindowManager it is given. The screen-size helpers feed getScaledWidth here and the
 * dialog sizing in ImageUtils. ShareMenuItemListener wraps shareText so a menu item can trigger a
 * share.
 */
package com.selderio.fiba3x3.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.selderio.fiba3x3.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AndroidUtils {

	private static final String TAG = AndroidUtils.class.getSimpleName();


	public static boolean isAtLeastLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isAtLeastKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Anything that is not portrait counts as landscape, including an undefined orientation.
	 */
	public static boolean isLandscape(Context context) {
		return !isPortrait(context);
	}

	public static int getScreenHeight(WindowManager windowManager) {
		return getDisplayMetrics(windowManager).heightPixels;
	}

	public static int getScreenWidth(WindowManager windowManager) {
		return getDisplayMetrics(windowManager).widthPixels;
	}

	/**
	 * Each call fills a new DisplayMetrics from the default display, so the values follow the
	 * current rotation.
	 */
	private static DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(displayMetrics);
		return displayMetrics;
	}

	/**
	 * Returns the newer of the GPS and network fixes. A missing fix counts as time 0. If the times
	 * are equal, the network fix wins, so with no fix from either provider the null network result
	 * comes back.
	 */
	public static Location getLastKnownLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// Example: GPS at 1000 and network at 2000 gives 1000 > 2000, which is false, so the
		// network location is returned.
		long gpsTime = gpsLocation != null ? gpsLocation.getTime() : 0;
		long networkTime = networkLocation != null ? networkLocation.getTime() : 0;
		return gpsTime > networkTime ? gpsLocation : networkLocation;
	}

	public static String getCountryName(Context context, Location location) {
		if (location != null) {
			try {
				// The English locale makes the country name come back in English. Only the first
				// matching address is requested.
				Geocoder gcd = new Geocoder(context, Locale.ENGLISH);
				List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					return addresses.get(0).getCountryName();
				}
			} catch (IOException e) {
				Log.e(TAG, "Error getting addresses from location", e);
			}
		}
		// Reached for a null location, an empty or null address list, or a geocoder IOException.
		return null;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// False when there is no active network at all, as well as when one exists but is not
		// connected.
		return network != null && network.isConnected();
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name is returned if the package cannot be found.
			return "";
		}
	}

	/**
	 * The requested visibility is applied only when the animation ends. Until then the view stays
	 * VISIBLE so the fade can be seen.
	 */
	public static void setVisibilityAnimated(final View view, final int visibility, float alpha, int duration) {
		AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(visibility);
			}
		};
		animateVisibility(view, visibility, alpha, duration, listener);
	}

	private static void animateVisibility(final View view, final int visibility, float alpha, int duration, AnimatorListenerAdapter listener) {
		// When showing, alpha is reset to 0 so the fade starts from fully transparent and rises to
		// the given alpha. When hiding, the view fades from its current alpha to 0 and the alpha
		// argument is not used.
		boolean show = visibility == View.VISIBLE;
		if (show) {
			view.setAlpha(0);
		}
		view.setVisibility(View.VISIBLE);
		view.animate()
		    .setDuration(duration)
		    .alpha(show ? alpha : 0.0f)
		    .setListener(listener);
	}


	public static void setHtmlText(TextView textView, String html) {
		// Without LinkMovementMethod, links produced by Html.fromHtml would display but not
		// respond to taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setText(Html.fromHtml(html));
	}

	public static void hideKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Context context, View view) {
		// The keyboard is requested only if the view actually takes focus.
		if (view != null && view.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void shareText(Context context, String subject, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_chooser_title)));
	}

	public static void openAppStoreListing(Context context) {
		String appPackageName = context.getPackageName();
		// Tries the market: scheme first. If no app handles it, ActivityNotFoundException falls
		// through to the web listing for the same package.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}

	/**
	 * Returns true when Play Services is not available and false when it is. An error dialog is
	 * shown only for errors the user can resolve, using the local request code.
	 */
	public static boolean checkPlayServices(Activity activity) {
		final int PLAY_SERVICES_RESOLUTION_REQUEST = 16;
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		boolean error = true;
		int status = googleApiAvailability
				.isGooglePlayServicesAvailable(activity);
		if (status != ConnectionResult.SUCCESS) {
			if (googleApiAvailability.isUserResolvableError(status)) {
				Log.i(TAG, String.format("Google Play Services not available (status code: %d). Showing error dialog.", status));
				googleApiAvailability.getErrorDialog(activity, status, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
		} else {
			error = false;
		}

		return error;
	}

	public static boolean isPlayServicesAvailable(Context context) {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int status = googleApiAvailability
				.isGooglePlayServicesAvailable(context);
		return status == ConnectionResult.SUCCESS;
	}

	/**
	 * Width comes from screen height, not width. For example, a 1920-pixel height gives (int)(1920
	 * * 0.44) = (int) 844.8 = 844.
	 */
	public static int getScaledWidth(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		float heightRatioConstant = 0.44f;
		return (int) (AndroidUtils.getScreenHeight(windowManager) * heightRatioConstant);

	}

	/**
	 * Objects.equals needs API 19. The fallback gives the same result: two nulls are equal, and
	 * otherwise a.equals(b) is used when a is non-null.
	 */
	public static boolean equals(Object a, Object b) {
		boolean result;
		if (AndroidUtils.isAtLeastKitKat()) {
			result = Objects.equals(a, b);
		} else {
			result = (a == null && b == null) || (a != null && a.equals(b));
		}
		return result;
	}

	public static class ShareMenuItemListener implements MenuItem.OnMenuItemClickListener {
		Context context;
		String title;
		String content;

		public ShareMenuItemListener(Context context, String title, String content) {
			this.context = context;
			this.title = title;
			this.content = content;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			shareText(context, title, content);
			// Returning true marks the click as handled.
			return true;
		}
	}
}
