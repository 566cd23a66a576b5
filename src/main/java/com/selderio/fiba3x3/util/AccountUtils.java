/*
 * Tells whether a player id belongs to the logged-in user, using the SessionManager singleton.
 */
package com.selderio.fiba3x3.util;

import android.content.Context;

import com.selderio.fiba3x3.auth.SessionManager;

public class AccountUtils {

  public static boolean isCurrentUser(Context context, String playerId) {
    boolean isCurrentUser = false;

    // When logged out, it returns false before the stored id is read; a null stored id or an
    // unequal playerId also gives false.
    if (!SessionManager.getInstance().isLoggedIn()) {
      return false;
    }
    String currentPlayerId = SessionManager.getInstance().getPlayerId(context);
    if (currentPlayerId != null && currentPlayerId.equals(playerId)) {
      isCurrentUser = true;
    }

    return isCurrentUser;
  }
}
