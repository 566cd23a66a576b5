/*
 * Shows one team by hosting a TeamFragment built from the intent, either from event, category and
 * team ids with a membership flag, or from an invitation code alone. A new intent replaces the
 * fragment. The event and category ids are kept so that tapping a team opens another TeamActivity
 * in the same event and category. The activity also opens the modify screen, shows a not-found
 * page, and closes itself on one specific result.
 */
package com.selderio.fiba3x3.ui.teams;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.NotFoundFragment;
import com.selderio.fiba3x3.ui.categories.GameView;

public class TeamActivity extends ActivityWithToolbar
        implements GameView.GameClickListener, TeamFragment.TeamActionListener {

    private String eventId;
    private String categoryId;

    /**
     * Opens a team as a non-member.
     */
    public static void start(Context context, String eventId, String categoryId, String teamId) {
        startWithMembership(context, eventId, categoryId, teamId, false);
    }

    public static void startWithMembership(Context context, String eventId, String categoryId,
            String teamId, boolean isMember) {
        context.startActivity(createIntent(context, eventId, categoryId, teamId, isMember));
    }

    /**
     * The intent carries only the code. loadTeamFromIntent picks the invitation path because this
     * extra is present.
     */
    public static void startWithInvitation(Context context, String invitationCode) {
        Intent intent = new Intent(context, TeamActivity.class);
        intent.putExtra("invitationCode", invitationCode);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, String eventId, String categoryId,
            String teamId,
            boolean isMember) {
        Intent intent = new Intent(context, TeamActivity.class);
        intent.putExtra("eventId", eventId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("teamId", teamId);
        intent.putExtra("isMember", isMember);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_default);
        ButterKnife.inject(this);

        // On first creation the fragment is added. On recreation the fragment manager restores it,
        // so only the ids are reread for onTeamClicked.
        if (savedInstanceState == null) {
            loadTeamFromIntent();
        } else {
            eventId = getIntent().getStringExtra("eventId");
            categoryId = getIntent().getStringExtra("categoryId");
        }

        toolbarHelper.setTitle("");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Stored first so that loadTeamFromIntent and later team taps read the new extras.
        setIntent(intent);
        loadTeamFromIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A result code of 11 for request 12 closes this activity. Any other result for 12 is
            // ignored, and every other request code goes to the superclass.
            case 12:
                if (resultCode == 11) {
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onModifyTeam(String eventId, String categoryId, String teamId) {
        ModifyTeamActivity.start(this, eventId, categoryId, teamId);
    }

    @Override
    public void onTeamNotFound() {
        String title = getString(R.string.error_not_found_title_team);
        String body = getString(R.string.error_not_found_team);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, NotFoundFragment.newInstance(title, body)).commit();
    }

    private void loadTeamFromIntent() {
        eventId = getIntent().getStringExtra("eventId");
        categoryId = getIntent().getStringExtra("categoryId");
        String teamId = getIntent().getStringExtra("teamId");
        String invitationCode = getIntent().getStringExtra("invitationCode");
        boolean isMember = getIntent().getBooleanExtra("isMember", false);

        // The presence of the extra decides the path, even if its value is null. The id extras are
        // then unused.
        TeamFragment fragment =
                getIntent().hasExtra("invitationCode") ? TeamFragment.newInstanceForInvitation(
                        invitationCode)
                        : TeamFragment.newInstance(eventId, categoryId, teamId, isMember);
        // Replace, rather than add, keeps a single team fragment when a new intent arrives.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onTeamClicked(String teamId) {
        // Opens the tapped team in the same event and category as the current one.
        start(this, eventId, categoryId, teamId);
    }
}
