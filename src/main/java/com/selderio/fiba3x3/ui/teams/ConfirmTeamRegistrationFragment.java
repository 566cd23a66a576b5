package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.PlayerRepository;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.EventCategory;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerError;
import com.selderio.fiba3x3.model.TeamRegistrationResponse;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.views.CategoryView;
import com.selderio.fiba3x3.ui.views.EventView;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows team players and part of the event and category information to the
 * user and asks to confirm the complete registration of the team to the event and category.
 */
public class ConfirmTeamRegistrationFragment extends ToolbarFragment implements View.OnClickListener {

    public interface RegistrationListener {
        void showRegistrationErrors(String teamErrors, List<PlayerError> playerErrors);

        void showSuccess();
    }

    protected static final String TAG = ConfirmTeamRegistrationFragment.class.getName();

    private static final String PARAM_EVENT_ID = "eventId";
    private static final String PARAM_CATEGORY_ID = "categoryId";
    private static final String PARAM_TEAM_NAME = "teamName";
    private static final String PARAM_PLAYERS = "players";

    private static final String INSTANCE_STATE_REGISTERING = "registering";

    @InjectView(R.id.event)
    EventView viewEvent;

    @InjectView(R.id.category)
    CategoryView viewCategory;

    @InjectView(R.id.team_name)
    TextView tvTeamName;

    @InjectView(R.id.players_subheader)
    TextView playersSubheader;

    @InjectView(R.id.team_captain)
    TeamPlayerView viewTeamCaptain;

    @InjectView(R.id.players_layout)
    LinearLayout playersLayout;

    @InjectView(R.id.info)
    TextView tvInfo;

    @InjectView(R.id.terms_and_conditions)
    TextView tvTermsAndConditions;

    @InjectView(R.id.btn_confirm)
    Button btnConfirm;

    private PlayerRepository playerRepository;
    private TournamentRepository tournamentRepository;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private ConfirmTeamRegistrationFragment.RegistrationListener listener;

    private String eventId;
    private String categoryId;
    private String teamName;
    private List<Player> players = new ArrayList<>();

    private boolean registering;

    /**
     * The players list is cast to ArrayList so it can be stored as a Serializable; passing any
     * other List type throws ClassCastException here. The arguments outlive recreation, so
     * onCreate reads every value back from them.
     */
    public static ConfirmTeamRegistrationFragment newInstance(String eventId, String categoryId, String teamName, List<Player> players) {
        ConfirmTeamRegistrationFragment fragment = new ConfirmTeamRegistrationFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_EVENT_ID, eventId);
        args.putString(PARAM_CATEGORY_ID, categoryId);
        args.putString(PARAM_TEAM_NAME, teamName);
        args.putSerializable(PARAM_PLAYERS, (ArrayList<Player>) players);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement RegistrationListener. A failed cast is rethrown
            // with a message naming the activity and the required interface.
            listener = (ConfirmTeamRegistrationFragment.RegistrationListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + ConfirmTeamRegistrationFragment.RegistrationListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventId = getArguments().getString(PARAM_EVENT_ID);
        categoryId = getArguments().getString(PARAM_CATEGORY_ID);
        teamName = getArguments().getString(PARAM_TEAM_NAME);
        players = (List<Player>) getArguments().getSerializable(PARAM_PLAYERS);

        // The flag is restored so that onResume can pick up a registration that was still running
        // when the state was saved.
        if (savedInstanceState != null) {
            registering = savedInstanceState.getBoolean(INSTANCE_STATE_REGISTERING, false);
        }

        playerRepository = PlayerRepository.getInstance();
        tournamentRepository = TournamentRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_confirm_team_registration, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyTextStyles();

        btnConfirm.setOnClickListener(this);

        tvTeamName.setText(teamName);
        showPlayers();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is still pending, either restored from saved state or left set when onPause
        // dropped the subscription. This re-subscribes with continuePrevious set and does not call
        // registerTeam again.
        if (registering) {
            register(true);
        }

        loadEventCategory();
        loadCaptain();
    }

    @Override
    public void onPause() {
        super.onPause();

        // clear() unsubscribes everything but leaves the composite usable for the subscriptions
        // that onResume adds again. unsubscribe() would instead cancel every later add at once.
        subscriptions.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(INSTANCE_STATE_REGISTERING, registering);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // The response subscription is set up and the flag is set before registerTeam
                // starts the request.
                register(false);
                tournamentRepository.registerTeam(eventId, categoryId, teamName, players);
                break;
        }
    }

    private void loadEventCategory() {
        // Reloaded on every resume because onPause drops the subscription. A null EventCategory
        // leaves the views unchanged.
        Subscription subscription = tournamentRepository.getEventCategory(eventId, categoryId).subscribe(new BaseSubscriber(TAG) {
            @Override
            public void onNext(Object eventCategory) {
                onEventCategoryLoaded((EventCategory) eventCategory);
            }

            public void onEventCategoryLoaded(EventCategory eventCategory) {
                if (eventCategory != null) {
                    showEventAndCategory(eventCategory.event, eventCategory.category);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        subscriptions.add(subscription);
    }

    private void loadCaptain() {
        // A null player is ignored by showCaptain, leaving the captain view as it was.
        Subscription subscription = playerRepository.getCurrentPlayer().subscribe(new ErrorToastSubscriber(TAG) {
            @Override
            public void onNext(Object player) {
                onCaptainLoaded((Player) player);
            }

            public void onCaptainLoaded(Player captain) {
                showCaptain(captain);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * The flag is set before subscribing and is cleared only on a response or an error. A pause in
     * between leaves it true, and the next onResume re-subscribes.
     */
    private void register(boolean continuePrevious) {
        registering = true;
        showProgressOverlay();

        Subscription subscription = tournamentRepository.getTeamRegistrationObservable(continuePrevious).subscribe(new ErrorToastSubscriber(TAG) {
            @Override
            public void onNext(Object response) {
                onRegistrationResponse((TeamRegistrationResponse) response);
            }

            public void onRegistrationResponse(TeamRegistrationResponse response) {
                registering = false;
                hideProgressOverlay();

                // A null response and a response with success false both go down the error path.
                if (response != null && response.success) {
                    if (listener != null) {
                        listener.showSuccess();
                    }


                } else {
                    showRegistrationErrors(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                registering = false;
                hideProgressOverlay();

                // After a stream error the listener receives nulls for both the team message and
                // the player errors.
                showRegistrationErrors(null);
            }
        });

        subscriptions.add(subscription);
    }

    /**
     * Does nothing without a listener. A null response is passed on as (null, null).
     */
    private void showRegistrationErrors(TeamRegistrationResponse response) {
        if (listener != null) {
            if (response != null) {
                listener.showRegistrationErrors(response.errorMessage, response.playerErrors);
            } else {
                listener.showRegistrationErrors(null, null);
            }
        }
    }

    private void showCaptain(Player captain) {
        if (captain != null) {
            viewTeamCaptain.setPlayerWithDescription(captain, getString(R.string.team_you_captain));
        }
    }

    private void showEventAndCategory(Event event, Category category) {
        if (event != null) {
            viewEvent.setEvent(event);
            // If the event has terms text, it is inserted into the linked HTML string. Otherwise
            // the plain string without a link is used.
            if (!TextUtils.isEmpty(event.registrationTermsAndConditions)) {
                String text = getString(R.string.registration_event_terms_and_conditions_with_link, event.registrationTermsAndConditions);
                AndroidUtils.setHtmlText(tvTermsAndConditions, text);
            } else {
                tvTermsAndConditions.setText(getString(R.string.registration_event_terms_and_conditions));
            }
        }

        if (category != null) {
            viewCategory.bindCategory(category);

            // Price information is shown only for priced categories. The organizer link is added
            // only when the event, its organizer and a non-empty website are all present.
            if (category.hasPrice()) {
                if (event != null && event.organizer != null && !TextUtils.isEmpty(event.organizer.website)) {
                    String text = getString(R.string.registration_price_information_with_link, category.getFormattedPrice(getContext()), event.organizer.website);
                    AndroidUtils.setHtmlText(tvInfo, text);
                } else {
                    tvInfo.setText(getString(R.string.registration_price_information, category.getFormattedPrice(getContext())));
                }

                tvInfo.setVisibility(View.VISIBLE);
            } else {
                tvInfo.setVisibility(View.GONE);
            }
        }
    }

    private void showPlayers() {
        // Existing rows are cleared first, so rebuilding the list after view recreation does not
        // add duplicate rows.
        playersLayout.removeAllViews();
        for (int i = 0; i < players.size(); i++) {
            TeamPlayerView playerView = new TeamPlayerView(getActivity());
            playerView.setPlayer(players.get(i));
            playersLayout.addView(playerView);
        }
    }

    private void applyTextStyles() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(),
                tvTeamName,
                playersSubheader);
    }
}
