/*
 * Fills the overview tab with one event's details. newInstance stores the event id in the
 * arguments, onCreate reads it back, and onCreateView binds the three section views. Every
 * onResume shows a progress overlay and subscribes to the cached event, and onPause cancels that
 * subscription. A delivered event is written, in turn, into the venue and dates section, the
 * description and website section, and the organizer section.
 */
package com.selderio.fiba3x3.ui.events;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;
import com.selderio.fiba3x3.ui.views.AboutView;
import com.selderio.fiba3x3.ui.views.InfoGroupView;
import com.selderio.fiba3x3.ui.views.OrganizerView;
import com.selderio.fiba3x3.util.DateParser;
import com.selderio.fiba3x3.util.FormatUtils;

/**
 * Shows event information that we got from the event loading API call.
 */
public class EventOverviewFragment extends FibaFragment {

    private static final String TAG = EventOverviewFragment.class.getName();

    // Extras

    private static final String EXTRA_EVENT_ID = "eventId";

    // State

    private String eventId;
    private TournamentRepository tournamentRepository;
    /**
     * Cleared on each pause; using clear keeps it reusable for the next resume's load.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @InjectView(R.id.info_group_view) InfoGroupView viewInfoGroup;
    @InjectView(R.id.about_view)      AboutView viewAbout;
    @InjectView(R.id.organizer_view)  OrganizerView viewOrganizer;

    /**
     * The id goes in the arguments rather than a constructor, so it survives the system recreating
     * the fragment.
     */
    public static Fragment newInstance(String eventId) {
        Fragment fragment = new EventOverviewFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance; a fragment created any other way has null
        // arguments and throws here.
        eventId = getArguments().getString(EXTRA_EVENT_ID);
        tournamentRepository = TournamentRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_event_overview, container, false);
        // Binding here means the views exist before onResume calls loadEvent.
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    private void loadEvent() {
        // The overlay is hidden again on the first event or on an error.
        showProgressOverlay();
        Subscription subscription = tournamentRepository.getCachedEvent(eventId)
                .subscribe(new ErrorToastSubscriber<Event>(TAG) {
                    @Override
                    public void onNext(Event event) {
                        hideProgressOverlay();
                        showEvent(event);
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressOverlay();
                    }
                });
        subscriptions.add(subscription);
    }

    private void showEvent(Event event) {
        // A null event leaves the overlay hidden and the sections unchanged.
        if (event == null) {
            return;
        }
        showInfo(event);
        showAbout(event);
        showOrganizer(event);
    }


    private void showInfo(Event event) {
        // Clearing first stops rows from duplicating, since every resume calls this again.
        viewInfoGroup.clearInfo();
        viewInfoGroup.addInfo(R.string.event_venue, event.location);
        // Both address lines go into a single address entry, one row per line.
        viewInfoGroup.addInfoRowsRes(R.string.event_address, new String[]{event.addressLine1, event.addressLine2});
        viewInfoGroup.addInfo(R.string.event_date, DateParser.formatDayMonthYear(event.startDate));
        viewInfoGroup.addInfo(R.string.event_registration_closes, DateParser.formatDayMonthYear(event.registrationEndDatetime));
        viewInfoGroup.addInfo(R.string.event_teams_registered, FormatUtils.toStringOrNull(event.teamsRegisteredCount));
        viewInfoGroup.setSubheaderIfNeeded(R.string.event_info);
    }

    private void showAbout(Event event) {
        viewAbout.setDescription(event.description);
        viewAbout.setWebsiteFromResource(R.string.event_website, event.website);
        viewAbout.setSubheaderIfNeeded(R.string.event_about);
    }

    private void showOrganizer(Event event) {
        // Without an organizer, the organizer view isn't touched and keeps whatever it showed
        // before.
        if (event.organizer != null) {
            viewOrganizer.setEvent(event);
            viewOrganizer.updateSubheaderVisibility();
        }
    }
}
