/*
 * Shows events in a RecyclerView, either suggested nearby events or the results of a search
 * filter, and switches between the two through setEventSource. onCreate restores or defaults the
 * source and filter, and onCreateView sets up the list and calls setEventSource, which starts a
 * load. The search menu item opens EventSearchActivity with request code 1; a RESULT_OK reply
 * stores the returned filter and switches to FILTERED. Each load shows a progress overlay and
 * subscribes to a repository observable. On a response it builds an adapter and hands it to
 * showAdapter. Source and filter are written to the saved state under the same keys restoreState
 * reads.
 */
package com.selderio.fiba3x3.ui.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.EventList;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.ui.events.search.EventSearchActivity;
import com.selderio.fiba3x3.ui.helpers.InjectedFragment;

public class EventsFragment extends InjectedFragment {

  private static final String TAG = EventsFragment.class.getSimpleName();

  @InjectView(R.id.recycler_view)
  RecyclerView recyclerView;

  private EventSource eventSource;
  /**
   * The current search filter; it is reset to the default whenever the source becomes SUGGESTED,
   * and is saved with the instance state.
   */
  EventSearchFilter searchFilter;

  /**
   * The bundle is ignored; the fragment gets no arguments and starts from the defaults in
   * restoreState.
   */
  public static Fragment newInstance(Bundle bundle) {
    return new EventsFragment();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_events;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before onCreateView, because setEventSource switches on eventSource and a switch on
    // a null enum throws NullPointerException.
    restoreState(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    setHasOptionsMenu(true);
    setupRecyclerView();
    // Runs on every view creation, so rebuilding the view always reloads the current source from
    // the repository.
    setEventSource(eventSource);
    return view;
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      eventSource = EventSource.SUGGESTED;
      searchFilter = EventSearchFilter.createDefault();
    } else {
      searchFilter = EventSearchFilter.fromBundle(savedInstanceState.getBundle("searchFilter"));
      // These keys must match the ones written in onSaveInstanceState.
      eventSource = (EventSource) savedInstanceState.getSerializable("eventSource");
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_event_search, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch(item.getItemId()) {
      case R.id.action_event_search:
        // Request code 1 must match the check in onActivityResult, or the chosen filter is never
        // applied.
        EventSearchActivity.startForResult(this, searchFilter, 1);
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBundle("searchFilter", EventSearchFilter.toBundle(searchFilter));
    outState.putSerializable("eventSource", eventSource);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
      // On RESULT_OK the reply intent is expected to carry the filter bundle; the filter is
      // replaced before loading, so loadFilteredEvents uses it.
      searchFilter = EventSearchFilter.fromBundle(data.getBundleExtra(EventSearchActivity.SEARCH_FILTER_RESULT));
      setEventSource(EventSource.FILTERED);
    }
  }

  private void setupRecyclerView() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
  }

  private void setEventSource(EventSource eventSource) {
    this.eventSource = eventSource;
    switch(eventSource) {
      case SUGGESTED:
        // Resetting here means a later search screen opens with default criteria rather than the
        // last filtered ones.
        searchFilter = EventSearchFilter.createDefault();
        loadSuggestedEvents();
        break;
      case FILTERED:
        loadFilteredEvents();
        break;
    }
  }

  private void loadSuggestedEvents() {
    showProgressOverlay();
    TournamentRepository.getInstance().getNearbyEvents(getActivity())
            .subscribe(new LoadSubscriber(TAG) {
              @Override public void onNext(Object response) {
                // The cast assumes the nearby-events observable emits an EventList.
                showSuggestedEvents((EventList) response);
              }

              /**
               * Display suggested events
               *
               * @param eventList events to display
               */
              public void showSuggestedEvents(EventList eventList) {
                PlaceEventListAdapter adapter = new PlaceEventListAdapter(getActivity(), eventList);
                showAdapter(adapter);
              }
            });
  }

  private void loadFilteredEvents() {
    showProgressOverlay();
    TournamentRepository.getInstance().searchEvents(searchFilter)
            .subscribe(new LoadSubscriber(TAG) {
              @Override public void onNext(Object response) {
                showFilteredEvents((EventList) response);
              }

              /**
               * Display filtered events based on supplied filter
               * @param eventList filtered events
               */
              public void showFilteredEvents(EventList eventList) {
                EventSearchListAdapter adapter = new EventSearchListAdapter(searchFilter, eventList);
                showAdapter(adapter);
              }
            });
  }

  private void showAdapter(EventListAdapter<?> adapter) {
    // Routes the adapter's observable to an EventOpenHandler tied to the current activity, then
    // replaces whatever adapter the list showed before.
    adapter.getObservable().subscribe(new EventOpenHandler(getActivity()));
    recyclerView.setAdapter(adapter);
  }

  /**
   * Stored through putSerializable, which works because Java enums are serializable.
   */
  private enum EventSource {SUGGESTED, FILTERED}
}
