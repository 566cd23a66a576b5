/*
 * Hosts the login screen: it shows a generic fragment container holding a LoginFragment, and
 * offers a static launcher for callers.
 */
package com.selderio.fiba3x3.ui.profile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;

public class LoginActivity extends ActivityWithToolbar {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_container);

        // This runs only on first creation, because after recreation the fragment manager restores
        // the existing fragment and adding another would stack a second one.
        if (savedInstanceState == null) {
            LoginFragment loginFragment = LoginFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, loginFragment).commit();
        }
    }

    public static void launch(Context context, boolean isStartNewTask) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        if (isStartNewTask) {
            // Clearing the current task leaves login as its only activity, and NEW_TASK also lets
            // a non-Activity context start it.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(loginIntent);
    }
}
