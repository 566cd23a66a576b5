/*
 * Shows the closing screen of profile creation, launched through start() with an intent carrying
 * no extras, and finishes itself when the close button is tapped.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.BaseActivity;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

public class FinishedProfileActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, FinishedProfileActivity.class);
        context.startActivity(intent);
    }

    @InjectView(R.id.text_welcome)
    TextView tvWelcome;
    @InjectView(R.id.text_success)
    TextView tvSuccess;
    @InjectView(R.id.btn_close)
    Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.inject, which looks the fields up in it;
        // fonts and the click listener follow, once the fields are bound.
        setContentView(R.layout.activity_finished_profile);
        ButterKnife.inject(this);
        applyFonts();
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only btn_close is handled; other ids do nothing.
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }

    private void applyFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(this, tvWelcome, tvSuccess);
    }
}
