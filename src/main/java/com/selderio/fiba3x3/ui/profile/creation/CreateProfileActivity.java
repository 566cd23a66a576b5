/*
 * Drives a multi-step profile creation wizard that swaps one step fragment at a time into the
 * container. It tracks the visible step in currentPosition and keeps the step counter and the
 * Back/Next buttons in line with it. The step fragments edit a shared Profile and may flip the u13
 * flag, which changes both the step sequence chosen in showStep and the total from getStepCount.
 * On the last step, Next subscribes to the repository's registration result and then submits the
 * profile. The profile, the flag, the position and an in-flight registration flag survive
 * recreation through the saved-instance bundle, and onResume resubscribes when a registration was
 * pending.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.profile.dialogs.SelectHomeTownDialog;
import com.selderio.fiba3x3.ui.profile.dialogs.SelectNationalityDialog;
import com.selderio.fiba3x3.util.AndroidUtils;

public class CreateProfileActivity extends ActivityWithToolbar implements View.OnClickListener, SelectHomeTownDialog.HometownPickedListener, SelectNationalityDialog.NationalityPickedListener {
    protected static final String TAG = CreateProfileActivity.class.getName();

    /**
     * Holds the registration subscription. onPause clears it so no result reaches a paused
     * activity, and onResume rebuilds it while registering is set.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    private ProfileRepository profileRepository;

    @InjectView(R.id.step) TextView tvStep;
    @InjectView(R.id.btn_back) Button btnBack;
    @InjectView(R.id.btn_next) Button btnNext;

    private Profile profile;
    /**
     * True from the moment register subscribes until a result or error arrives; it is saved in the
     * bundle so a recreated activity resubscribes in onResume.
     */
    private boolean registering;
    /**
     * Whether the user is under 13, set through setU13; it selects the shorter four-step flow.
     */
    private boolean u13;
    /**
     * Zero-based index of the visible step, from 0 to getStepCount() - 1.
     */
    private int currentPosition;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateProfileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steppers_default);

        ButterKnife.inject(this);

        profileRepository = ProfileRepository.getInstance();
        toolbarHelper.setTitle(getString(R.string.profile_create));
        toolbarHelper.setHomeUpIndicator(true, R.drawable.close_icon);

        // Only a fresh start shows the first step; after recreation the fragment manager restores
        // the displayed fragment and its back stack itself, so only the fields are read back here.
        if (savedInstanceState == null) {
            profile = new Profile();
            u13 = false;
            currentPosition = 0;

            // With animate false the first step stays off the back stack, so nothing can be popped
            // below it.
            showStep(currentPosition, false);
        }
        else {
            profile = (Profile) savedInstanceState.getSerializable("profile");
            u13 = savedInstanceState.getBoolean("u13");
            currentPosition = savedInstanceState.getInt("currentPosition");
            registering = savedInstanceState.getBoolean("registering", false);
        }

        // Runs in both branches so the counter and buttons match the new or restored values.
        updateStepIndicator();
        updateButtons();

        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A registration started before a pause or recreation lost its subscription in onPause;
        // resubscribing with resume true collects its result.
        if (registering) {
            register(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones onCreate reads back.
        super.onSaveInstanceState(outState);

        outState.putSerializable("profile", profile);
        outState.putBoolean("u13", u13);
        outState.putInt("currentPosition", currentPosition);
        outState.putBoolean("registering", registering);
    }

    /**
     * Adds no items; returning true still lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The home control carries the close icon set in onCreate, so it abandons the whole
            // flow instead of stepping back.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        // The superclass pops the back-stack entry of the current step, or finishes the activity
        // when the stack is empty; decrementing afterwards keeps currentPosition pointing at the
        // fragment now shown.
        super.onBackPressed();

        currentPosition--;

        updateStepIndicator();
        updateButtons();
    }

    // region Fragment transitions

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_back:
                // Back is only enabled when currentPosition > 0 (see updateButtons), so this path
                // cannot take the index below zero.
                currentPosition--;

                // Pop the backstack instead of adding the previous one
                getSupportFragmentManager().popBackStack();
                updateStepIndicator();
                updateButtons();
                break;

            case R.id.btn_next:
                // Example: a regular user has 5 steps, so positions 0 to 3 advance and position 4
                // registers; an under-13 user registers from position 3.
                if (currentPosition < getStepCount() - 1) {
                    // Next step
                    currentPosition++;

                    showStep(currentPosition, true);
                    updateStepIndicator();
                    updateButtons();
                }
                else {
                    // Finish
                    AndroidUtils.hideKeyboard(this, btnNext);
                    // The result subscription is set up before register is called; keep this
                    // order.
                    register(false);

                    profileRepository.register(profile, u13);
                }
                break;
        }
    }

    @Override
    public void onNationalityPicked(String nationality, String nationalityIso3) {
        // We assume if we get this message, the nationality fragment is active
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CreateProfileNationalityFragment.TAG);
        // Dialog callbacks arrive at the activity; the result is forwarded to the nationality step
        // found by its tag and dropped when that fragment is not attached.
        if (fragment != null) {
            ((CreateProfileNationalityFragment)fragment).onNationalitySelected(nationality, nationalityIso3);
        }
    }

    @Override
    public void onHometownPicked(String hometown, String placeId) {
        // We assume if we get this message, the nationality fragment is active
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CreateProfileNationalityFragment.TAG);
        // The hometown result goes to the same nationality step through the same tag lookup.
        if (fragment != null) {
            ((CreateProfileNationalityFragment)fragment).onHomeTownSelected(hometown, placeId);
        }
    }

    //endregion

    // region Profile Registration

    private void register(boolean resume) {
        // Set before subscribing, so a save during the request records it and onResume can
        // resubscribe.
        registering = true;
        showProgressOverlay();

        // The subscriber receives Object values, so onNext casts them to Response. Both the result
        // path and the error path clear registering and hide the overlay before reporting.
        Subscription subscription = profileRepository.observeRegistration(resume).subscribe(new ErrorToastSubscriber(TAG) {
            @Override
            public void onNext(Object response) {
                onRegistrationResult((Response) response);
            }

            public void onRegistrationResult(Response response) {
                CreateProfileActivity.this.registering = false;
                CreateProfileActivity.this.hideProgressOverlay();
                // Success opens the finished screen and closes this flow; a null or unsuccessful
                // response is shown as an error and the user stays on the last step.
                if (response != null && response.success) {
                    FinishedProfileActivity.start(CreateProfileActivity.this);
                    CreateProfileActivity.this.finish();
                } else {
                    CreateProfileActivity.this.showRegistrationError(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The error path passes null, so showRegistrationError falls back to the generic
                // message.
                super.onError(e);
                CreateProfileActivity.this.registering = false;
                CreateProfileActivity.this.hideProgressOverlay();
                CreateProfileActivity.this.showRegistrationError(null);
            }
        });

        // Added to the composite so onPause can unsubscribe it.
        subscriptions.add(subscription);
    }

    private void showRegistrationError(Response response) {
        // Prefers the server's errorMessage; a null response or an empty message gives the generic
        // text.
        if (response != null && !TextUtils.isEmpty(response.errorMessage)) {
            Toast.makeText(this, response.errorMessage, Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(this, R.string.profile_error_generic, Toast.LENGTH_LONG).show();
        }
    }

    // endregion

    // region Helpers

    private void showStep(int position, boolean animate) {
        BaseCreateProfileFragment fragment = null;
        String tag = null;

        // Maps position and u13 to a step. Regular flow: 0 demography, 1 name, 2 nationality, 3
        // contact, 4 password. Under-13 flow: 0 demography, 1 nationality, 2 username, 3 password.
        // Any other pair, such as position 4 with u13 set, leaves fragment null and nothing
        // changes.
        switch (position) {
            case 0:
                fragment = CreateProfileDemographyFragment.newInstance();
                tag = CreateProfileDemographyFragment.TAG;
                break;
            case 1:
                // Nationality fragment for minors, name fragment for regular users
                if (u13) {
                    fragment = CreateProfileNationalityFragment.newInstance();
                    tag = CreateProfileNationalityFragment.TAG;
                }
                else {
                    fragment = CreateProfileNameFragment.newInstance();
                    tag = CreateProfileNameFragment.TAG;
                }
                break;
            case 2:
                // Username fragment for minors, nationality fragment for regular users
                if (u13) {
                    fragment = CreateProfileUsernameFragment.newInstance();
                    tag = CreateProfileUsernameFragment.TAG;
                } else {
                    fragment = CreateProfileNationalityFragment.newInstance();
                    tag = CreateProfileNationalityFragment.TAG;
                }
                break;
            case 3:
                // Password fragment for minors, contact fragment for regular users
                if (u13) {
                    fragment = CreateProfilePasswordFragment.newInstance();
                    tag = CreateProfilePasswordFragment.TAG;
                }
                else {
                    fragment = CreateProfileContactFragment.newInstance();
                    tag = CreateProfileContactFragment.TAG;
                }
                break;
            case 4:
                // Password fragment for regular users
                if (!u13) {
                    fragment = CreateProfilePasswordFragment.newInstance();
                    tag = CreateProfilePasswordFragment.TAG;
                }
                break;
        }

        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The first pair animates forward navigation; the second pair plays when a back-stack
            // entry is popped.
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

            // The tag is what onNationalityPicked and onHometownPicked look up.
            transaction.replace(R.id.fragment_container, fragment, tag);

            // Every step after the first is pushed, so Back or popBackStack returns to the
            // previous step with the reverse animation.
            if (animate) {
                transaction.addToBackStack(null);
            }

            transaction.commit();
        }
    }

    /**
     * The single Profile that is saved in the bundle and submitted by register.
     */
    protected Profile getProfile() {
        return profile;
    }

    protected void setU13(boolean u13) {
        // Only a real change refreshes the indicator, because the total flips between 5 and 4.
        if (this.u13 != u13) {
            this.u13 = u13;
            updateStepIndicator();
        }
    }

    protected void setNextEnabled(boolean enabled) {
        // Lets a step hold the user back until its input is acceptable; Back is unaffected.
        btnNext.setEnabled(enabled);
    }

    private void updateButtons() {
        // Example: in a 5-step flow, position 3 reads next and position 4 reads finish; Back is
        // disabled at position 0.
        btnNext.setText(currentPosition < getStepCount() - 1 ? R.string.profile_next : R.string.profile_finish);
        btnBack.setEnabled(currentPosition > 0);
    }

    private void updateStepIndicator() {
        // Shown one-based: position 2 in the under-13 flow is formatted with 3 and 4.
        tvStep.setText(getString(R.string.profile_step_indicator, currentPosition + 1, getStepCount()));
    }

    private int getStepCount() {
        // Must match the cases showStep handles for each flow.
        return u13 ? 4 : 5;
    }

    // endregion
}
