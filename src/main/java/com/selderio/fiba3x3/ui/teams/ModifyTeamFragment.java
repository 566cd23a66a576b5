/*
 * Loads the team on every resume and redraws the player rows from each team the server returns.
 * Player changes and the cancellation follow one pattern: the fragment first subscribes to the
 * repository's result observable and then fires the request, so the subscriber is in place before
 * the request starts. All subscriptions live in one CompositeSubscription that is cleared on
 * pause, so answers that arrive while paused are dropped and the next resume reloads the team. The
 * members list holds the last team shown and turns the ids coming from rows and from the
 * add-player screen back into Player objects.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.ui.helpers.ResponseSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lets the captain change a registered team: a tap on a player replaces it, a tap on the free slot
 * adds one, a swipe removes one, and the button cancels the registration. Every change is sent to
 * the server, and the team it returns is shown.
 */
public class ModifyTeamFragment extends FibaFragment implements View.OnClickListener,
        TeamPlayerView.OnPlayerActionListener {

    public static final String TAG = ModifyTeamFragment.class.getSimpleName();

    /**
     * The host activity implements this; onAttach casts the activity to it.
     */
    public interface ModifyTeamCallbacks {
        /**
         * replacePlayerId is exactly the id onPlayerClicked received from the tapped row; for the
         * free slot that id is null.
         */
        void onAddPlayerRequested(Set<String> currentTeamIds, String replacePlayerId);

        void onTeamCancelled();
    }

    /**
     * It is cleared rather than unsubscribed in onPause, because a cleared CompositeSubscription
     * still accepts new subscriptions on the next resume.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ModifyTeamCallbacks callbacks;
    private TournamentRepository repository;
    private LinearLayout playersLayout;
    private String eventId;
    private String categoryId;
    private String teamId;
    /**
     * Starts empty so that findMember and onPlayerClicked work before the first load; showTeam
     * only ever replaces it with a new list.
     */
    private List<Player> members = new ArrayList<>();

    public static ModifyTeamFragment newInstance(String eventId, String categoryId, String teamId) {
        ModifyTeamFragment fragment = new ModifyTeamFragment();
        Bundle args = new Bundle();
        args.putString("eventId", eventId);
        args.putString("categoryId", categoryId);
        args.putString("teamId", teamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callbacks = (ModifyTeamCallbacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventId = getArguments().getString("eventId");
        categoryId = getArguments().getString("categoryId");
        teamId = getArguments().getString("teamId");
        repository = TournamentRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_team, container, false);
        playersLayout = (LinearLayout) view.findViewById(R.id.players_layout);
        progressOverlay = view.findViewById(R.id.progress_overlay);
        view.findViewById(R.id.btn_cancel_registration).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The team is reloaded on every resume because onPause dropped any answer still pending.
        showProgressOverlay();
        subscriptions.add(repository.getTeam(eventId, categoryId, teamId, true, true)
                .subscribe(new TeamSubscriber()));
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    /**
     * Adds the player picked on the add-player screen, in place of the player with
     * replacePlayerId when one is given.
     */
    public void savePlayer(Player player, String replacePlayerId) {
        // When no member matches replacePlayerId, removePlayer is null and the request only adds
        // the player.
        modifyTeam(player, findMember(replacePlayerId));
    }

    @Override
    public void onPlayerRemoved(String playerId) {
        // A null addPlayer makes this a pure removal; an id that matches no member sends a request
        // with both players null.
        modifyTeam(null, findMember(playerId));
    }

    @Override
    public void onPlayerClicked(String playerId) {
        // The ids come from member.id for the whole team, captain included, and are handed to the
        // add-player screen.
        Set<String> currentTeamIds = new HashSet<>();
        for (Player member : members) {
            currentTeamIds.add(member.id);
        }
        callbacks.onAddPlayerRequested(currentTeamIds, playerId);
    }

    @Override
    public void onClick(View v) {
        showProgressOverlay();
        subscriptions.add(repository.getCancelRegistrationObservable(false)
                .subscribe(new ResponseSubscriber<Response>(TAG) {
                    @Override
                    public void handleResponse(Response response) {
                        // The overlay is hidden on success and on failure alike, but only a
                        // succeeded response tells the host that the team was cancelled.
                        super.handleResponse(response);
                        hideProgressOverlay();
                        if (Response.succeeded(response)) {
                            callbacks.onTeamCancelled();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressOverlay();
                    }
                }));
        // The request is fired after the subscriber above has been added.
        repository.cancelTeamRegistration(eventId, categoryId, teamId);
    }

    private void modifyTeam(Player addPlayer, Player removePlayer) {
        showProgressOverlay();
        // Each change adds a new TeamSubscriber, and earlier ones stay in subscriptions until the
        // next pause.
        subscriptions.add(repository.getModifyTeamObservable(false).subscribe(new TeamSubscriber()));
        repository.modifyTeam(eventId, categoryId, teamId, addPlayer, removePlayer);
    }

    private Player findMember(String playerId) {
        for (Player member : members) {
            // Returns the first matching member, or null when none matches or members is empty.
            if (member.hasEqualIdentity(playerId)) {
                return member;
            }
        }
        return null;
    }

    /**
     * The captain first, then one removable row per other member, then a free slot while there
     * is room for a third added player.
     */
    private void showTeam(Team team) {
        // A team without a member list is shown as empty, which leaves only the free slot.
        members = team.teamMembers != null ? team.teamMembers : new ArrayList<Player>();
        playersLayout.removeAllViews();
        int added = 0;
        for (Player member : members) {
            TeamPlayerView view = new TeamPlayerView(getActivity());
            if (member.isCaptain) {
                view.setPlayerWithDescription(member, getString(R.string.team_captain));
                // Inserting at index 0 puts the captain at the top whatever its position in the
                // list.
                playersLayout.addView(view, 0);
            } else {
                view.updatePlayer(member, null, true);
                // External members are identified by email and the others by id, and that string
                // is what comes back in onPlayerRemoved and onPlayerClicked.
                view.setActionListener(this, member.isExternal ? member.email : member.id, true);
                playersLayout.addView(view);
                added++;
            }
        }
        // For example, a captain and two other members give added = 2, so the free slot is shown;
        // a third non-captain member makes added = 3 and hides it.
        if (added < 3) {
            TeamPlayerView view = new TeamPlayerView(getActivity());
            view.setNameAndDescriptionRes(R.string.registration_add_player, R.string.registration_optional);
            view.setActionListener(this, null, false);
            playersLayout.addView(view);
        }
    }

    /**
     * Used both for the load on resume and for every modification, so any answer that has not
     * failed replaces the team on screen.
     */
    private class TeamSubscriber extends ResponseSubscriber<Team> {
        TeamSubscriber() {
            super(TAG);
        }

        @Override
        public void handleResponse(Response team) {
            super.handleResponse(team);
            hideProgressOverlay();
            // The parameter is typed Response, so this cast relies on these observables emitting
            // Team objects.
            if (team != null && !Response.failed(team)) {
                showTeam((Team) team);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideProgressOverlay();
        }
    }
}
