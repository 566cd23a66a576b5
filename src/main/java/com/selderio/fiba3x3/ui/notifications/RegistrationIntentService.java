/*
 * Fetches the GCM token on the service's worker thread and registers it with the push server,
 * recording the outcome in AppPreferences. On success it stores the returned device ARN and marks
 * the token as refreshed. It then calls registerUser or deregisterCurrentUser with that ARN,
 * depending on login state and the push preference. Any failure, whether reading the token, a
 * rejected registration or an error from the request, leaves the refreshed flag false.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.AppPreferences;
import com.selderio.fiba3x3.auth.PushRepository;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.model.PushRegistration;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;
import com.google.android.gms.iid.InstanceID;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = RegistrationIntentService.class.getName();

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks, which onHandleIntent allows since it runs off the main thread; an
            // exception here skips server registration entirely.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            registerWithServer(token);
        } catch (Exception e) {
            // error reading token
            AppPreferences.setGcmTokenRefreshed(this, false);
        }
    }

    private void registerWithServer(String token) {
        PushRepository.getInstance().registerDevice(token, null)
                .subscribe(new BaseSubscriber(TAG) {
                    @Override
                    public void onNext(Object response) {
                        handleRegistration((PushRegistration) response);
                    }

                    public void handleRegistration(PushRegistration registration) {
                        // Both a succeeded status and a non-empty ARN are required; a success
                        // response with an empty ARN is handled as a failure.
                        if (PushRegistration.succeeded(registration) && !TextUtils.isEmpty(registration.deviceArn)) {
                            persistAndSubscribe(registration.deviceArn);
                        } else {
                            clearTokenSent();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        clearTokenSent();
                    }
                });
    }

    private void persistAndSubscribe(String deviceArn) {
        AppPreferences.setDeviceArn(this, deviceArn);
        AppPreferences.setGcmTokenRefreshed(this, true);
        // This is the same login and push-enabled condition that FibaGcmListenerService checks
        // before it shows a push, so the server's user link follows the local setting at each
        // registration.
        if (SessionManager.getInstance().isLoggedIn() && AppPreferences.isPushEnabled(this)) {
            PushRepository.getInstance().registerUser(deviceArn);
        } else {
            PushRepository.getInstance().deregisterCurrentUser(this, deviceArn);
        }
    }

    private void clearTokenSent() {
        AppPreferences.setGcmTokenRefreshed(this, false);
    }
}
