/*
 * Drives the top-level players screen, a RecyclerView that swaps between PlayersAdapter, which
 * pages through search results, and SimpleSearchAdapter, which lists search suggestions while the
 * toolbar search is expanded. Expanding the search item shows suggestions, and each query change
 * refetches them. Picking a suggestion makes it the current playerSearch, stores it in
 * AppPreferences, loads its first page and collapses back to the results. Every request is an Rx
 * subscription kept in one CompositeSubscription that onPause clears and onResume refills, and the
 * handlers drop responses whose search or query no longer matches the current one. A blurred
 * background fades in as the header scrolls away, and recent searches can be swiped out of the
 * suggestion list.
 */
package com.selderio.fiba3x3.ui.players;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.AppPreferences;
import com.selderio.fiba3x3.auth.PlayerRepository;
import com.selderio.fiba3x3.model.PlayerList;
import com.selderio.fiba3x3.model.PlayerSearch;
import com.selderio.fiba3x3.model.SearchType;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.util.AndroidUtils;

import java.util.List;

public class PlayersFragment extends ToolbarFragment implements MenuItemCompat.OnActionExpandListener,
        SearchView.OnQueryTextListener, PagingRecyclerAdapter.OnItemClickListener, PagingRecyclerAdapter.OnLoadMoreListener {

    /**
     * Log tag handed to each ErrorToastSubscriber.
     */
    private final static String TAG = PlayersFragment.class.getName();

    @InjectView(R.id.recycler_view)            RecyclerView recyclerView;
    @InjectView(R.id.background_image)         ImageView image;
    @InjectView(R.id.background_image_blur)    ImageView imageBlur;

    private SearchView searchView;
    private PlayersAdapter playersAdapter;
    private SimpleSearchAdapter searchAdapter;
    /**
     * The host activity, which receives clicks on player cards; suggestion clicks come to this
     * fragment instead.
     */
    private PagingRecyclerAdapter.OnItemClickListener activityListener;
    private PlayerRepository playerRepository;

    /**
     * Holds every running request. clear() in onPause unsubscribes them but, unlike unsubscribe(),
     * leaves the composite open, so onResume can add new ones.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private MenuItem searchMenuItem;
    /**
     * Last trimmed search text; only suggestion results for this exact text are shown.
     */
    private String query;
    /**
     * Current search whose players are listed; responses for any other search are ignored.
     */
    private PlayerSearch playerSearch;

    @SuppressWarnings("unused")
    public static PlayersFragment newInstance() {
        return new PlayersFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (recyclerView != null) {
            // True while the suggestion list is showing; onActivityCreated reads it back to pick
            // the adapter. Skipped when the view is already gone.
            outState.putBoolean("quering", !(recyclerView.getAdapter() instanceof PlayersAdapter));
        }

        outState.putSerializable("playerSearch", playerSearch);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time if the activity cannot take item clicks, rather than on the
            // first click.
            activityListener = (PagingRecyclerAdapter.OnItemClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " + PagingRecyclerAdapter.OnItemClickListener.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed for onCreateOptionsMenu to add the search item.
        setHasOptionsMenu(true);

        playerRepository = PlayerRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_level_list, container, false);
        // Fills the three @InjectView fields, which onActivityCreated uses right after.
        ButterKnife.inject(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        image.setImageResource(R.drawable.bg_image_w_overlay_27);
        imageBlur.setImageResource(R.drawable.bg_image_w_overlay_27_blur);

        recyclerView.setHasFixedSize(true);

        // The swipe handler stays on the RecyclerView across adapter swaps and acts only on
        // recent-search rows.
        setupSwipeToDelete();

        // Attach a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        playersAdapter = new PlayersAdapter();
        playersAdapter.setOnItemClickListener(activityListener);
        playersAdapter.setOnLoadMoreListener(this);

        searchAdapter = new SimpleSearchAdapter();
        searchAdapter.setOnItemClickListener(this);
        // Both adapters report load-more to this fragment, and onLoadMore always fetches the next
        // page of the current playerSearch.
        searchAdapter.setOnLoadMoreListener(this);

        // A fresh start restores the last search from preferences; recreation restores the saved
        // search and whichever list was visible. No data is loaded here; onResume does that.
        if (savedInstanceState == null) {
            playerSearch = AppPreferences.getMostRecentPlayerSearch(getContext());
            setAdapter(playersAdapter);
        } else {
            playerSearch = (PlayerSearch) savedInstanceState.getSerializable("playerSearch");
            setAdapter(savedInstanceState.getBoolean("quering", false) ? searchAdapter : playersAdapter);
        }

        // Same height as the header layout, so the fade is measured against the header.
        final float imageHeight = AndroidUtils.getScaledWidth(getContext());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child 0 is the topmost visible row; the fade follows the header only while the
                // results list is shown.
                View view = recyclerView.getLayoutManager().getChildAt(0);
                if (recyclerView.getAdapter() instanceof PlayersAdapter) {
                    if (recyclerView.getLayoutManager().getItemViewType(view) == 10) {
                        // Scroll blur overlay with header
                        float imageScroll = view.getY() * -1.6f;
                        imageBlur.setAlpha(imageScroll / imageHeight);
                    } else {
                        // Once the header has left the screen, the blur stays fully opaque.
                        imageBlur.setAlpha(1f);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reloads the first page and the suggestions for the last query, because
        // onPause dropped any request still running.
        loadPlayers(playerSearch, null);
        loadSearchSuggestions(query);
        playersAdapter.resume();
        searchAdapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Results that arrive after this point are never delivered to the paused fragment.
        subscriptions.clear();
        playersAdapter.pause();
        searchAdapter.pause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.menu_search, menu);

        searchMenuItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.player_search_players));
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);

        // Search list is showing
        if (recyclerView.getAdapter() instanceof SimpleSearchAdapter) {
            MenuItemCompat.expandActionView(searchMenuItem);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        AndroidUtils.hideKeyboard(getContext(), searchView);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Trimmed before storing, so "jo" and "jo " fetch and match as the same query.
        query = query.trim();
        this.query = query;

        // Each change starts a new request without cancelling the older ones; stale results are
        // filtered out in handleSearchResults.
        loadSearchSuggestions(query);

        return true;
    }

    private void loadPlayers(final PlayerSearch search, Integer pageNum) {
        // Null means the first page, which covers the list with the progress overlay; later pages
        // load without it.
        if (pageNum == null) {
            showProgressOverlay();
        }

        Subscription subscription = playerRepository.searchPlayers(search, pageNum).subscribe(new ErrorToastSubscriber(TAG) {
            @Override
            public void onNext(Object playerListResponse) {
                handlePlayers((PlayerList) playerListResponse);
            }

            public void handlePlayers(final PlayerList playerList) {
                // Drops a page for a search that is no longer current. Example: the user picks
                // search B while A's page is loading; A's response fails this check, and the list
                // waits for B.
                if (playerList != null && AndroidUtils.equals(search, playerSearch)) {
                    playersAdapter.loadPlayers(playerSearch, playerList.players,
                            playerList.currentPageNum, playerList.nextPageNum, playerList.rankingDatetime);
                }

                // Hidden on every response, stale ones included, as well as on error.
                hideProgressOverlay();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                hideProgressOverlay();
            }
        });

        subscriptions.add(subscription);
    }

    private void loadSearchSuggestions(final String searchQuery) {
        Subscription subscription = playerRepository.getSearchSuggestions(getContext(), searchQuery).subscribe(new ErrorToastSubscriber(TAG) {
            @Override
            public void onNext(Object playerSearchResponse) {
                handleSearchResults((List<PlayerSearch>) playerSearchResponse);
            }

            public void handleSearchResults(List<PlayerSearch> searches) {
                // Example: typing "jo" and then "joh" starts two requests; if the "jo" results
                // arrive last, searchQuery "jo" differs from query "joh" and they are ignored.
                if (searches != null && AndroidUtils.equals(searchQuery, query)) {
                    searchAdapter.setItems(searches, null, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void onItemClick(Object item, int position) {
        // Only suggestion rows produce PlayerSearch items here, because player-card clicks go to
        // the activity.
        if (item != null && item instanceof PlayerSearch) {
            // Ranking entries become the most recent search but are not added to the recent list.
            boolean isRegular = ((PlayerSearch) item).type != SearchType.Ranking;
            // Collapsing fires onMenuItemActionCollapse, which already switches back to the
            // results adapter.
            searchMenuItem.collapseActionView();
            // The copy is typed Recent whatever its original type. It is assigned before
            // loadPlayers so that the response passes the current-search check.
            playerSearch = new PlayerSearch((PlayerSearch) item, SearchType.Recent);
            AppPreferences.setMostRecentPlayerSearch(getContext(), playerSearch);
            if (isRegular) {
                AppPreferences.addRecentPlayerSearch(getContext(), playerSearch);
            }
            if (TextUtils.isEmpty(playerSearch.query)) {
                loadSearchSuggestions(query);
            }
            loadPlayers(playerSearch, null);
            setAdapter(playersAdapter);
        }
    }

    @Override
    public void onLoadMore(Integer nextPageNum) {
        loadPlayers(playerSearch, nextPageNum);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                // Prefills the search box with the current search's query. The call is posted so
                // it runs after the expand handling returns, and setQuery with false does not
                // submit, though onQueryTextChange still fires and loads matching suggestions.
                if (playerSearch != null && !TextUtils.isEmpty(playerSearch.query)) {
                    searchView.post(new Runnable() {
                        @Override
                        public void run() {
                            searchView.setQuery(playerSearch.query, false);
                        }
                    });
                }
                setAdapter(searchAdapter);
                break;
        }

        // Returning true lets the item expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                setAdapter(playersAdapter);
                break;
        }

        // Returning true lets the item collapse.
        return true;
    }

    private void setAdapter(RecyclerView.Adapter adapter) {
        // The blur starts hidden over the results, where the scroll listener then drives it, and
        // is fully shown behind the suggestion list.
        imageBlur.setAlpha(adapter instanceof PlayersAdapter ? 0f : 1f);
        recyclerView.setAdapter(adapter);
    }

    private void setupSwipeToDelete() {
        // No drag directions, and left or right swipes; getMovementFlags narrows this for each
        // row.
        ItemTouchHelper.SimpleCallback swipeHandler = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Rows cannot be reordered.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only recent searches can be swiped away
                return viewHolder.itemView instanceof SimpleSearchAdapter.SearchOptionView
                        && ((SimpleSearchAdapter.SearchOptionView) viewHolder.itemView).isRecent()
                        ? makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) : 0;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Only rows of the search adapter can be swiped, so the position indexes that
                // adapter. The search is removed from preferences before its row leaves the list.
                int position = viewHolder.getAdapterPosition();

                PlayerSearch playerSearch = (PlayerSearch) searchAdapter.getItem(position);
                AppPreferences.removeRecentPlayerSearch(getContext(), playerSearch);
                searchAdapter.removeItem(position);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The casts here and below hold because getMovementFlags lets only
                // SearchOptionView rows be swiped. Only the swipeable inner view is reset, and its
                // fade goes back to 0.
                getDefaultUIUtil().clearView(((SimpleSearchAdapter.SearchOptionView) viewHolder.itemView).getSwipeableView());
                ((SimpleSearchAdapter.SearchOptionView) viewHolder.itemView).updateSwipeAlpha(0f);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // viewHolder is null when a swipe ends and nothing is selected.
                if (viewHolder != null) {
                    getDefaultUIUtil().onSelected(((SimpleSearchAdapter.SearchOptionView) viewHolder.itemView).getSwipeableView());
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // Moves only the swipeable inner view by dX and fades it by the same offset.
                getDefaultUIUtil().onDraw(c, recyclerView, ((SimpleSearchAdapter.SearchOptionView) viewHolder.itemView).getSwipeableView(), dX, dY, actionState, isCurrentlyActive);
                ((SimpleSearchAdapter.SearchOptionView) viewHolder.itemView).updateSwipeAlpha(dX);
            }

            @Override
            public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                getDefaultUIUtil().onDrawOver(c, recyclerView, ((SimpleSearchAdapter.SearchOptionView) viewHolder.itemView).getSwipeableView(), dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeHandler);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

}
