/*
 * Shows a category's standings as a list with pull-to-refresh and a toolbar refresh action.
 * newInstance stores the event and category ids in the arguments, and onCreate reads them back.
 * onActivityCreated connects a StandingAdapter to the bound recycler view, and onResume fetches
 * standings only while that adapter is empty. Every fetch goes through loadStandings, which
 * subscribes to the repository and keeps the subscription in a CompositeSubscription that onPause
 * and refreshes clear. The toolbar item and the swipe gesture are locked together while a fetch
 * runs and unlocked by either the result or the error path.
 */
package com.selderio.fiba3x3.ui.categories;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.Standing;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.views.EmptyView;

import java.util.List;

public class StandingsFragment extends FibaFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = StandingsFragment.class.getSimpleName();

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout layoutSwipeRefresh;

    @InjectView(R.id.empty_view)
    EmptyView viewEmpty;

    /**
     * The host activity, cast in onAttach and given to the adapter as its item click listener.
     */
    private PagingRecyclerAdapter.OnItemClickListener listener;
    private StandingAdapter adapter;
    private TournamentRepository repository;

    private MenuItem refreshItem;
    /**
     * Holds the running fetch. clear() unsubscribes it without closing the composite, so later
     * fetches can still be added.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    private String eventId;
    private String categoryId;

    /**
     * The keys used here are the ones onCreate reads, so changing one side alone yields null ids.
     */
    public static Fragment newInstance(String eventId, String categoryId) {
        Fragment fragment = new StandingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eventId", eventId);
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Attaching to an activity that lacks the listener interface fails here, with the
            // interface's name in the message.
            listener = (PagingRecyclerAdapter.OnItemClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + PagingRecyclerAdapter.OnItemClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required for the refresh menu item to be created at all.
        setHasOptionsMenu(true);

        eventId = getArguments().getString("eventId");
        categoryId = getArguments().getString("categoryId");

        repository = TournamentRepository.getInstance();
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

        viewEmpty.setText(getString(R.string.standings_not_available));

        adapter = new StandingAdapter();
        adapter.setOnItemClickListener(listener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        layoutSwipeRefresh.setEnabled(true);
        layoutSwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only an empty adapter triggers a fetch, so a resumed screen keeps its rows. The controls
        // are locked before fetching to block a parallel request.
        if (adapter.isEmpty()) {
            updateRefreshState(false);
            loadStandings(false, false);
        }

        adapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Refresh is re-enabled and the spinner and overlay stopped before clearing, so leaving
        // mid-load does not leave the controls locked on return.
        updateRefreshState(true);
        layoutSwipeRefresh.setRefreshing(false);
        hideProgressOverlay();
        subscriptions.clear();

        adapter.pause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_standings_and_schedule, menu);
        // Until this runs, refreshItem is null and updateRefreshState only toggles the swipe
        // layout; from here on both controls change together.
        refreshItem = menu.findItem(R.id.action_refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_refresh:
                updateRefreshState(false);
                loadStandings(true, false);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Disabling dims the menu icon to alpha 64 of 255 and turns off the swipe gesture. The null
     * check covers calls made before the menu exists.
     */
    private void updateRefreshState(boolean enabled) {
        if (refreshItem != null) {
            refreshItem.setEnabled(enabled);
            refreshItem.getIcon().setAlpha(enabled ? 255 : 64);
        }
        layoutSwipeRefresh.setEnabled(enabled);
    }

    // A silent refresh (from the swipe gesture) shows no progress overlay.
    private void loadStandings(boolean isRefresh, boolean isSilent) {
        // A refresh first drops a pending fetch, so a late older response cannot overwrite newer
        // rows. A first load skips that step and always shows the overlay.
        if (isRefresh) {
            subscriptions.clear();
            if (!isSilent) {
                showProgressOverlay();
            }
        } else {
            showProgressOverlay();
        }

        Subscription subscription = repository.getCategoryStandings(eventId, categoryId)
                .subscribe(new ErrorToastSubscriber(TAG) {
                    @Override
                    public void onNext(Object response) {
                        // The unchecked cast relies on getCategoryStandings emitting a List of
                        // Standing.
                        handleStandings((List<Standing>) response);
                    }

                    public void handleStandings(List<Standing> standings) {
                        layoutSwipeRefresh.setRefreshing(false);
                        hideProgressOverlay();
                        updateRefreshState(true);

                        // A null result keeps the current rows, and the empty view is then set
                        // from the adapter's contents either way.
                        if (standings != null) {
                            adapter.setItems(standings, null, null);
                        }

                        viewEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The parent subscriber reports the error. Only the spinner, overlay and
                        // controls are reset here, and the empty view keeps its previous
                        // visibility.
                        super.onError(e);

                        layoutSwipeRefresh.setRefreshing(false);
                        hideProgressOverlay();
                        updateRefreshState(true);
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void onRefresh() {
        // The swipe gesture shows its own spinner, so this fetch is silent and shows no overlay.
        updateRefreshState(false);
        loadStandings(true, true);
    }
}
