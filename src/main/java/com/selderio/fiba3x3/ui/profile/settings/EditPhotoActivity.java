/*
 * Hosts EditPhotoFragment for a picked image. The image is started for a result with request code
 * 15, its Uri travels as the intent data and the ImageType as an extra. onCreate reads the extra
 * and adds the fragment.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.ImageType;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;

public class EditPhotoActivity extends ActivityWithToolbar {

    public static void start(Activity activity, Uri uri, ImageType imageType) {
        Intent intent = new Intent(activity, EditPhotoActivity.class);

        intent.putExtra("imageType", imageType);
        intent.setData(uri);

        activity.startActivityForResult(intent, 15);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        ButterKnife.inject(this);

        getToolbarHelper().setTitle(getString(R.string.profile_move_and_scale));

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            ImageType imageType = (ImageType) getIntent().getSerializableExtra("imageType");

            EditPhotoFragment f = EditPhotoFragment.newInstance(imageType);

            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, f).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // no menu
        return true;
    }
}
