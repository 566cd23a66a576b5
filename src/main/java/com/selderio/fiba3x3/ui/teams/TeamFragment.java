/*
 * Shows one team: an event and category header, the team name, its record and standing,
 * statistics, player cards and games grouped under subheaders. The team is fetched either by
 * event, category and team ids or by an invitation code. When the user accepts or rejects on their
 * own player card, the fragment waits for the repository's invitation response and then
 * force-reloads the team. After a response to a code-based invitation, it switches to the ids the
 * response returns. The canModify, responding and notFound flags survive recreation and decide
 * what onResume loads and whether the modify menu appears. Request subscriptions are cancelled in
 * onPause, while player-click routing stays subscribed across pauses.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.analytics.AnalyticsTracker;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.util.rx.ClickHandler;
import com.selderio.fiba3x3.util.DateFormatter;
import com.selderio.fiba3x3.util.ImageUtils;
import com.selderio.fiba3x3.util.HttpErrorUtils;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.Game;
import com.selderio.fiba3x3.model.GameGroup;
import com.selderio.fiba3x3.model.InvitationResponse;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.model.StatusInTeam;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.ui.categories.GameView;
import com.selderio.fiba3x3.ui.events.EventActivity;
import com.selderio.fiba3x3.ui.events.EventOpenHandler;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.players.PlayerClickHandler;
import com.selderio.fiba3x3.ui.views.CategoryView;
import com.selderio.fiba3x3.ui.views.EventView;
import com.selderio.fiba3x3.ui.views.StatisticsView;
import com.selderio.fiba3x3.ui.views.SubheaderView;

import java.util.List;

public class TeamFragment extends ToolbarFragment implements TeamPlayerCard.PlayerActionListener {

    /**
     * TAG is passed to each ErrorToastSubscriber.
     */
    private static final String TAG = TeamFragment.class.getName();
    /**
     * The argument keys for the ids and the invitation code double as saved-state keys in
     * onSaveInstanceState.
     */
    private static final String ARG_EVENT_ID = "eventId";
    private static final String ARG_CATEGORY_ID = "categoryId";
    private static final String ARG_TEAM_ID = "teamId";
    private static final String ARG_INVITATION_CODE = "invitationCode";
    private static final String ARG_IS_MEMBER = "isMember";
    private static final String STATE_CAN_MODIFY = "canModify";
    private static final String STATE_RESPONDING = "responding";
    private static final String STATE_NOT_FOUND = "notFound";

    /**
     * Holds the subscriptions from loadTeam and subscribeToInvitationResponse. onPause clears it,
     * and onResume starts a new request.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Holds the handlers subscribed to eventsSubject and playersSubject. onPause leaves it alone;
     * it is only cleared and refilled in subscribeToData.
     */
    private final CompositeSubscription dataSubscriptions = new CompositeSubscription();

    /**
     * Copied from team.canModify in bindTeam. Together with notFound, it decides whether
     * onCreateOptionsMenu inflates the modify menu.
     */
    private boolean canModify;
    /**
     * True from the start of subscribeToInvitationResponse until a response or an error arrives.
     * Because it is saved, a recreated fragment resumes waiting instead of loading the team.
     */
    private boolean responding;
    /**
     * Set when loading fails with a not-found error. After that, onResume requests nothing and the
     * menu stays empty.
     */
    private boolean notFound;

    private String eventId;
    private String categoryId;
    private String teamId;
    /**
     * When non-empty, the team is fetched by this code and the three ids may be null. A successful
     * invitation response clears it and fills in the ids.
     */
    private String invitationCode;
    /**
     * Read from the arguments in every onCreate, so it is not part of the saved state.
     */
    private boolean isMember;

    private TeamFragment.TeamActionListener actionListener;
    private GameView.GameClickListener gameListener;
    private TournamentRepository tournamentRepository;

    /**
     * Player cards with a non-empty id emit their player here on click, and the PlayerClickHandler
     * subscribed in subscribeToData receives it.
     */
    private rx.subjects.PublishSubject<Player> playersSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<Event> eventsSubject = rx.subjects.PublishSubject.create();

    /**
     * These views are bound by ButterKnife in onCreateView and set back to null by the injector's
     * reset.
     */
    @InjectView(R.id.layout_header)
    LinearLayout layoutHeader;
    @InjectView(R.id.event)
    EventView viewEvent;
    @InjectView(R.id.category)
    CategoryView viewCategory;
    @InjectView(R.id.team_name)
    TextView teamName;
    @InjectView(R.id.team_won_lost_games)
    TextView teamWonLostGames;
    @InjectView(R.id.team_final_standing)
    TextView teamFinalStanding;
    @InjectView(R.id.team_players)
    LinearLayout teamPlayers;
    @InjectView(R.id.team_statistics)
    StatisticsView viewStatistics;
    @InjectView(R.id.team_game_groups)
    LinearLayout teamGameGroups;

    /**
     * Opens a known team by its ids. isMember is later passed to the repository's getTeam.
     */
    public static TeamFragment newInstance(String eventId, String categoryId, String teamId, boolean isMember) {
        TeamFragment fragment = new TeamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EVENT_ID, eventId);
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_TEAM_ID, teamId);
        args.putBoolean(ARG_IS_MEMBER, isMember);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the code is set, and isMember is forced to true. The ids arrive later from a successful
     * invitation response.
     */
    public static TeamFragment newInstanceForInvitation(String invitationCode) {
        TeamFragment fragment = new TeamFragment();
        Bundle args = new Bundle();
        args.putString(ARG_INVITATION_CODE, invitationCode);
        args.putBoolean(ARG_IS_MEMBER, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * isMember is not saved here because onCreate always reads it back from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_EVENT_ID, eventId);
        outState.putString(ARG_CATEGORY_ID, categoryId);
        outState.putString(ARG_TEAM_ID, teamId);
        outState.putString(ARG_INVITATION_CODE, invitationCode);
        outState.putBoolean(STATE_CAN_MODIFY, canModify);
        outState.putBoolean(STATE_RESPONDING, responding);
        outState.putBoolean(STATE_NOT_FOUND, notFound);
    }

    /**
     * The host activity must implement both TeamActionListener and GameView.GameClickListener.
     * Otherwise attaching fails with a ClassCastException that names both interfaces.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            actionListener = (TeamFragment.TeamActionListener) activity;
            gameListener = (GameView.GameClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + TeamFragment.TeamActionListener.class.getSimpleName()
                    + " and " + GameView.GameClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // On first creation only the ids and code come from the arguments, and the three flags
        // keep their default of false. On recreation, everything comes from the saved state,
        // including the flags.
        if (savedInstanceState == null) {
            eventId = getArguments().getString(ARG_EVENT_ID);
            categoryId = getArguments().getString(ARG_CATEGORY_ID);
            teamId = getArguments().getString(ARG_TEAM_ID);
            invitationCode = getArguments().getString(ARG_INVITATION_CODE);
        } else {
            eventId = savedInstanceState.getString(ARG_EVENT_ID);
            categoryId = savedInstanceState.getString(ARG_CATEGORY_ID);
            teamId = savedInstanceState.getString(ARG_TEAM_ID);
            invitationCode = savedInstanceState.getString(ARG_INVITATION_CODE);
            canModify = savedInstanceState.getBoolean(STATE_CAN_MODIFY);
            responding = savedInstanceState.getBoolean(STATE_RESPONDING);
            notFound = savedInstanceState.getBoolean(STATE_NOT_FOUND);
        }
        isMember = getArguments().getBoolean(ARG_IS_MEMBER);
        tournamentRepository = TournamentRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team, container, false);
        // Injection must happen here, because onActivityCreated applies fonts to these fields
        // right after.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        applyFonts();
        subscribeToData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: the screen rotates while an accept is pending. responding is restored as true,
        // so this resubscribes with resume=true instead of loading. Otherwise the team is loaded
        // without forcing, and nothing is requested at all once notFound is set.
        if (!notFound) {
            if (responding) {
                subscribeToInvitationResponse(true);
            } else {
                loadTeam(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes from any pending team or invitation request. responding keeps its value, so
        // the next onResume can pick the wait back up.
        subscriptions.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Both flags call invalidateOptionsMenu when they change, so this runs again and adds or
        // drops the modify item.
        if (canModify && !notFound) {
            inflater.inflate(R.menu.menu_team, menu);
            ImageUtils.tintMenuIcons(getActivity(), menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_modify_team:
                if (actionListener != null) {
                    // Passes the current ids. After an invitation reached by code succeeds, these
                    // are the ids taken from the response.
                    actionListener.onModifyTeam(eventId, categoryId, teamId);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onAccept() {
        // Called from the accept button on the current user's player card.
        updateMemberStatus(true);
    }

    @Override
    public void onReject() {
        // Called from the reject button on the same card.
        updateMemberStatus(false);
    }

    /**
     * Shows the progress overlay and subscribes to the team request. The subscription goes into
     * subscriptions, so onPause cancels it. force only matters on the id-based path of
     * getTeamObservable.
     */
    private void loadTeam(boolean force) {
        showProgressOverlay();
        Subscription subscription = getTeamObservable(force)
                .subscribe(new ErrorToastSubscriber(TAG) {
                    @Override
                    public void onNext(Object response) {
                        onTeamLoaded((Team)response);
                    }

                    public void onTeamLoaded(Team team) {
                        // While an invitation response is still awaited, the overlay stays up, and
                        // the invitation subscriber hides it when it finishes.
                        if (!responding) {
                            hideProgressOverlay();
                        }
                        // A failed response shows a toast on the id-based path. On the code-based
                        // path it shows a dialog that finishes the activity when closed.
                        if (Response.failed(team)) {
                            if (TextUtils.isEmpty(invitationCode)) {
                                showToast(team.errorMessage);
                            } else {
                                showErrorDialog(team.errorMessage);
                            }
                        } else {
                            bindTeam(team);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressOverlay();
                        // A not-found error sets the flag, rebuilds the menu so the modify item
                        // disappears, and tells the host. Every other error goes to
                        // ErrorToastSubscriber's own handling.
                        if (HttpErrorUtils.isNotFoundError(e)) {
                            notFound = true;
                            // Rebuild the options menu
                            android.support.v4.app.ActivityCompat.invalidateOptionsMenu(getActivity());
                            if (actionListener != null) {
                                actionListener.onTeamNotFound();
                            }
                        } else {
                            super.onError(e);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * A non-empty invitation code takes priority over the ids. isMember and force are only used on
     * the id-based path.
     */
    private rx.Observable<Team> getTeamObservable(boolean force) {
        return (!TextUtils.isEmpty(invitationCode))
                ? tournamentRepository.getTeamForMember(invitationCode)
                : tournamentRepository.getTeam(eventId, categoryId, teamId, isMember, force);
    }

    /**
     * On the code-based path, dismissInvitation is called and the accepted value is not passed on.
     * The invitation subscription starts before either repository call is made.
     */
    private void updateMemberStatus(boolean accepted) {
        subscribeToInvitationResponse(false);
        if (TextUtils.isEmpty(invitationCode)) {
            tournamentRepository.respondToInvitation(accepted, eventId, categoryId, teamId);
        } else {
            tournamentRepository.dismissInvitation(invitationCode);
        }
    }

    /**
     * resume is passed to getInvitationObservable. It is true when onResume picks up a wait saved
     * before recreation, and false when a new response is being sent. Setting responding first
     * makes a save taken mid-request record the wait.
     */
    private void subscribeToInvitationResponse(boolean resume) {
        responding = true;
        showProgressOverlay();
        Subscription subscription = tournamentRepository.getInvitationObservable(resume)
                .subscribe(new ErrorToastSubscriber(TAG) {
                    @Override
                    public void onNext(Object response) {
                        onInvitationResponse((InvitationResponse)response);
                    }

                    public void onInvitationResponse(InvitationResponse response) {
                        responding = false;
                        hideProgressOverlay();
                        // On success through a code, the code is swapped for the response's ids so
                        // later loads use getTeam. The reload is then forced. If neither check
                        // matches, the only effect is that the overlay is hidden.
                        if (Response.succeeded(response)) {
                            if (!TextUtils.isEmpty(invitationCode)) {
                                invitationCode = null;
                                eventId = response.eventId;
                                categoryId = response.categoryId;
                                teamId = response.teamId;
                            }
                            loadTeam(true);
                        } else if (Response.failed(response)) {
                            showToast(response.errorMessage);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing responding on error sends the next onResume back to loading the
                        // team.
                        super.onError(e);
                        responding = false;
                        hideProgressOverlay();
                    }
                });
        subscriptions.add(subscription);
    }

    private void bindTeam(Team team) {
        // A null team leaves the screen as it was.
        if (team != null) {
            AnalyticsTracker.trackScreenForTeamEvent("Event Team", team, team.eventDetails);
            bindTeamHeader(team);
            bindEvent(team.eventDetails);
            bindCategory(team.categoryDetails, team.seed);
            bindPlayers(team.teamMembers);
            bindGameGroups(team.gameGroups);

            // The menu is only rebuilt when the permission actually changes between loads.
            if (canModify != team.canModify) {
                canModify = team.canModify;
                // Rebuild the options menu
                android.support.v4.app.ActivityCompat.invalidateOptionsMenu(getActivity());
            }
        }
    }

    private void bindTeamHeader(Team team) {
        setTitle(team.name);
        teamName.setText(team.name);
        TextViewUtils.setTextOrHide(
                teamWonLostGames,
                DateFormatter.formatWinsLosses(getActivity(), team.wonGames, team.lostGames));
        TextViewUtils.setTextOrHide(
                teamFinalStanding,
                DateFormatter.withOrdinalSuffix(team.finalStanding));
        bindStatistics(team);
    }

    private void bindStatistics(Team team) {
        // The statistics block is shown when any of the four values is non-null. Each box is then
        // filled in, and some of its values may still be null when handed to the formatters.
        if (team.totalPoints != null || team.averagePoints != null || team.seed != null || team.winRatio != null) {
            viewStatistics.setSubheader(getString(R.string.team_statistics_header));

            viewStatistics.setStatisticTitleRes(R.string.team_statistics_seed,
                    DateFormatter.withOrdinalSuffix(team.seed),
                    StatisticsView.BoxPosition.TOP_LEFT);
            viewStatistics.setStatisticTitleRes(R.string.team_statistics_win_ratio,
                    DateFormatter.formatPercent(team.winRatio),
                    StatisticsView.BoxPosition.TOP_RIGHT);
            viewStatistics.setStatistic(R.string.team_statistics_points,
                    team.totalPoints,
                    StatisticsView.BoxPosition.BOTTOM_LEFT);
            viewStatistics.setStatisticTitleRes(R.string.team_statistics_average_points,
                    DateFormatter.formatDecimal(team.averagePoints),
                    StatisticsView.BoxPosition.BOTTOM_RIGHT);

            viewStatistics.setVisibility(View.VISIBLE);
        } else {
            viewStatistics.setVisibility(View.GONE);
        }
    }

    private void bindEvent(final Event event) {
        // A null event leaves the header as it was. The header is only clickable with a non-empty
        // event id, and the listener is cleared otherwise, so a rebind does not keep an older
        // event's click.
        if (event != null) {
            viewEvent.setEvent(event);
            layoutHeader.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(event.id)) {
                layoutHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventActivity.start(getContext(), event.id);
                    }
                });
            } else {
                layoutHeader.setOnClickListener(null);
            }
        }
    }

    private void bindCategory(Category category, Integer seed) {
        // Either an event or a category makes the shared header visible, and the category also
        // sets the toolbar subtitle.
        if (category != null) {
            setSubtitle(category.name);
			viewCategory.bindCategorySeeding(category, seed);
            layoutHeader.setVisibility(View.VISIBLE);
        }
    }

    private void bindPlayers(List<Player> teamMembers) {
        // Removing old cards first keeps a reload from duplicating players.
        teamPlayers.removeAllViews();
        if (teamMembers != null) {
            for (Player player : teamMembers) {
                if (player != null) {
                    // The dark layout is used for the current user's pending invitation and for
                    // any rejected player. Example: a player with isYou set and status Pending
                    // gets a dark card, and this fragment receives its accept and reject presses.
                    boolean isYouAndPending = player.statusInTeam != null
                            && player.isYou
                            && player.statusInTeam == StatusInTeam.Pending;
                    boolean isRejected = player.statusInTeam != null
                            && player.statusInTeam == StatusInTeam.Rejected;
                    TeamPlayerCard teamPlayerCard
                            = new TeamPlayerCard(getActivity(), isYouAndPending || isRejected);
                    teamPlayerCard.bind(player, !TextUtils.isEmpty(invitationCode));
                    // Only the current user's card reports button presses to this fragment.
                    if (player.isYou) {
                        teamPlayerCard.setOnActionClickListener(this);
                    }
                    if (!TextUtils.isEmpty(player.id)) {
                        teamPlayerCard.setOnClickListener(new ClickHandler<>(playersSubject, player));
                    }
                    teamPlayers.addView(teamPlayerCard);
                }
            }
        }
    }

    private void bindGameGroups(List<GameGroup> gameGroups) {
        // Each group adds a subheader followed by one GameView per game, and a group with null
        // games shows only its subheader. Old views are removed first so a reload does not
        // duplicate them.
        teamGameGroups.removeAllViews();
        if (gameGroups != null) {
            for (GameGroup group : gameGroups) {
                SubheaderView subheaderView = new SubheaderView(getContext());
                subheaderView.setText(group.name);
                teamGameGroups.addView(subheaderView);
                if (group.games != null) {
                    for (Game game : group.games) {
                        GameView gameView = new GameView(getContext());
                        gameView.setListener(gameListener);
                        gameView.bindItem(0, game, null, false);
                        teamGameGroups.addView(gameView);
                    }
                }
            }
        }
    }

    private void applyFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(),
                teamName, teamWonLostGames, teamFinalStanding);
    }

    /**
     * Runs once per onActivityCreated. The handlers keep the activity current at that time and
     * replace those of an earlier view.
     */
    private void subscribeToData() {
        // Clearing first drops the handlers built for an earlier activity before new ones are
        // subscribed.
        dataSubscriptions.clear();
        dataSubscriptions.add(eventsSubject.subscribe(new EventOpenHandler(getActivity())));
        dataSubscriptions.add(playersSubject.subscribe(new PlayerClickHandler(getActivity())));
    }

    private void showToast(String message) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both the OK button and any other dismissal finish the host activity.
     */
    private void showErrorDialog(String message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
        builder.show();
    }

    /**
     * Implemented by the host activity, as checked in onAttach.
     */
    public interface TeamActionListener {
        void onModifyTeam(String eventId, String categoryId, String teamId);
        void onTeamNotFound();
    }
}
