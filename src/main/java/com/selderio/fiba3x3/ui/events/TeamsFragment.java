/*
 * Lists the teams of an event, or of one category when a category id is given, in a paged,
 * pull-to-refresh RecyclerView. onCreate reads the arguments set by newCategoryInstance.
 * onActivityCreated builds and wires a TeamsAdapter, which is flat when a category id is set, and
 * onResume loads the first page only while the adapter is empty. The adapter asks for later pages
 * through onCursorChanged, and a swipe reloads from the start. Every request goes through
 * loadTeams, and its subscriptions are held in one CompositeSubscription that is cleared on pause
 * and on refresh. The host activity must implement TeamActionListener, which onAttach checks.
 */
package com.selderio.fiba3x3.ui.events;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.TeamList;
import com.selderio.fiba3x3.ui.helpers.CursorPagingAdapter;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;
import com.selderio.fiba3x3.ui.views.EmptyView;

public class TeamsFragment extends FibaFragment
    implements SwipeRefreshLayout.OnRefreshListener, CursorPagingAdapter.OnCursorChangedListener {

  private static final String TAG = TeamsFragment.class.getName();

  @InjectView(R.id.swipe_refresh_layout) SwipeRefreshLayout layoutSwipeRefresh;
  @InjectView(R.id.recycler_view) RecyclerView recyclerView;
  @InjectView(R.id.empty_view) EmptyView viewEmpty;

  private TournamentRepository tournamentRepository;
  private TeamsAdapter adapter;
  private TeamsAdapter.TeamActionListener listener;

  private String eventId;
  private String categoryId;

  /**
   * Holds pending team requests; clearing it unsubscribes them, so no late response updates the
   * views after a pause or a refresh.
   */
  private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

  public static Fragment newInstance(String eventId) {
    return newCategoryInstance(eventId, null);
  }

  public static Fragment newCategoryInstance(String eventId, String categoryId) {
    TeamsFragment fragment = new TeamsFragment();

    Bundle args = new Bundle();
    args.putString("eventId", eventId);
    args.putString("categoryId", categoryId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // A host that does not implement the interface fails here, with a message naming the
      // activity.
      listener = (TeamsAdapter.TeamActionListener) getActivity();
    } catch (ClassCastException e) {
      throw new ClassCastException(
          activity.toString() + " must implement " + TeamsAdapter.TeamActionListener.class.getSimpleName());
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle args = getArguments();
    // Arguments exist only when the fragment was made through newInstance or newCategoryInstance;
    // otherwise getArguments is null and this line throws.
    eventId = args.getString("eventId");
    categoryId = args.getString("categoryId");
    tournamentRepository = TournamentRepository.getInstance();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View parentView = inflater.inflate(R.layout.fragment_default_list, container, false);
    ButterKnife.inject(this, parentView);
    return parentView;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    adapter = new TeamsAdapter();
    // With a category id every team shares one category, so the adapter is made flat and shows no
    // headers.
    adapter.setFlat(!TextUtils.isEmpty(categoryId));
    adapter.setTeamActionListener(listener);
    adapter.setCursorListener(this);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);

    layoutSwipeRefresh.setEnabled(true);
    layoutSwipeRefresh.setOnRefreshListener(this);
  }

  @Override public void onResume() {
    super.onResume();
    // Only an empty adapter triggers the first-page load, so pages already loaded survive a pause
    // and resume.
    if (adapter.isEmpty())
      loadTeams(null, null, null, false);

    adapter.resume();
  }

  @Override public void onPause() {
    super.onPause();
    layoutSwipeRefresh.setRefreshing(false);
    subscriptions.clear();
    adapter.pause();
  }

  private void loadTeams(String categoryId, Integer pageNumber, Integer subPageNumber,
      final boolean refresh) {

    // A refresh drops pending page loads and relies on the swipe indicator; only a first-page,
    // non-refresh load shows the overlay, and later pages show none.
    if (refresh) {
      subscriptions.clear();
    } else if (pageNumber == null) {
      showProgressOverlay();
    }

    Subscription subscription = buildRequest(categoryId, pageNumber, subPageNumber)
        .subscribe(new ErrorToastSubscriber(TAG) {
          @Override public void onNext(Object response) {
            onTeamsLoaded((TeamList) response);
          }

          public void onTeamsLoaded(TeamList teamList) {
            layoutSwipeRefresh.setRefreshing(false);

            // Load teams
            boolean hasNextPage = false;
            if (teamList != null) {
              // Passes the response's cursor fields so the adapter can request the following page
              // through onCursorChanged.
              adapter.setItemsWithCursor(teamList.teams, teamList.currentPageNum,
                  teamList.nextCategoryId, teamList.nextPageNum, teamList.nextSubPageNum);

              viewEmpty.setText(
                  getString(teamList.isTeamsHidden ? R.string.event_teams_not_announced
                      : R.string.event_no_teams));

              // hasNextPage stays true while the response names a next page.
              hasNextPage = teamList.nextPageNum != null;
            }

            // Set empty view state
            viewEmpty.setVisibility((!adapter.isEmpty() || hasNextPage) ? View.GONE : View.VISIBLE);

            // Hide the progress view, unless the list is empty and more pages can be loaded
            if (!adapter.isEmpty() || !hasNextPage) {
              hideProgressOverlay();
            }
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            layoutSwipeRefresh.setRefreshing(false);
            // Both indicators are cleared on failure, so neither the swipe spinner nor the overlay
            // stays on screen.
            hideProgressOverlay();
          }
        });
    subscriptions.add(subscription);
  }

  @Override public void onCursorChanged(String categoryId, Integer pageNumber, Integer subPageNumber) {
    // Load additional data
    loadTeams(categoryId, pageNumber, subPageNumber, false);
  }

  @Override public void onRefresh() {
    // Null cursor values request the first page again, and refresh set to true cancels requests
    // still pending.
    loadTeams(null, null, null, true);
  }

  private rx.Observable<TeamList> buildRequest(String categoryId, Integer pageNumber,
      Integer subPageNumber) {
    // With the fragment's own categoryId set, the category and sub-page arguments are ignored and
    // only pageNumber goes to getCategoryTeams. Otherwise the adapter's cursor category and sub
    // page are passed to getEventTeams.
    return TextUtils.isEmpty(this.categoryId) ? tournamentRepository.getEventTeams(eventId, categoryId, pageNumber,
        subPageNumber) : tournamentRepository.getCategoryTeams(eventId, this.categoryId, pageNumber);
  }
}
