/*
 * Checks on every activity start, unless the launching intent turns it off, whether the server
 * requires this app version to be updated, and opens the update screen if so. The subscription is
 * kept in a field so that onDestroy can drop it, and an answer that arrives after the activity is
 * destroyed is then never handled. Separately, a notification id carried in the intent is reported
 * as read each time onCreate runs.
 */
package com.selderio.fiba3x3;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.auth.ValidityRepository;
import com.selderio.fiba3x3.model.ValidityResponse;
import com.selderio.fiba3x3.ui.InvalidAppActivity;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;
import com.selderio.fiba3x3.util.rx.SubscriptionUtils;

import rx.Subscription;

/**
 * Base of every activity. Unless the intent's "performValidityCheck" extra is false, it checks
 * that this app version may still be used and gives way to InvalidAppActivity when it must be
 * updated. A "notificationId" extra, put by push notifications, is marked as read.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    private Subscription validitySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra defaults to true, so an intent that never mentions it still gets the check.
        if (getIntent().getBooleanExtra("performValidityCheck", true)) {
            validitySubscription = ValidityRepository.getInstance().getValidity()
                    .subscribe(new BaseSubscriber<ValidityResponse>(TAG) {
                        @Override
                        public void onNext(ValidityResponse validity) {
                            // Boolean.TRUE.equals treats a null mustUpdate as false instead of
                            // failing on unboxing.
                            if (Boolean.TRUE.equals(validity.mustUpdate)) {
                                InvalidAppActivity.start(BaseActivity.this, validity.userMessage);
                            }
                        }
                    });
        }

        String notificationId = getIntent().getStringExtra("notificationId");
        // A recreated activity gets the same intent back, so the same id is reported again after a
        // recreation.
        if (notificationId != null) {
            ProfileRepository.getInstance().markNotificationAsRead(notificationId);
        }
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy so that no validity answer reaches an activity that is
        // being torn down.
        SubscriptionUtils.unsubscribeQuietly(validitySubscription);
        super.onDestroy();
    }
}
