/*
 * Shows a player's events in a PlayerEventsAdapter and, when the player is the signed-in user,
 * also that user's pending invitations and an invitation-code row. onCreate reads playerId from
 * the arguments, onCreateView binds the views, and onActivityCreated then builds the adapter on
 * them. Each onResume starts the invitation and event loads from PlayerRepository, and their
 * subscriptions collect in one CompositeSubscription that onPause clears, so results arriving
 * after pause are no longer delivered. A submitted invitation code opens TeamActivity.
 */
package com.selderio.fiba3x3.ui.players;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.PlayerRepository;
import com.selderio.fiba3x3.model.PlayerEvent;
import com.selderio.fiba3x3.model.PlayerEvents;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.teams.TeamActivity;
import com.selderio.fiba3x3.ui.views.EmptyView;
import com.selderio.fiba3x3.util.AccountUtils;

import java.util.List;

/**
 * Displays a player's upcoming and past events.
 */
public class PlayerEventsFragment extends FibaFragment implements PlayerEventsAdapter.InvitationCodeListener {
    public static String TAG = PlayerEventsFragment.class.getName();

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;

    @InjectView(R.id.empty_view)
    EmptyView viewEmpty;

    /**
     * Taken from the host activity in onAttach and handed to the adapter for item clicks.
     */
    private PagingRecyclerAdapter.OnItemClickListener listener;
    private PlayerRepository playerRepository;
    private String playerId;
    private PlayerEventsAdapter adapter;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Stores playerId in the arguments bundle, which the framework keeps across fragment
     * recreation, so onCreate can read it back.
     */
    public static Fragment newInstance(String playerId) {
        Fragment fragment = new PlayerEventsFragment();
        Bundle args = new Bundle();
        args.putString("playerId", playerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnItemClickListener; a failed cast is rethrown with
            // a message naming the activity and the required interface.
            listener = (PagingRecyclerAdapter.OnItemClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement "
                    + PagingRecyclerAdapter.OnItemClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.playerId = getArguments().getString("playerId");
        this.playerRepository = PlayerRepository.getInstance();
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

        // The invitation-code row is shown only when the viewed player is the current user.
        adapter = new PlayerEventsAdapter(AccountUtils.isCurrentUser(getActivity(), playerId));
        adapter.setOnItemClickListener(listener);
        adapter.setInvitationCodeListener(this);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        viewEmpty.setText(getString(R.string.player_no_events));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadInvitations();
        loadEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear unsubscribes any loads still running but, unlike unsubscribe, keeps the composite
        // usable, so the next onResume can add new subscriptions to it.
        subscriptions.clear();
    }

    @Override
    public void onInvitationCodeSubmitted(String invitationCode) {
        // Blank input such as three spaces has a trimmed length of 0 and is ignored.
        if (!TextUtils.isEmpty(invitationCode) && TextUtils.getTrimmedLength(invitationCode) != 0) {
            TeamActivity.startWithInvitation(getActivity(), invitationCode);
        }
    }

    private void loadInvitations() {
        // Invitations are requested only for the current user's own profile; for other players the
        // adapter's invitation list stays empty.
        if (AccountUtils.isCurrentUser(getActivity(), playerId)) {
            Subscription subscription = playerRepository.getPlayerEventInvitations()
                    .subscribe(new ErrorToastSubscriber(TAG){
                        @Override
                        public void onNext(Object response) {
                            onInvitationsLoaded((PlayerEvents) response);
                        }

                        public void onInvitationsLoaded(PlayerEvents events) {
                            hideProgressOverlay();
                            // A null response leaves the current invitations unchanged.
                            if (events != null) {
                                showInvitations(events.events);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideProgressOverlay();
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    private void loadEvents() {
        // Both the success path and the error path of this request hide the overlay again.
        showProgressOverlay();
        Subscription subscription = playerRepository.getPlayerEvents(playerId)
                .subscribe(new ErrorToastSubscriber(TAG){
                    @Override
                    public void onNext(Object response) {
                        onEventsLoaded((PlayerEvents) response);
                    }

                    public void onEventsLoaded(PlayerEvents events) {
                        hideProgressOverlay();
                        if (events != null) {
                            showEvents(events.events);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressOverlay();
                    }
                });
        subscriptions.add(subscription);
    }

    private void showInvitations(List<PlayerEvent> invitations) {
        adapter.updateInvitations(invitations);
    }

    private void showEvents(List<PlayerEvent> events) {
        adapter.setItems(events, null, null);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The empty view is toggled only for other players; for the current user this method
        // leaves its visibility unchanged.
        if (!AccountUtils.isCurrentUser(getActivity(), playerId)) {
            viewEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

}
