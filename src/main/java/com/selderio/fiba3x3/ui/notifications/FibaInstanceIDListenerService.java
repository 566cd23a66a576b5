/*
 * Starts RegistrationIntentService each time the instance-ID token is refreshed, so the new token
 * gets fetched and registered with the server.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class FibaInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
