/*
 * Hosts the registration steps in a single fragment container. The first fragment is added under
 * RegisterTeamFragment.TAG and is later found by that tag to receive a player picked in
 * AddPlayerActivity and to show errors. The confirmation step is pushed onto the back stack, so
 * Back or an error returns to the form. On success the confirmation is popped and the form is
 * replaced without a back stack entry, so Back on the success screen leaves the activity.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerError;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.events.EventRegistrationFragment;

import java.util.List;
import java.util.Set;

/**
 * Registers a team in an event category: the form, its confirmation and the success screen. A
 * category registered on the website (planetRegistrationHref) shows that page instead.
 */
public class RegisterTeamActivity extends ActivityWithToolbar implements RegisterTeamFragment.SelectionListener,
        RegisterTeamFragment.TeamSubmitListener, ConfirmTeamRegistrationFragment.RegistrationListener,
        TeamRegistrationSucceededFragment.OnContinueListener {

    private String eventId;
    private String categoryId;

    /**
     * A null or empty planetRegistrationHref selects the in-app form.
     */
    public static void start(Activity activity, String eventId, String categoryId, String planetRegistrationHref) {
        Intent intent = new Intent(activity, RegisterTeamActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("planetRegistrationHref", planetRegistrationHref);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default);

        eventId = getIntent().getStringExtra("eventId");
        categoryId = getIntent().getStringExtra("categoryId");
        String planetRegistrationHref = getIntent().getStringExtra("planetRegistrationHref");

        // After recreation the fragment manager restores the current step.
        if (savedInstanceState == null) {
            Fragment fragment;
            // TextUtils.isEmpty treats null and the empty string alike, so a missing extra also
            // chooses the form.
            if (TextUtils.isEmpty(planetRegistrationHref)) {
                fragment = new RegisterTeamFragment();
                Bundle args = new Bundle();
                args.putString("eventId", eventId);
                args.putString("categoryId", categoryId);
                fragment.setArguments(args);
            } else {
                fragment = EventRegistrationFragment.newInstance(planetRegistrationHref);
            }
            // The web page fragment is added under the same tag; only the form path leads to the
            // callbacks that look this tag up.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, fragment, RegisterTeamFragment.TAG).commit();
        }

        toolbarHelper.showTitleWithBack(getString(R.string.category_action_register));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown for this activity.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result that carries data for request code 10 goes to the form; everything
        // else takes the default path, which also hands fragments their own results.
        if (requestCode == 10 && resultCode == RESULT_OK && data != null) {
            getRegisterTeamFragment().updatePlayer(AddPlayerActivity.getPlayerFromResult(data),
                    AddPlayerActivity.getReplacePlayerId(data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void openAddPlayer(Set<String> addedPlayerIds, String replacePlayerId) {
        AddPlayerActivity.start(this, addedPlayerIds, replacePlayerId, eventId, categoryId);
    }

    @Override
    public void openConfirmation(String teamName, List<Player> players) {
        // addToBackStack lets both Back and popBackStackImmediate return to the form.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,
                        ConfirmTeamRegistrationFragment.newInstance(eventId, categoryId, teamName, players))
                .addToBackStack(null).commit();
    }

    /**
     * Goes back to the form, which shows the errors at the fields they belong to.
     */
    @Override
    public void showRegistrationErrors(String teamErrors, List<PlayerError> playerErrors) {
        // The pop is immediate so that the form is back in the fragment manager before the next
        // line looks it up by tag.
        getSupportFragmentManager().popBackStackImmediate();
        getRegisterTeamFragment().setErrors(teamErrors, playerErrors);
    }

    @Override
    public void showSuccess() {
        // Popping the confirmation first means the success screen replaces the form itself and
        // leaves the back stack empty.
        getSupportFragmentManager().popBackStackImmediate();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, TeamRegistrationSucceededFragment.newInstance()).commit();
    }

    @Override
    public void onContinue() {
        finish();
    }

    private RegisterTeamFragment getRegisterTeamFragment() {
        return (RegisterTeamFragment) getSupportFragmentManager().findFragmentByTag(RegisterTeamFragment.TAG);
    }
}
