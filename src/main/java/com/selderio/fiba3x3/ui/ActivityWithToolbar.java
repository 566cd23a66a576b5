/*
 * Base activity whose toolbar views are bound again each time content is set, which makes the
 * toolbar the support action bar, gives its title texts the medium typeface and builds a
 * ToolbarHelper. Subclasses must call setContentView before they touch toolbar, the text fields or
 * toolbarHelper, because all of them stay null until onContentChanged runs. It also inflates a
 * shared options menu whose icons are tinted white, and it handles the logout action there.
 */
package com.selderio.fiba3x3.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.selderio.fiba3x3.BaseActivity;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.ui.helpers.ToolbarHelper;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.AndroidUtils;

/**
 * Base for activities with support toolbar. Exposes methods to change
 * Toolbar title, state and actions.
 * Provides bindings with the Toolbar views and support for menu actions handling.
 */
public class ActivityWithToolbar extends BaseActivity {

    @InjectView(R.id.toolbar)
    protected Toolbar toolbar;

    @InjectView(R.id.toolbar_title)
    protected TextView toolbarTitle;

    @InjectView(R.id.toolbar_subtitle)
    protected TextView toolbarSubTitle;

    @InjectView(R.id.progress_overlay)
    @Optional
    protected View progressOverlay;

    protected ToolbarHelper toolbarHelper;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) {
                // mutate() gives this menu its own drawable state, so the white filter is not
                // shared with other users of the same icon resource.
                icon.mutate().setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
            }
        }

        // The logout item is removed when there is no session, so action_logout can only be
        // selected while logged in.
        if (!SessionManager.getInstance().isLoggedIn()) {
            menu.removeItem(R.id.action_logout);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_logout:
                SessionManager.getInstance().logout(this);
                Toast.makeText(this, R.string.logout_done, Toast.LENGTH_SHORT).show();
                // MainActivity.start clears the task, so after logout the user lands on a fresh
                // NEWS page with no back stack.
                MainActivity.start(this, MainActivity.Page.NEWS);
                return true;
            default:
                break;
        }
        // Returning false leaves unhandled items to other handlers, such as subclasses that call
        // super.
        return false;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged runs inside setContentView, so the views exist at this point and
        // binding here covers every subclass.
        ButterKnife.inject(this);

        setSupportActionBar(toolbar);
        TypefaceManager.getInstance().applyMediumTypeface(this, toolbarTitle, toolbarSubTitle);

        toolbarHelper = new ToolbarHelper(this, toolbar);
    }

    public ToolbarHelper getToolbarHelper() {
        return toolbarHelper;
    }

    public void setToolbarTitle(String title) {
        // The title is blanked on both the activity and the toolbar so that only the custom
        // toolbarTitle view shows text.
        setTitle("");
        toolbar.setTitle("");
        toolbarTitle.setText(title);
    }

    public void setToolbarSubTitle(String subTitle) {
        // A null or empty subtitle is ignored, which leaves any earlier subtitle and its
        // visibility unchanged; nothing hides the view again.
        if (!TextUtils.isEmpty(subTitle)) {
            toolbarSubTitle.setVisibility(View.VISIBLE);
            toolbarSubTitle.setText(subTitle);
        }
    }

    protected void hideProgressOverlay() {
        // Does nothing in layouts without a progress overlay.
        if (progressOverlay != null) {
            AndroidUtils.setVisibilityAnimated(progressOverlay, View.GONE, 0f, 200);
        }
    }

    protected void showProgressOverlay() {
        if (progressOverlay != null) {
            AndroidUtils.setVisibilityAnimated(progressOverlay, View.VISIBLE, 0.4f, 200);
        }
    }
}
