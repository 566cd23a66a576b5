/*
 * Registers the device for push and attaches or detaches the signed-in user, using a device ARN
 * from AppPreferences and a player id from SessionManager. registerDevice returns its observable
 * to the caller, while the user calls subscribe themselves and discard the response.
 * scheduleRegistrationCheck must run before setNotificationsEnabled toggles reach the server. It
 * sets up a debounced subject, so a burst of toggles sends only the last choice, once five seconds
 * pass without another. Until then, setNotificationsEnabled only cancels notifications that are
 * already shown.
 */
package com.selderio.fiba3x3.auth;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.selderio.fiba3x3.model.PushRegistration;
import com.selderio.fiba3x3.model.PushRequest;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.network.Fiba3x3Api;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;

import java.util.concurrent.TimeUnit;

public class PushRepository {
  private static final String TAG = PushRepository.class.getSimpleName();
  private static PushRepository instance = new PushRepository();

  private rx.subjects.BehaviorSubject<Boolean> userRegisteredSubject;

  public static PushRepository getInstance() {
    return instance;
  }

  private PushRepository() {

  }

  public rx.Observable<PushRegistration> registerDevice(String deviceToken, String deviceArn) {
    // The device token and ARN fill the first two slots; no account is attached.
    PushRequest request = new PushRequest(deviceToken, deviceArn, null);
    return Fiba3x3Api.getInstance().registerDevice(request);
  }

  public void registerUserFromContext(Context context) {
    String deviceArn = AppPreferences.getDeviceArn(context);
    registerUser(deviceArn);
  }

  /**
   * The request carries only the ARN, with no token and no player id.
   */
  public void registerUser(String deviceArn) {
    PushRequest request = new PushRequest(null, deviceArn, null);
    Fiba3x3Api.getInstance().registerUser(request)
      .subscribe(new BaseSubscriber<Response>(TAG) {});
  }

  public void deregisterUserFromContext(Context context) {
    String deviceArn = AppPreferences.getDeviceArn(context);
    deregisterCurrentUser(context, deviceArn);
  }

  /**
   * Shown notifications are cancelled before the request is sent, and the player id is read from
   * the current session.
   */
  public void deregisterCurrentUser(Context context, String deviceArn) {
    cancelNotifications(context);

    SessionManager sessionManager = SessionManager.getInstance();
    String playerId = sessionManager.getPlayerId(context);
    deregisterUser(deviceArn, playerId);
  }

  public void deregisterUser(String deviceArn, String playerId) {
    PushRequest request = new PushRequest(null, deviceArn, playerId);
    Fiba3x3Api.getInstance().deregisterUser(request)
      .subscribe(new BaseSubscriber<Response>(TAG) {});
  }

  /**
   * The ARN and player id are captured now, so later toggles use these values. Each call that
   * finds an ARN replaces the subject; with no ARN, any earlier subject stays in place. For
   * example, the toggles on, off and on within five seconds lead to a single registerUser call.
   */
  public void scheduleRegistrationCheck(final Context context) {
    final String deviceArn = AppPreferences.getDeviceArn(context);
    final String playerId = SessionManager.getInstance()
      .getPlayerId(context);

    if (!TextUtils.isEmpty(deviceArn)) {
      userRegisteredSubject = rx.subjects.BehaviorSubject.create();
      userRegisteredSubject
        .debounce(5, TimeUnit.SECONDS)
        .subscribe(new BaseSubscriber<Boolean>(TAG) {
          @Override
          public void onNext(Boolean enabled) {
            applyRegistration(enabled.booleanValue());
          }

          public void applyRegistration(boolean enabled) {
            if (enabled) {
              registerUser(deviceArn);
            } else {
              deregisterUser(deviceArn, playerId);
            }
          }
        });
    }
  }

  /**
   * Disabling cancels shown notifications at once; only the server call waits for the debounce.
   */
  public void setNotificationsEnabled(Context context, boolean enabled) {
    if (!enabled) {
      cancelNotifications(context);
    }

    if (userRegisteredSubject != null) {
      userRegisteredSubject.onNext(enabled);
    }
  }

  private void cancelNotifications(Context context) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.cancelAll();
  }
}
