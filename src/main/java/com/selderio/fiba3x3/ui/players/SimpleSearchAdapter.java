/*
 * Lays out the player search screen as a paged list in which position 0 is a transparent spacer
 * row and every later position shows a PlayerSearch option in a search option row. Section
 * headings come from comparing each item's search type with the item before it, so items of one
 * type must sit next to each other to share a single heading. Each option row exposes one inner
 * layout as both its click and swipe target. It fades in a remove layer, with its icon on the side
 * chosen by the swipe offset, so a swipe handler can drive the remove gesture.
 */
package com.selderio.fiba3x3.ui.players;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.PlayerSearch;
import com.selderio.fiba3x3.model.SearchType;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.views.BaseInjectedFrameLayout;
import com.selderio.fiba3x3.util.TextViewUtils;

public class SimpleSearchAdapter extends PagingRecyclerAdapter<PlayerSearch> {

	/**
	 * Every row reports itself clickable, including the spacer at position 0.
	 */
	@Override
	public boolean isClickable(int position) {
		return true;
	}

	/**
	 * Reserves one header position, matching the spacer that getItemViewType gives to position 0.
	 */
	@Override
	public int getHeaderCount() {
		return 1;
	}

	/**
	 * Returns a heading for the first item and for any item whose type differs from the one looked
	 * up at position - 1, and null otherwise. The first-position check short-circuits, so no
	 * previous item is fetched there. For example, types Recent, Recent, Ranking at positions 1 to
	 * 3 give headings at 1 and 3 only. A type outside the four handled cases gives null.
	 */
	@Override
	public String getItemLabel(Context context, int position, PlayerSearch item) {
		if (position == getHeaderCount() || isTypeChanged(item.type, super.getItem(position - 1))) {
			switch (item.type) {
				case Name:
					return context.getString(R.string.player_search_by_name);
				case Ranking:
					return context.getString(R.string.player_search_shortcuts);
				case Recent:
					return context.getString(R.string.player_search_recent);
				case Location:
					return context.getString(R.string.player_search_show_country_ranking);
				default:
					return null;
			}
		}
		return null;
	}

	/**
	 * Position 0 gets view type 10, which createItemView and onBindViewHolder use to build the
	 * spacer and then skip binding it. All other positions keep the base adapter's type.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 10;
		}
		return super.getItemViewType(position);
	}

	@Override
	public View createItemView(Context context, int viewType) {
		// Type 10 builds the transparent spacer, and every other type builds a search option row.
		switch (viewType) {
			case 10:
				return new TransparentView(context);
			default:
				return new SearchOptionView(context);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The spacer has nothing to show, so its binding is skipped instead of being handed to the
		// base adapter.
		switch (getItemViewType(position)) {
			case 10:
				break;
			default:
				super.onBindViewHolder(holder, position);
		}
	}


	/**
	 * A null type never starts a section. A null type on the previous item always does.
	 */
	private boolean isTypeChanged(SearchType type, PlayerSearch previousItem) {
		if (type == null) {
			return false;
		}
		else if (previousItem.type == null) {
			return true;
		}
		// This compares enum identity. For example, Recent after Ranking returns true, and Ranking
		// after Ranking returns false.
		return type != previousItem.type;
	}

	/**
	 * Transparent view as padding item for RecyclerView
	 */
	protected class TransparentView extends BaseInjectedFrameLayout<Void, Void> {

		public TransparentView(Context context) {
			super(context);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.view_transparent;
		}

		@Override
		public void bindItem(int position, Void item, String headerText, boolean showProgress) {
		}
	}

	/**
	 * One search option row holds a subheading, a title and value pair, and a remove layer with
	 * its background, which are shown while the row is swiped.
	 */
	protected class SearchOptionView extends BaseInjectedFrameLayout<PlayerSearch, Void> {
		@InjectView(R.id.subheader)
		TextView tvSubheader;
		@InjectView(R.id.search_option_layout)
		FrameLayout layout;
		@InjectView(R.id.search_option_layout_bg)
		View layoutBg;
		@InjectView(R.id.search_option_remove_layout)
		RelativeLayout removeLayout;
		@InjectView(R.id.remove)
		ImageView imgRemove;
		@InjectView(R.id.search_option_title)
		TextView tvTitle;
		@InjectView(R.id.search_option_value)
		TextView tvValue;

		/**
		 * Set on every non-null bind, and true only when the bound item is a Recent search.
		 */
		private boolean recent;

		public SearchOptionView(Context context) {
			super(context);
		}

		@Override
		public int getLayoutResId() {
			return R.layout.view_search_option;
		}

		@Override
		public View getClickableView() {
			return layout;
		}

		public View getSwipeableView() {
			return layout;
		}

		public boolean isRecent() {
			return recent;
		}

		@Override
		public void bindItem(int position, PlayerSearch item, String headerText, boolean showProgress) {
			// A null item returns before anything is set, so the reused row keeps the text and
			// recent flag of its previous bind.
			if (item == null)
				return;
			recent = SearchType.Recent == item.type;
			TextViewUtils.setTextOrHide(tvSubheader, headerText);

			// Cases that break early set neither title nor value, so those views keep whatever an
			// earlier bind of this reused view left.
			switch (item.type) {
				case Name:
					if (TextUtils.isEmpty(item.name))
						break;
					TextViewUtils.setTextOrHide(tvTitle, getResources().getString(R.string.player_search_players_with_name, item.name));
					TextViewUtils.setTextOrHide(tvValue, getResources().getString(R.string.player_search_players_named, item.name));
					break;
				case Recent:
					// A recent search picks its text in priority order: the name, then the
					// location, then the country, else the world ranking. For example, with the
					// name and location empty and the country set to "Latvia", the check below is
					// true and the country branch runs. With the city and country empty and the
					// location set, the world ranking shows.
					if (!TextUtils.isEmpty(item.name)) {
						TextViewUtils.setTextOrHide(tvTitle, item.name);
						TextViewUtils.setTextOrHide(tvValue, getResources().getString(R.string.player_search_players_named, item.name));
					}
					else if (((TextUtils.isEmpty(item.city) && TextUtils.isEmpty(item.country)) || TextUtils.isEmpty(item.location))) {
						if (!TextUtils.isEmpty(item.country)) {
							TextViewUtils.setTextOrHide(tvTitle, item.country);
							TextViewUtils.setTextOrHide(tvValue, getResources().getString(R.string.player_search_top_players_in_x, item.country));
						}
						else {
							TextViewUtils.setTextOrHide(tvTitle, getResources().getString(R.string.player_search_world_ranking));
							TextViewUtils.setTextOrHide(tvValue, getResources().getString(R.string.player_search_top_ranked_in_the_world));
						}
					}
					else {
						TextViewUtils.setTextOrHide(tvTitle, item.location);
						TextViewUtils.setTextOrHide(tvValue, getResources().getString(R.string.player_search_top_players_in_x, item.location));
					}
					break;
				case Location:
					// A location row needs a non-empty location and at least one of city or
					// country. Otherwise nothing is bound.
					if (((TextUtils.isEmpty(item.city) && TextUtils.isEmpty(item.country)) || TextUtils.isEmpty(item.location))) {
						break;
					}
					TextViewUtils.setTextOrHide(tvTitle, item.location);
					TextViewUtils.setTextOrHide(tvValue, null);
					break;
				case Ranking:
					// When a country is given, the shortcut offers that country's ranking. Without
					// one, it offers the world ranking.
					if (!TextUtils.isEmpty(item.country)) {
						TextViewUtils.setTextOrHide(tvTitle, getResources().getString(R.string.player_search_show_ranking_in_x, item.country));
						TextViewUtils.setTextOrHide(tvValue, getResources().getString(R.string.player_search_top_ranked_in_country, item.country));
					}
					else {
						TextViewUtils.setTextOrHide(tvTitle, getResources().getString(R.string.player_search_show_world_ranking));
						TextViewUtils.setTextOrHide(tvValue, getResources().getString(R.string.player_search_top_ranked_in_the_world));
					}
					break;
			}
		}

		/**
		 * The sign of dX picks the side of the remove icon. Any nonzero value shows the remove
		 * layer and background, and zero hides both.
		 */
		public void updateSwipeAlpha(float dX) {
			// A negative dX passes left = true, so for example dX = -40 aligns the icon to the
			// right edge.
			setRemoveIconSide(dX < 0);
			removeLayout.setAlpha(dX == 0f ? 0f : 1.1f);
			layoutBg.setAlpha(dX == 0f ? 0f : 1.1f);
		}

		/**
		 * left = true aligns the icon to the parent's right edge and clears the left rule, and
		 * false does the reverse. Passing 0 removes a rule, so exactly one alignment stays active
		 * after each call. requestLayout is needed because changing the params object in place
		 * does not lay the view out again by itself.
		 */
		public void setRemoveIconSide(boolean left) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgRemove.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, left ? RelativeLayout.TRUE : 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, left ? 0 : RelativeLayout.TRUE);
			imgRemove.requestLayout();
		}
	}

}
