/*
 * Hosts NotificationsFragment in the default single-container layout, under a toolbar titled for
 * notifications. The fragment is added only on first creation, because after recreation the
 * fragment manager restores the existing one. Replacing it again would discard its loaded list and
 * trigger a fresh load. The push service also uses createIntent to put this screen in the back
 * stack below a linked detail screen.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;

public class NotificationsActivity extends ActivityWithToolbar {

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);
        ButterKnife.inject(this);

        if (savedInstanceState == null) {
            NotificationsFragment fragment = NotificationsFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            transaction.commit();
        }

        // Runs on each onCreate, including after recreation, since the toolbar title is not
        // restored with the fragment.
        toolbarHelper.setTitle(getString(R.string.action_notifications));
    }
}
