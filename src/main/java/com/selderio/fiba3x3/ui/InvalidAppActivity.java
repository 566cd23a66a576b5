/*
 * Screen shown when the app must not be used as it is: start opens it as the only activity in a
 * new task and passes a reason. onCreate shows that reason, or a default update message, below the
 * app-name title. The update button opens the store listing, and the options menu is suppressed.
 */
package com.selderio.fiba3x3.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.AndroidUtils;

public class InvalidAppActivity extends ActivityWithToolbar {

    @SuppressWarnings("unused")
    private static final String TAG = InvalidAppActivity.class.getName();

    @InjectView(R.id.message)
    TextView message;
    @InjectView(R.id.button_update)
    Button update;

    public static void start(Context context, String reason) {
        Intent intent = new Intent(context, InvalidAppActivity.class);
        intent.putExtra("performValidityCheck", false);
        intent.putExtra("reason", reason);
        // NEW_TASK together with CLEAR_TASK throws away the existing task, so the user cannot
        // navigate back into the app from here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * ****************************************
     * LifeCycle
     *******************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_app);
        ButterKnife.inject(this);

        bindMessageView();

        // toolbarHelper is non-null only because setContentView above has already triggered
        // onContentChanged in the base class.
        toolbarHelper.showTitle(getString(R.string.app_name));

        String reason = getIntent().getStringExtra("reason");

        // A null or empty reason falls back to the default must-update message.
        message.setText(TextUtils.isEmpty(reason) ? getString(R.string.validity_mustUpdate_message) : reason);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.openAppStoreListing(InvalidAppActivity.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu, so the logout action that the base class inflates
        // is not offered here.
        return false;
    }

    /**
     * ****************************************
     * Views
     *******************************************
     */

    private void bindMessageView() {
        TypefaceManager.getInstance().applyBoldTypeface(this, message);
    }
}
