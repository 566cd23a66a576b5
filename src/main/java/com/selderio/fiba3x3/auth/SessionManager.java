/*
 * Keeps the login's two auth cookie values, fiba_username and fiba_token, in an in-memory map that
 * is mirrored in the default SharedPreferences, behind one shared instance. restoreStoredCookies
 * loads the saved values at startup, saveLogin and storeCookies copy them from a CookieStore, and
 * getCookieHeader joins them into one header value. logout and handleAuthFailure clear the map,
 * the stored keys and the default CookieHandler. Login and logout transitions are pushed through a
 * subject that subscribers observe on the main thread. Because isLoggedIn reads only the map, it
 * reports a saved session only after restoreStoredCookies has run.
 */
package com.selderio.fiba3x3.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.LoginResponse;
import com.selderio.fiba3x3.ui.profile.login.LoginActivity;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {

	private static String TAG = SessionManager.class.getName();

	/**
	 * Created eagerly when the class loads, so every caller shares this one map and subject.
	 */
	private static SessionManager instance = new SessionManager();

	/**
	 * Only the two auth names ever become keys here: restoreStoredCookies puts just those, and
	 * storeCookies filters the store before it calls storeCookie.
	 */
	private Map<String, String> cookieValues = new HashMap<>();

	/**
	 * Emits true on a logged-out to logged-in change and false on logout. A PublishSubject does
	 * not replay, so a subscriber only sees changes made after it subscribes.
	 */
	private rx.subjects.PublishSubject<Boolean> loginStateSubject = rx.subjects.PublishSubject.create();

	public static SessionManager getInstance() {
		return instance;
	}


	/**
	 * A key missing from preferences leaves any existing map entry unchanged. Nothing is removed
	 * here.
	 */
	public void restoreStoredCookies(Context context) {

		SharedPreferences prefs = getPreferences(context);

		if (prefs.contains("fiba_username")) {
			String fibaUsername = prefs.getString("fiba_username", "");

			cookieValues.put("fiba_username", fibaUsername);
		}

		if (prefs.contains("fiba_token")) {
			String fibaToken = prefs.getString("fiba_token", "");

			cookieValues.put("fiba_token", fibaToken);
		}

	}

	/**
	 * The username cookie alone decides the result, so this is true even when no token has been
	 * stored.
	 */
	public boolean isLoggedIn() {
		return cookieValues.containsKey("fiba_username");
	}

	/**
	 * Reads preferences rather than the map, so it works before restoreStoredCookies has run.
	 */
	public String getUsername(Context context) {
		return getPreferences(context).getString("username", null);
	}

	public String getPlayerId(Context context) {
		return getPreferences(context).getString("player_id", null);
	}

	public String getToken() {
		return cookieValues.get("fiba_token");
	}

	public void saveLogin(Context context, String username, LoginResponse loginResponse, CookieStore cookieStore) {

		// Only a change from logged out to logged in counts as a new login
		boolean wasLoggedIn = isLoggedIn();

		// This has to run before loggedInNow is read, because the transition check depends on
		// fiba_username having reached the map.
		storeCookies(context, cookieStore);

		// Store login-specific items in preferences
		getPreferencesEditor(context)
				.putString("username", username)
				.apply();
		getPreferencesEditor(context)
				.putString("player_id", loginResponse.playerId)
				.apply();

		// Notify any subscribers to the new login state
		boolean loggedInNow = isLoggedIn();
		// A repeat login while already logged in, for example one that only refreshes the token,
		// neither registers for push nor emits an event.
		if (!wasLoggedIn && loggedInNow) {

			if(AppPreferences.isPushEnabled(context)) {
				PushRepository.getInstance().registerUserFromContext(context);
			}

			// Login-dependent data is cleared before subscribers are told, so anything they reload
			// starts from an empty state.
			clearDependentData();
			loginStateSubject.onNext(true);
		}

	}

	public void storeCookies(Context context, CookieStore cookieStore) {
		List<HttpCookie> cookies = cookieStore.getCookies();
		for (HttpCookie cookie : cookies) {

			// Only save the auth cookies
			if (cookie.getName().equals("fiba_token") || cookie.getName().equals("fiba_username")) {
				storeCookie(context, cookie);
			}
		}
	}

	private void storeCookie(Context context, HttpCookie cookie) {

		// Writes only when the name is new or its value differs from the map. Receiving the same
		// token again therefore skips both the log line and the preferences write.
		if (!cookieValues.containsKey(cookie.getName()) || !cookie.getValue().equals(cookieValues.get(cookie.getName()))) {
			Log.i(TAG, "Storing cookie " + cookie.getName());

			cookieValues.put(cookie.getName(), cookie.getValue());
			SharedPreferences.Editor editor = getPreferencesEditor(context);
			editor.putString(cookie.getName(), cookie.getValue());
			editor.apply();
		}

	}

	private static SharedPreferences.Editor getPreferencesEditor(Context context) {
		return getPreferences(context).edit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * With username a and token b, the result is "fiba_username=a; fiba_token=b". If either value
	 * is missing, the empty initial value is returned.
	 */
	public String getCookieHeader() {
		String resultCookie = "";

		String fibaUsername = this.cookieValues.get("fiba_username");
		String fibaToken = this.cookieValues.get("fiba_token");

		if (fibaUsername != null && fibaToken != null) {
			resultCookie = String.format("%s=%s; %s=%s", "fiba_username", fibaUsername, "fiba_token", fibaToken);

			Log.d(TAG, "Created cookie header");
		}

		return resultCookie;

	}

	public void logout(Context context) {
		// Does nothing when already logged out, so repeated calls emit no further false events.
		if (isLoggedIn()) {

			Log.i(TAG, "Logging out; clearing all local auth information");

			if(AppPreferences.isPushEnabled(context)) {
				PushRepository.getInstance().deregisterUserFromContext(context);
			}

			clearSessionState();
			getPreferencesEditor(context)
					.remove("fiba_username")
					.remove("fiba_token")
					.remove("fiba_token")
					.remove("username")
					.remove("player_id")
					.apply();

			clearDependentData();
			loginStateSubject.onNext(false);
		}
	}

	/**
	 * Logs out the current session, asks the user to log in again and opens the login page.
	 */
	public void handleAuthFailure(Context context) {
		// With a null context there is no logout, toast or login screen.
		if (context != null) {
			logout(context);

			Toast.makeText(context, R.string.login_again, Toast.LENGTH_SHORT).show();
			LoginActivity.launch(context, true);
		}

	}

	public rx.Observable<Boolean> getLoginStateObservable() {
		// Delivery is moved to the main thread so subscribers can touch views, whichever thread
		// called saveLogin or logout.
		return loginStateSubject.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
	}

	private void clearSessionState() {
		// Set the cookie store back to a default implementation
		cookieValues.clear();
		// Replaces the process-wide default handler, so cookies held by the previous default
		// handler are no longer used.
		CookieHandler.setDefault(new CookieManager());
	}

	/*
	Clear data that depends on the current login
	 */
	private void clearDependentData() {
		PlanetUrlsRepository.getInstance().clearPlanetUrls();
	}

}
