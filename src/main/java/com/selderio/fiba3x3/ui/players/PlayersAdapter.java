/*
 * Feeds the players screen's RecyclerView with a paging list of Player cards, framed by a header
 * that describes the active search and, once the last page has loaded, a footer giving the player
 * count. loadPlayers stores the search and ranking time and hands the page to the base adapter.
 * The inner views are non-static so their bind methods can read those two fields. Type 10 is the
 * header at position 0 and type 11 the footer past the base count; all other positions fall
 * through to the base adapter's types and binding, where PlayerCardView draws each player.
 */
package com.selderio.fiba3x3.ui.players;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerSearch;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;
import com.selderio.fiba3x3.ui.views.CardInfoView;
import com.selderio.fiba3x3.ui.views.PlayerView;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.DateFormatter;
import com.selderio.fiba3x3.util.TextViewUtils;

import java.text.DateFormat;
import java.util.List;

public class PlayersAdapter extends PagingRecyclerAdapter<Player> {

    /**
     * Search from the last loadPlayers call; when null, the header shows the world ranking.
     */
    private PlayerSearch search;
    /**
     * Raw ranking time from the last page, formatted into the header's info line by setInfoText.
     */
    private String rankingDatetime;

    /**
     * The search is stored before setItems so that rows bound after the new page arrives see the
     * search that produced it; the page numbers go to the base adapter's paging.
     */
    public void loadPlayers(PlayerSearch search, List<Player> players, Integer currentPageNum, Integer nextPageNum, String rankingDatetime) {
        this.search = search;
        this.rankingDatetime = rankingDatetime;
        setItems(players, currentPageNum, nextPageNum);
    }

    @Override
    public View createItemView(Context context, int viewType) {
        // 10 and 11 match the types returned by getItemViewType; any other type, including the
        // base adapter's own types, becomes a player card.
        switch (viewType) {
            case 10:
                return new TransparentHeaderView(context);
            case 11:
                return new TextItemView(context);
            default:
                return new PlayerCardView(context);
        }
    }

    @Override
    public String getItemLabel(Context context, int position, Player item) {
        return null;
    }

    @Override
    public boolean isClickable(int position) {
        // Every position, header and footer included, reports as clickable.
        return true;
    }

    @Override
    public int getItemCount() {
        // Adds the footer row past whatever the base adapter counts; for example, a base count of
        // 21 with a footer gives 22.
        return super.getItemCount() + getFooterCount();
    }

    @Override
    public int getHeaderCount() {
        // One header row whenever a current page is known.
        return hasCurrentPage() ? 1 : 0;
    }

    public int getFooterCount() {
        // Footer only after the final page, when a current page exists and there is no next page,
        // so the count text appears only once the list is complete.
        return (hasCurrentPage() && !hasNextPage()) ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always typed as the header, without checking getHeaderCount.
        if (position == 0) {
            return 10;
        }
        // Positions past the base count are the footer. Example: with a base count of 21, position
        // 21 is type 11 and position 5 uses the base type.
        return position >= super.getItemCount() ? 11 : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 10:
                ((BaseInjectedFrameLayout) holder.itemView).bindItem(position, search, null, false);
                break;
            case 11:
                // size() comes from the base adapter; exactly one gives the singular string, and
                // any other count is formatted into the plural string.
                String text = size() == 1 ?
                        holder.itemView.getContext().getString(R.string.player_search_found_1_player) :
                        holder.itemView.getContext().getString(R.string.player_search_found_x_players, size());
                ((BaseInjectedFrameLayout) holder.itemView).bindItem(position, text, null, false);
                break;
            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    /**
     * Full-width header whose height equals AndroidUtils.getScaledWidth, the same value the
     * fragment uses as the image height for its blur fade.
     */
    protected class TransparentHeaderView extends BaseInjectedFrameLayout<PlayerSearch, Void> {

        @InjectView(R.id.layout)        RelativeLayout layout;
        @InjectView(R.id.subheader)     TextView tvSubheader;
        @InjectView(R.id.info)          TextView tvInfo;

        public TransparentHeaderView(Context context) {
            super(context);
            layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidUtils.getScaledWidth(context)));
            tvSubheader.setVisibility(View.VISIBLE);
            tvInfo.setVisibility(View.VISIBLE);

            TypefaceManager.getInstance().applyMediumTypeface(context, tvSubheader, tvInfo);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.view_transparent;
        }

        @Override
        public void bindItem(int position, PlayerSearch search, String subheaderUnused, boolean showProgress) {
            // First match wins: a name search, then a city or country search that has a location
            // label, then a country alone, else the world ranking. Example: with the name empty, a
            // city set and a location set, the location goes into the top-ranked text.
            if (search != null) {
                if (!TextUtils.isEmpty(search.name)) {
                    tvSubheader.setText(getResources().getString(R.string.player_search_players_named, search.name));
                    setInfoText(R.string.players_ranking_updated_x);
                } else if ((!TextUtils.isEmpty(search.city) || !TextUtils.isEmpty(search.country)) && !TextUtils.isEmpty(search.location)) {
                    tvSubheader.setText(getResources().getString(R.string.player_search_top_ranked_in_country, search.location));
                    setInfoText(R.string.players_ranking_updated_x);
                } else if (!TextUtils.isEmpty(search.country)) {
                    tvSubheader.setText(getResources().getString(R.string.player_search_top_ranked_in_country, search.country));
                    setInfoText(R.string.players_ranking_updated_x);
                } else {
                    setInfoText(R.string.players_updated_x);
                    tvSubheader.setText(getResources().getString(R.string.player_search_world_ranking));
                }
            } else {
                setInfoText(R.string.players_updated_x);
                tvSubheader.setText(getResources().getString(R.string.player_search_world_ranking));
            }
        }

        private void setInfoText(int stringResId) {
            // Formats rankingDatetime with a medium date style into the string chosen by the
            // branch in bindItem.
            TextViewUtils.setFormattedTextOrHide(getContext(), tvInfo, stringResId, DateFormatter.formatDate(rankingDatetime, true, DateFormat.MEDIUM));
        }

    }

    protected class TextItemView extends BaseInjectedFrameLayout<String, Void> {

        @InjectView(R.id.text)
        TextView tvItem;

        public TextItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.view_text_item;
        }

        @Override
        public void bindItem(int position, String item, String unused, boolean unused2) {
            tvItem.setText(item);
        }

    }

    protected class PlayerCardView extends BaseInjectedFrameLayout<Player, Void> {

        @InjectView(R.id.card_view)     CardView cardView;
        @InjectView(R.id.player)        PlayerView viewPlayer;
        @InjectView(R.id.info)          CardInfoView viewInfo;
        @InjectView(R.id.progress)      ProgressBar progress;

        public PlayerCardView(Context context) {
            super(context);
            // Offsets the info view's first layout by the large avatar size plus the image-to-text
            // gap.
            viewInfo.setFirstLayoutWidth(getResources().getDimensionPixelSize(R.dimen.list_item_avatar_size_large) + getResources().getDimensionPixelSize(R.dimen.space_between_image_and_text));
        }

        @Override
        public int getLayoutResId() {
            return R.layout.view_player_card;
        }

        @Override
        public void bindItem(int position, Player player, String unused, boolean updating) {
            // A null player leaves whatever this recycled view showed before.
            if (player != null) {
                viewPlayer.setPlayer(player);

                // Any search with a country counts as a location search, even when a name is also
                // set.
                boolean doingLocationSearch = search != null && !TextUtils.isEmpty(search.country);
                viewInfo.bindPlayer(player, doingLocationSearch);
                // updating toggles this card's own progress spinner.
                progress.setVisibility(updating ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public View getClickableView() {
            // Clicks are taken from the card rather than the whole frame.
            return cardView;
        }

    }

}
