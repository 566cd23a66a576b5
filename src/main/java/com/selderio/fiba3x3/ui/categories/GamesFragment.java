/*
 * Shows the games of one event category in a pull-to-refresh list loaded from TournamentRepository
 * through an Rx subscription. Lifecycle order matters: onAttach captures the host as the click
 * listener, onCreate reads the IDs and the repository, onCreateView binds the views, and
 * onActivityCreated builds the adapter from both. onResume loads only when the adapter is still
 * empty, while onPause cancels any pending load, so results never arrive while the fragment is
 * paused.
 */
package com.selderio.fiba3x3.ui.categories;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.Game;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;
import com.selderio.fiba3x3.ui.views.EmptyView;

import java.util.List;

public class GamesFragment extends FibaFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = GamesFragment.class.getSimpleName();

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout layoutSwipeRefresh;

    @InjectView(R.id.empty_view)
    EmptyView viewEmpty;

    private TournamentRepository tournamentRepository;
    /**
     * Holds the in-flight load; clear() unsubscribes it but, unlike unsubscribe(), lets later
     * loads be added again.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private String eventId;
    private String categoryId;

    private GameAdapter adapter;
    /**
     * Host activity captured in onAttach and handed to the adapter so game rows can report team
     * taps.
     */
    private GameView.GameClickListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Casting here makes a host without GameClickListener fail at attach time rather than
            // on the first tap.
            listener = (GameView.GameClickListener) getActivity();
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement " + GameView.GameClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; a missing key leaves the ID null, and it is passed to the
        // repository as is.
        eventId = getArguments().getString("eventId");
        categoryId = getArguments().getString("categoryId");
        tournamentRepository = TournamentRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_default_list, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewEmpty.setText(getString(R.string.games_schedule_not_available));
        // Built here because it needs the listener from onAttach and the views from onCreateView,
        // which both run earlier.
        adapter = new GameAdapter();
        adapter.setListener(listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        layoutSwipeRefresh.setEnabled(true);
        layoutSwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to a filled list keeps it; fresh data then comes only from a swipe refresh.
        if (adapter.isEmpty()) {
            loadGames(false);
        }

        adapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner here because the clear below drops the callbacks that would otherwise
        // stop it.
        layoutSwipeRefresh.setRefreshing(false);
        subscriptions.clear();
        adapter.pause();
    }

    private void loadGames(boolean pullToRefresh) {
        // A refresh cancels any earlier load so only one result is applied, and relies on the
        // swipe spinner instead of the overlay; the initial load clears nothing.
        if (pullToRefresh) {
            subscriptions.clear();
        } else {
            showProgressOverlay();
        }
        Subscription subscription = tournamentRepository.getCategoryGames(eventId, categoryId).subscribe(new ErrorToastSubscriber(TAG) {
            @Override
            public void onNext(Object response) {
                // Unchecked cast: the repository's emission is assumed to be a List of Game.
                onGamesLoaded((List<Game>) response);
            }

            public void onGamesLoaded(List<Game> games) {
                layoutSwipeRefresh.setRefreshing(false);
                hideProgressOverlay();
                // A null result keeps the previous items; the empty view then follows whatever the
                // adapter holds.
                if (games != null) {
                    adapter.setItems(games, null, null);
                }
                viewEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // After the base subscriber's handling, only the loading indicators are reset; the
                // list and empty view are left as they were.
                super.onError(e);
                layoutSwipeRefresh.setRefreshing(false);
                hideProgressOverlay();
            }
        });
        // Registered so that onPause or the next refresh can cancel it.
        subscriptions.add(subscription);
    }

    @Override
    public void onRefresh() {
        loadGames(true);
    }

}
