/*
 * Feeds a RecyclerView with players from one of two sources. In search mode it shows a paged list
 * of search results; otherwise it shows recent teammates followed by a paged list of followed
 * players. The owner pushes pages in through setSearchResults and setFollowingPlayers. Binding a
 * row near the end asks the load-more listener for the next cursor, and a per-source flag blocks
 * repeat requests until the page arrives. pause and resume carry an outstanding request across a
 * pause. Each row's add button is disabled under a dark overlay for added players, the captain or
 * ineligible players; otherwise a tap reports the player.
 */
package com.selderio.fiba3x3.ui.teams;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * In search mode the list shows search results. Otherwise it shows recent teammates followed by
 * followed players. Each source pages by cursor, and a null next cursor means no more pages.
 */
public class PlayerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Keeps the row view and its add_player_item frame, so bindAddButton can change clickability
     * and overlay on every bind without a new lookup.
     */
    public static class AddPlayerViewHolder extends RecyclerView.ViewHolder
    {
        AddPlayerView playerView;
        FrameLayout addButton;

        public AddPlayerViewHolder(AddPlayerView v)
        {
            super(v);
            playerView = v;
            addButton = (FrameLayout) v.findViewById(R.id.add_player_item);
        }
    }

    public interface OnPlayerSelectedListener
    {
        void onPlayerSelected(Player player);
    }

    public interface OnLoadMoreListener
    {
        void onLoadMore(boolean searchMode, Integer cursor);
    }

    private OnPlayerSelectedListener playerSelectedListener;
    private OnLoadMoreListener loadMoreListener;

    private List<Player> recentTeammates = new ArrayList<>();
    private List<Player> following = new ArrayList<>();
    /**
     * followingCursor is the cursor of the last delivered page, which shouldClearList compares to
     * spot a restart; followingNextCursor is what gets passed to the load-more listener, and null
     * means the list is complete.
     */
    private Integer followingCursor, followingNextCursor;
    /**
     * True from requestLoad until the next following page is delivered; it suppresses duplicate
     * requests and shows the progress indicator on the last row.
     */
    private boolean followingLoadRequested = false;

    private List<Player> searchResults = new ArrayList<>();
    private Integer searchCursor, searchNextCursor;
    /**
     * Same role as followingLoadRequested, for the search source only.
     */
    private boolean searchLoadRequested = false;

    /**
     * Captured by pause as whether the current mode had a load in flight, and used by resume to
     * ask again.
     */
    private boolean loadPendingOnResume = false;
    private boolean searchMode = false;

    /**
     * Stored as the caller's own set rather than a copy, so ids the caller adds later take effect
     * on the next bind.
     */
    private Set<String> alreadyAddedIds;
    private String captainId;

    public PlayerListAdapter(Set<String> addedIds, String captainId)
    {
        this.alreadyAddedIds = addedIds;
        this.captainId = captainId;
    }

    public void setPlayerSelectedListener(OnPlayerSelectedListener listener)
    {
        playerSelectedListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener)
    {
        loadMoreListener = listener;
    }

    /**
     * Replaces the teammates instead of appending; null leaves the list empty. The teammates only
     * appear outside search mode, so only then is a refresh needed.
     */
    public void setRecentTeammates(List<Player> teammates)
    {
        recentTeammates.clear();
        if (teammates != null)
        {
            recentTeammates.addAll(teammates);
        }

        if (!searchMode)
        {
            notifyDataSetChanged();
        }
    }

    /**
     * A page whose cursor is not past the previous one starts over. For example, with searchCursor
     * 20, cursor 0 clears the list and cursor 40 appends to it. Clearing searchLoadRequested lets
     * the next near-end bind request another page.
     */
    public void setSearchResults(List<Player> players, Integer cursor, Integer nextCursor)
    {
        if (shouldClearList(searchCursor, cursor))
        {
            this.searchResults.clear();
        }

        searchCursor = cursor;
        searchNextCursor = nextCursor;
        searchLoadRequested = false;

        if (players != null)
        {
            this.searchResults.addAll(players);
        }

        if (searchMode)
        {
            notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the field, so this.following is the stored list and following is the
     * incoming page. Paging rules match setSearchResults.
     */
    public void setFollowingPlayers(List<Player> following, Integer cursor, Integer nextCursor)
    {
        if (shouldClearList(followingCursor, cursor))
        {
            this.following.clear();
        }

        followingCursor = cursor;
        followingNextCursor = nextCursor;
        followingLoadRequested = false;

        if (following != null)
        {
            this.following.addAll(following);
        }

        if (!searchMode)
        {
            notifyDataSetChanged();
        }
    }

    /**
     * Refreshes only on a real mode change; setting the same mode again does nothing visible.
     */
    public void setSearchMode(boolean value)
    {
        if (value != searchMode)
        {
            notifyDataSetChanged();
        }

        searchMode = value;
    }

    /**
     * Re-sends the request for the current mode using the same next cursor, because the page asked
     * for before the pause may never have been applied.
     */
    public void resume()
    {
        if (loadPendingOnResume)
        {
            requestLoad();
        }
    }

    /**
     * Records the flag for the mode active at this moment; a later mode switch changes which flag
     * resume looks at.
     */
    public void pause()
    {
        loadPendingOnResume = isLoadRequested();
    }

    /**
     * Outside search mode, positions run through the teammates first. With 3 teammates, position 2
     * is the last teammate and position 3 is following.get(0).
     */
    private Player getPlayer(int position)
    {
        Player player;

        if (searchMode)
        {
            player = searchResults.get(position);
        }
        else
        {
            int followingIndex = recentTeammates.size();
            player = position < followingIndex ?
                    recentTeammates.get(position) : following.get(position - followingIndex);
        }

        return player;
    }

    @Override
    public int getItemCount()
    {
        // Teammates are not paged, so only the following part grows as pages arrive.
        return searchMode ? searchResults.size() : recentTeammates.size() + following.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        AddPlayerView v = new AddPlayerView(parent.getContext());
        return new AddPlayerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        final Player player = getPlayer(position);

        // The request is made before showProgress is computed, so when the triggering row is also
        // the last one, it already shows the progress indicator.
        if (shouldLoadMore(position))
        {
            requestLoad();
        }

        String sectionTitle = getSectionTitle(holder.itemView.getContext(), position);
        String statusText = getStatusText(holder.itemView.getContext(), player);

        // Only the last row shows progress, and only while a load for the current mode is
        // outstanding.
        boolean showProgress = position == getItemCount() - 1 && isLoadRequested();
        ((AddPlayerView) holder.itemView).bind(player, sectionTitle, statusText, showProgress);

        bindAddButton(player, (AddPlayerViewHolder) holder);
    }

    /**
     * Holders are recycled, so both branches set clickability, and the foreground is always set; a
     * null foreground removes an overlay left from an earlier bind. The three blocking conditions
     * match the first three cases of getStatusText.
     */
    private void bindAddButton(final Player player, AddPlayerViewHolder holder)
    {
        Drawable drawable = null;
        if (alreadyAddedIds.contains(player.id)
                || (!TextUtils.isEmpty(captainId) && player.id.equals(captainId))
                || player.cannotRegisterToCategory
                )
        {
            drawable = new ColorDrawable(holder.itemView.getContext().getResources().getColor(R.color.FIBABlack));
            // An alpha of 180 out of 255 leaves the row dimmed but still readable.
            drawable.setAlpha(180);
            holder.addButton.setClickable(false);
        }
        else
        {
            holder.addButton.setClickable(true);
            // The listener captures this bind's player, so a tap reports the row as it is now
            // bound, not an earlier occupant.
            holder.addButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (playerSelectedListener != null)
                    {
                        playerSelectedListener.onPlayerSelected(player);
                    }
                }
            });
        }
        holder.addButton.setForeground(drawable);
    }

    /**
     * With 2 teammates, position 0 gets the recent-teammates title and position 2 gets the
     * following title. With no teammates, position 0 equals the size 0, so it takes the following
     * title and no teammates header appears.
     */
    private String getSectionTitle(Context context, int position)
    {
        if (!searchMode)
        {
            if (position == recentTeammates.size())
            {
                return context.getString(R.string.registration_following);
            }
            else if (position == 0 && recentTeammates.size() > 0)
            {
                return context.getString(R.string.registration_recent_teammates);
            }
        }

        return null;
    }

    /**
     * The first matching condition wins, so an already-added captain shows the already-added text.
     * An ineligible player with a known reason returns that reason's text; a null or unlisted
     * reason falls through to the generic not-eligible string.
     */
    private String getStatusText(Context context, Player player)
    {
        String status = null;

        if (alreadyAddedIds.contains(player.id))
        {
            status = context.getString(R.string.registration_already_added);
        }
        else if (!TextUtils.isEmpty(captainId) && player.id.equals(captainId))
        {
            status = context.getString(R.string.team_you_captain);
        }
        else if (player.cannotRegisterToCategory)
        {
            if (player.cannotRegisterToCategoryReason != null)
            {
                switch (player.cannotRegisterToCategoryReason)
                {
                    case AlreadyRegistered:
                        return context.getString(R.string.registration_player_already_registered);
                    case TooOld:
                        return context.getString(R.string.registration_player_too_old);
                    case TooYoung:
                        return context.getString(R.string.registration_player_too_young);
                    case WrongGender:
                        return context.getString(R.string.registration_player_wrong_gender);
                    default:
                        break;
                }
            }

            status = context.getString(R.string.registration_player_not_eligiable);
        }

        return status;
    }

    /**
     * A null current cursor means no page has been applied, so the list is cleared. A null new
     * cursor after a real one appends. Otherwise a cursor at or before the current one, such as 0
     * after 20, is treated as a fresh first page.
     */
    private boolean shouldClearList(Integer currentCursor, Integer newCursor)
    {
        return currentCursor == null
                || (newCursor != null && newCursor <= currentCursor);
    }

    /**
     * All three checks use the current mode's flags and counts, so paging one source never
     * triggers a request for the other.
     */
    private boolean shouldLoadMore(int position)
    {
        return !isLoadRequested() && hasNextPage() && isNearEnd(position);
    }

    /**
     * True for the last six positions. With 20 items, position 14 gives 20-14-1 = 5 and loads,
     * while position 13 gives 6 and does not.
     */
    boolean isNearEnd(int position)
    {
        return (getItemCount() - position - 1) <= 5;
    }

    boolean isLoadRequested()
    {
        return (searchMode && searchLoadRequested) || (!searchMode && followingLoadRequested);
    }

    private boolean hasNextPage()
    {
        return (searchMode && searchNextCursor != null) || (!searchMode && followingNextCursor != null);
    }

    /**
     * The flag is set before calling the listener, so a listener that delivers a page
     * synchronously through setSearchResults or setFollowingPlayers clears it again.
     */
    private void requestLoad()
    {
        if (searchMode)
        {
            searchLoadRequested = true;
        }
        else
        {
            followingLoadRequested = true;
        }

        if (loadMoreListener != null)
        {
            loadMoreListener.onLoadMore(searchMode, searchMode ? searchNextCursor : followingNextCursor);
        }
    }
}
