/*
 * Shows the user's notifications as a paged, pull-to-refresh list backed by ProfileRepository.
 * onActivityCreated wires the adapter and listeners, and onResume loads the first page only while
 * the list is empty. onLoadMore requests later pages, and onRefresh reloads from the first page.
 * Every request is held in one CompositeSubscription that onPause clears. A tap opens the linked
 * screen when its ids are present, then marks the notification read on the server and dims the row
 * locally.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.os.Bundle;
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
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.model.Notification;
import com.selderio.fiba3x3.model.NotificationList;
import com.selderio.fiba3x3.ui.categories.CategoryActivity;
import com.selderio.fiba3x3.ui.events.EventActivity;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.news.NewsItemActivity;
import com.selderio.fiba3x3.ui.players.PlayerActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;
import com.selderio.fiba3x3.ui.views.EmptyView;

public class NotificationsFragment extends ToolbarFragment implements
        SwipeRefreshLayout.OnRefreshListener, PagingRecyclerAdapter.OnItemClickListener, PagingRecyclerAdapter.OnLoadMoreListener {

    private static final String TAG = NotificationsFragment.class.getName();

    @InjectView(R.id.empty_view)
    EmptyView viewEmpty;
    @InjectView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout layoutSwipeRefresh;
    @InjectView(R.id.recycler_view)
    RecyclerView viewRecycler;

    private ProfileRepository repository;
    private NotificationAdapter adapter;
    /**
     * Cleared rather than unsubscribed in onPause, so it stays usable and later loads can still be
     * added to it.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so it exists before onResume starts the first load.
        repository = ProfileRepository.getInstance();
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
        viewEmpty.setText(getString(R.string.notification_no_notifications));
        adapter = new NotificationAdapter();
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        viewRecycler.setLayoutManager(linearLayoutManager);
        viewRecycler.setHasFixedSize(true);
        viewRecycler.setAdapter(adapter);
        layoutSwipeRefresh.setEnabled(true);
        layoutSwipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // load only when nothing is shown yet
        if (adapter.isEmpty()) {
            loadNotifications(null, false);
        }
        adapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending requests are dropped while paused; if the first page was dropped, the list is
        // still empty and the next onResume requests it again.
        subscriptions.clear();
        adapter.pause();
    }

    @Override
    public void onItemClick(Object item, int position) {
        // The cast holds because the adapter is typed on Notification.
        Notification notification = (Notification) item;
        // Uses the same per-type id checks as the push service's link intents, but starts the
        // screen directly instead of building a back stack; missing ids just skip navigation.
        if (notification.linkTo != null) {
            switch (notification.linkTo) {
                case Player:
                    if (notification.playerDetails != null && !TextUtils.isEmpty(notification.playerDetails.id)) {
                        PlayerActivity.startForPlayer(getContext(), notification.playerDetails.id);
                    }
                    break;
                case Team:
                    if (notification.eventDetails != null && !TextUtils.isEmpty(notification.eventDetails.id) &&
                            notification.categoryDetails != null && !TextUtils.isEmpty(notification.categoryDetails.id) &&
                            notification.teamDetails != null && !TextUtils.isEmpty(notification.teamDetails.id)) {
                        TeamActivity.startWithMembership(getContext(),
                                notification.eventDetails.id, notification.categoryDetails.id, notification.teamDetails.id, true);
                    }
                    break;
                case Category:
                    if (notification.eventDetails != null && !TextUtils.isEmpty(notification.eventDetails.id) &&
                            notification.categoryDetails != null && !TextUtils.isEmpty(notification.categoryDetails.id)) {
                        CategoryActivity.start(getContext(), notification.eventDetails.id, notification.categoryDetails.id,
                                notification.eventDetails.name, notification.categoryDetails.name);
                    }
                    break;
                case Event:
                    if (notification.eventDetails != null && !TextUtils.isEmpty(notification.eventDetails.id)) {
                        EventActivity.start(getContext(), notification.eventDetails.id);
                    }
                    break;
                case News:
                    if (notification.newsDetails != null && !TextUtils.isEmpty(notification.newsDetails.id)) {
                        NewsItemActivity.start(getContext(), notification.newsDetails.id);
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs even when no screen opened, so a Home link or a link lacking ids still dims the
        // row. The local dimming does not wait for the server call to finish.
        if (!TextUtils.isEmpty(notification.id)) {
            repository.markNotificationAsRead(notification.id);
            adapter.addIdAndRefresh(notification.id, position);
        }
    }

    @Override
    public void onLoadMore(Integer nextPageNum) {
        loadNotifications(nextPageNum, false);
    }

    @Override
    public void onRefresh() {
        loadNotifications(null, true);
    }

    /**
     * There are three cases. A first load (null page, no refresh) shows the full-screen overlay. A
     * pull to refresh cancels in-flight loads and relies on the swipe spinner. A load more (page
     * number given) shows neither, since the row spinner covers it.
     */
    private void loadNotifications(Integer nextPageNum, boolean pullToRefresh) {
        if (pullToRefresh) {
            // Clearing first keeps an older page response from landing after the refreshed first
            // page.
            subscriptions.clear();
        } else if (nextPageNum == null) {
            showProgressOverlay();
        }

        Subscription subscription = repository.getNotifications(nextPageNum)
                .subscribe(new ErrorToastSubscriber(TAG) {
                    @Override
                    public void onNext(Object data) {
                        showNotifications((NotificationList) data);
                    }

                    public void showNotifications(NotificationList data) {
                        layoutSwipeRefresh.setRefreshing(false);
                        if (data != null) {
                            // The current and next page numbers let the adapter track where paging
                            // continues.
                            adapter.setItems(data.notifications, data.currentPageNum, data.nextPageNum);
                        }
                        boolean hasNextPage = data != null && data.nextPageNum != null;
                        // The empty view appears only when there are no rows and no next page; for
                        // example, an empty first page with nextPageNum 2 keeps it hidden.
                        viewEmpty.setVisibility(!adapter.isEmpty() || hasNextPage ? View.GONE : View.VISIBLE);
                        if (adapter.isEmpty() && hasNextPage) {
                            // do nothing - wait more
                            // progress will be hidden in first page or further when no content returned
                        } else {
                            hideProgressOverlay();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // super shows the error toast. Both the swipe spinner and the overlay are
                        // then hidden, so a failure never leaves the screen in a loading state.
                        super.onError(throwable);
                        layoutSwipeRefresh.setRefreshing(false);
                        hideProgressOverlay();
                    }
                });

        subscriptions.add(subscription);
    }
}
