/*
 * Lets the user enter a team name and choose up to three players to register for one event
 * category, with the current player shown as captain. The name is checked locally for length, then
 * checked remotely through tournamentRepository. The Next button is enabled only when the server
 * has accepted the current name and at least two players are added. The host activity must
 * implement SelectionListener and TeamSubmitListener: it opens the add-player screen, returns
 * results through updatePlayer, and receives the name and players on Next. All Rx work goes into
 * one CompositeSubscription that is cleared on pause and started again on resume.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.PlayerRepository;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerError;
import com.selderio.fiba3x3.model.ValidateResponse;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.views.CategoryView;
import com.selderio.fiba3x3.ui.views.EventView;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RegisterTeamFragment extends ToolbarFragment implements View.OnClickListener,
        TeamPlayerView.OnPlayerActionListener {

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_ADDED_PLAYERS = "addedPlayers";
    private static final String STATE_VALID_TEAM = "validTeam";
    private static final String STATE_ERROR_MESSAGE = "errorMessage";
    private static final String STATE_PLAYER_ERRORS = "playerErrors";

    protected final static String TAG = RegisterTeamFragment.class.getName();

    /**
     * Collects every running request. Clearing it unsubscribes them all, and new subscriptions can
     * still be added afterwards.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private SelectionListener selectionListener;
    private TeamSubmitListener submitListener;

    @InjectView(R.id.error_message)
    TextView tvErrorMessage;
    @InjectView(R.id.event)
    EventView viewEvent;
    @InjectView(R.id.category)
    CategoryView viewCategory;
    @InjectView(R.id.eligibility)
    TextView tvEligibility;
    @InjectView(R.id.edit_team_name_layout)
    TextInputLayout editTeamNameLayout;
    @InjectView(R.id.edit_team_name)
    EditText editTeamName;
    @InjectView(R.id.players_subheader)
    TextView playersSubheader;
    @InjectView(R.id.team_captain)
    TeamPlayerView viewTeamCaptain;
    @InjectView(R.id.add_players_layout)
    LinearLayout addPlayersLayout;
    @InjectView(R.id.btn_next)
    Button btnNext;

    private String eventId;
    private String categoryId;
    private Player captain;
    private List<Player> addedPlayers = new ArrayList<>();
    /**
     * True only after the server accepted the exact trimmed text now in the field. Every edit
     * resets it.
     */
    private boolean validTeam = false;
    private TournamentRepository tournamentRepository;
    private PlayerRepository playerRepository;
    /**
     * Server-side errors passed in through setErrors: a general message shown above the form, and
     * per-player errors matched onto rows.
     */
    private String errorMessage;
    private List<PlayerError> playerErrors;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because addedPlayers starts as an ArrayList and is only ever restored
        // from this same key.
        outState.putSerializable(STATE_ADDED_PLAYERS, (ArrayList<Player>) addedPlayers);
        outState.putBoolean(STATE_VALID_TEAM, validTeam);
        outState.putSerializable(STATE_ERROR_MESSAGE, errorMessage);
        outState.putSerializable(STATE_PLAYER_ERRORS, (ArrayList<PlayerError>) playerErrors);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            selectionListener = (SelectionListener) getActivity();
            submitListener = (TeamSubmitListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " +
                    SelectionListener.class.getSimpleName() + " and " +
                    TeamSubmitListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle. These two ids scope every
        // repository call made here.
        eventId = getArguments().getString("eventId");
        categoryId = getArguments().getString("categoryId");
        // On a fresh start the fields keep their initial values: an empty player list, an
        // unvalidated name and no errors.
        if (savedInstanceState != null) {
            addedPlayers = (List<Player>) savedInstanceState.getSerializable(STATE_ADDED_PLAYERS);
            validTeam = savedInstanceState.getBoolean(STATE_VALID_TEAM, false);
            errorMessage = savedInstanceState.getString(STATE_ERROR_MESSAGE);
            playerErrors = (List<PlayerError>) savedInstanceState
                    .getSerializable(STATE_PLAYER_ERRORS);
        }
        playerRepository = PlayerRepository.getInstance();
        tournamentRepository = TournamentRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_team, container, false);
        // Binds the annotated view fields. This must run before onActivityCreated touches any of
        // them.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The watcher and the Next button state both depend on the views bound in onCreateView.
        applyFonts();
        btnNext.setOnClickListener(this);
        // Redisplays any error message restored from saved state.
        showErrorMessage();
        setupTeamNameValidation();
        // Builds the three player rows and sets the Next button from the restored list and name
        // validity.
        refreshPlayers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three loads run on every resume because onPause clears every subscription. A name
        // check dropped there is started again for a name not yet accepted.
        loadEvent();
        loadCategory();
        loadCaptain();
        String teamName = trimmedText(editTeamName.getText());
        // Uses the same bounds as the watcher, 1 to 20 trimmed characters. An empty or over-long
        // name sends no request.
        if (!validTeam && teamName.length() > 0 && teamName.length() <= 20) {
            validateTeamName(teamName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes every pending load and name check, so no callback arrives while the
        // fragment is paused.
        subscriptions.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AndroidUtils.hideKeyboard(getActivity(), editTeamName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                AndroidUtils.hideKeyboard(getActivity(), editTeamName);
                // Passes the trimmed name and the fragment's own list of players, not a copy.
                if (submitListener != null) {
                    submitListener.openConfirmation(
                            trimmedText(editTeamName.getText()),
                            addedPlayers);
                }
                break;
        }
    }

    @Override
    public void onPlayerRemoved(String playerId) {
        // Only the first match is removed. The break is also needed because removing during a
        // for-each and then continuing would throw ConcurrentModificationException.
        for (Player player : addedPlayers) {
            if (player.hasEqualIdentity(playerId)) {
                addedPlayers.remove(player);
                break;
            }
        }
        // Rebuilds the rows and re-checks the Next button, which needs at least two players.
        refreshPlayers();
    }

    @Override
    public void onPlayerClicked(String playerId) {
        if (selectionListener != null) {
            // Collects the id field of every added player and passes it to the add-player screen
            // along with the clicked row's key.
            Set<String> addedPlayerIds = new HashSet<>();
            for (Player player : addedPlayers) {
                addedPlayerIds.add(player.id);
            }
            selectionListener.openAddPlayer(addedPlayerIds, playerId);
        }
    }

    private void setupTeamNameValidation() {
        // An empty field shows the required error at once, without waiting for an edit.
        if (TextUtils.getTrimmedLength(editTeamName.getText()) == 0) {
            showError(editTeamNameLayout, getString(R.string.registration_team_name_required));
        }
        editTeamName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher can fire while the fragment is detached, and getString would then
                // throw.
                if (!isAdded()) {
                    return;
                }

                int length = TextUtils.getTrimmedLength(s);
                // Any edit invalidates the last server answer and disables Next until a response
                // for this exact text arrives.
                validTeam = false;
                updateNextButton();
                // Example: "  abc  " trims to length 3 and sends a request for "abc". A
                // 21-character name only shows the too-long error, and a blank one shows the
                // required error.
                if (length == 0) {
                    showError(editTeamNameLayout, getString(R.string.registration_team_name_required));
                } else if (length > 20) {
                    showError(editTeamNameLayout, getString(R.string.registration_team_name_too_long, 20));
                } else {
                    editTeamNameLayout.setError(null);
                    // A request goes out for each edit within range. Answers for older text are
                    // dropped in onNext by comparing them with the field.
                    validateTeamName(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showError(TextInputLayout inputLayout, String errorMessage) {
        inputLayout.setError(errorMessage);
        // An empty message clears the error and also hides the error area. validateTeamName relies
        // on this by passing "" when the name is accepted.
        inputLayout.setErrorEnabled(!TextUtils.isEmpty(errorMessage));
    }

    /**
     * Applies a player returned from the add-player screen; a null player is ignored. With a null
     * or empty replacePlayerId the player is appended. Otherwise it replaces the first player
     * matching that identity, and nothing changes if none matches.
     */
    public void updatePlayer(Player newPlayer, String replacePlayerId) {
        if (newPlayer == null) {
            return;
        }
        if (!TextUtils.isEmpty(replacePlayerId)) {
            for (int i = 0; i < addedPlayers.size(); i++) {
                if (addedPlayers.get(i).hasEqualIdentity(replacePlayerId)) {
                    addedPlayers.set(i, newPlayer);
                    break;
                }
            }
        } else {
            addedPlayers.add(newPlayer);
        }
        // Redraws the rows so the new or replaced player appears, then re-checks the Next button.
        refreshPlayers();
    }

    /**
     * Stores server errors and redraws the message, the captain row and the player rows. The views
     * must already be bound when this is called.
     */
    public void setErrors(String errorMessage, List<PlayerError> playerErrors) {
        this.errorMessage = errorMessage;
        this.playerErrors = playerErrors;
        showErrorMessage();
        // refreshPlayers never rebuilds the captain row, so its errors are applied here
        // separately.
        showCaptain();
        refreshPlayers();
    }

    private void showErrorMessage() {
        if (TextUtils.isEmpty(errorMessage)) {
            tvErrorMessage.setVisibility(View.GONE);
        } else {
            tvErrorMessage.setText(errorMessage);
            tvErrorMessage.setVisibility(View.VISIBLE);
        }
    }

    private String trimmedText(CharSequence s) {
        return s.toString().trim();
    }

    private void validateTeamName(final String teamName) {
        // Logs without the name itself.
        Log.d(TAG, String.format("Validating team name"));
        // Checks the name within this event and category. The subscription is added to the
        // composite, so onPause cancels it.
        Subscription subscription = tournamentRepository.validateTeamName(eventId, categoryId, teamName)
                .subscribe(new ErrorToastSubscriber<ValidateResponse>(TAG) {
                    @Override
                    public void onNext(ValidateResponse response) {
                        // Ignore results for a name that has been edited since the request
                        String currentValue = trimmedText(editTeamName.getText());
                        if (currentValue.equals(teamName)) {
                            // A true status accepts the name. Next then enables only if at least
                            // two players are also added.
                            validTeam = response.status;
                            showError(editTeamNameLayout, validTeam ? ""
                                    : getString(R.string.registration_team_name_already_used));
                            updateNextButton();
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        String currentValue = trimmedText(editTeamName.getText());
                        // The toast appears only if the failed request was for the text still in
                        // the field.
                        if (currentValue.equals(teamName)) {
                            Toast.makeText(getActivity(), getString(
                                    R.string.registration_team_name_validation_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadEvent() {
        // Cached lookups by id. A null event or category is skipped when shown.
        Subscription subscription = tournamentRepository.getCachedEvent(eventId)
                .subscribe(new BaseSubscriber<Event>(TAG) {
                    @Override
                    public void onNext(Event event) {
                        showEvent(event);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadCategory() {
        Subscription subscription = tournamentRepository.getCachedCategory(categoryId, eventId)
                .subscribe(new BaseSubscriber<Category>(TAG) {
                    @Override
                    public void onNext(Category category) {
                        showCategory(category);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
        subscriptions.add(subscription);
    }

    private void loadCaptain() {
        Subscription subscription = playerRepository.getCurrentPlayer()
                .subscribe(new BaseSubscriber<Player>(TAG) {
                    @Override
                    public void onNext(Player player) {
                        // Kept so that setErrors can redraw the captain row with errors later.
                        captain = player;
                        showCaptain();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                    }
                });
        subscriptions.add(subscription);
    }

    private void showCaptain() {
        if (captain != null) {
            viewTeamCaptain.setPlayerWithDescription(captain, getString(R.string.team_you_captain));
            showPlayerErrors(viewTeamCaptain, captain);
        }
    }

    private void showPlayerErrors(TeamPlayerView playerView, Player player) {
        // With no errors at all, any earlier error on the row is cleared.
        if (playerErrors == null || playerErrors.isEmpty()) {
            playerView.setError(null);
        } else {
            StringBuilder error = new StringBuilder();
            for (PlayerError playerError : playerErrors) {
                // External players are matched on the error's email and others on its player id.
                // Example: two errors "A" and "B" for the same player show as "A\nB".
                boolean matched =
                        player.hasEqualIdentity(player.isExternal ? playerError.playerEmail
                                : playerError.playerId);
                if (matched) {
                    if (error.length() != 0) {
                        error.append("\n");
                    }
                    error.append(playerError.errorMessage);
                }
            }
            // An empty builder means no error matched this player, so the row's error is cleared.
            if (error.length() != 0) {
                playerView.setError(error.toString());
            } else {
                playerView.setError(null);
            }
        }
    }

    private void showEvent(Event event) {
        if (event != null) {
            viewEvent.setEvent(event);
        }
    }

    private void showCategory(Category category) {
        if (category != null) {
            viewCategory.bindCategory(category);
            TextViewUtils.setTextOrHide(tvEligibility, category.registrationEligibilityText);
        }
    }

    /**
     * Always draws three rows. Filled rows are keyed by email for external players and by id
     * otherwise. The first empty row is the active add slot with a null key, and any later empty
     * rows are overlaid. Example: with one player, row 0 shows that player, row 1 is the add slot
     * marked required, and row 2 is overlaid and marked optional.
     */
    private void refreshPlayers() {
        updateNextButton();

        // Old rows are removed first; otherwise every refresh would append three more.
        addPlayersLayout.removeAllViews();
        for (int i = 0; i < 3; i++) {
            TeamPlayerView playerView = new TeamPlayerView(getActivity());
            if (i < addedPlayers.size()) {
                Player player = addedPlayers.get(i);
                playerView.setPlayer(player);
                playerView.setActionListener(this,
                        player.isExternal ? player.email : player.id, true);
                showPlayerErrors(playerView, player);
            } else {
                playerView.setNameAndDescriptionRes(R.string.registration_add_player,
                        i < 2 ? R.string.registration_required : R.string.registration_optional);
                if (i == addedPlayers.size()) {
                    playerView.setActionListener(this, null, false);
                } else {
                    playerView.applyForegroundOverlay();
                }
            }
            addPlayersLayout.addView(playerView);
        }
    }

    private void updateNextButton() {
        // Example: two players and an accepted name enable the button. Three players with an
        // unvalidated name leave it disabled.
        boolean enabled = addedPlayers.size() >= 2 && validTeam;
        btnNext.setEnabled(enabled);
        // On Lollipop and above, the disabled state is also shown by multiplying the background
        // with the disabled colour. The filter is removed again once the button is enabled.
        if (AndroidUtils.isAtLeastLollipop()) {
            if (enabled) {
                btnNext.getBackground().setColorFilter(null);
            } else {
                btnNext.getBackground().setColorFilter(
                        ContextCompat.getColor(getActivity(), R.color.button_disabled_light),
                        PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    private void applyFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(), editTeamName, playersSubheader);
    }

    /**
     * Implemented by the host activity, as checked in onAttach. A null replacePlayerId means the
     * chosen player is appended.
     */
    public interface SelectionListener {
        void openAddPlayer(Set<String> addedPlayerIds, String replacePlayerId);
    }

    public interface TeamSubmitListener {
        void openConfirmation(String teamName, List<Player> players);
    }
}
