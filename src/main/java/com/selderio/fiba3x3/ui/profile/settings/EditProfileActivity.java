/*
 * Hosts the edit-profile flow. A menu fragment starts in the container, and its taps swap in the
 * basic-info or contact-info page on the back stack. Dialog pick callbacks arrive here and are
 * forwarded to whichever page is found under its tag.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.profile.dialogs.SelectHomeTownDialog;
import com.selderio.fiba3x3.ui.profile.dialogs.SelectNationalityDialog;

public class EditProfileActivity extends ActivityWithToolbar
        implements SelectHomeTownDialog.HometownPickedListener,
        SelectNationalityDialog.NationalityPickedListener,
        EditProfileFragment.EditProfileListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, EditProfileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.inject(this);

        getToolbarHelper().setTitle(getString(R.string.profile_edit));

        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            EditProfileFragment fragment = EditProfileFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the activity from showing an options menu.
        return false;
    }

    @Override
    public void showBasicInfo() {
        BasicInfoFragment basicInfo = BasicInfoFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, basicInfo, BasicInfoFragment.TAG);
        // Added to the back stack so the back button returns to the menu page.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void showContactInfo() {
        ContactInfoFragment contactInfo = ContactInfoFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, contactInfo, ContactInfoFragment.TAG);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onNationalityPicked(String nationality, String nationalityIso3) {
        // Looked up by the tag used in showBasicInfo; if that page isn't in the manager, the pick
        // is dropped.
        Fragment f = getSupportFragmentManager().findFragmentByTag(BasicInfoFragment.TAG);
        if (f != null) {
            ((BasicInfoFragment) f).onNationalitySelected(nationality, nationalityIso3);
        }
    }

    @Override
    public void onHometownPicked(String hometown, String placeId) {
        // The same tag lookup for the contact page; the hometown and place id are passed on
        // unchanged.
        Fragment f = getSupportFragmentManager().findFragmentByTag(ContactInfoFragment.TAG);
        if (f != null) {
            ((ContactInfoFragment) f).setHomeTown(hometown, placeId);
        }
    }
}
