/*
 * Card with up to four title and value slots that shows either a player's ranking figures or a
 * player's result in one event. Construction inflates the layout into the view, injects the slot
 * views and then sets the title typeface, in that order. bindPlayer and bindPlayerEvent write only
 * the slots they use and do nothing on null input, so untouched slots keep values from an earlier
 * bind. Values go to TextViewUtils with View.INVISIBLE, a visibility that, unlike GONE, still
 * keeps a view's space in the layout.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.CategoryColor;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerEvent;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.FormatUtils;
import com.selderio.fiba3x3.util.TextViewUtils;

public class CardInfoView extends FrameLayout {

    @InjectView(R.id.card_info_layout) LinearLayout layout;
    @InjectView(R.id.card_info_title) TextView tvTitle;
    @InjectView(R.id.card_info_value) TextView tvValue;

    @InjectView(R.id.card_info_layout_second) LinearLayout layoutSecond;
    @InjectView(R.id.card_info_title_second) TextView tvTitleSecond;
    @InjectView(R.id.card_info_value_second) TextView tvValueSecond;
    @InjectView(R.id.card_info_image_second) ImageView imageSecond;

    @InjectView(R.id.card_info_layout_third) LinearLayout layoutThird;
    @InjectView(R.id.card_info_title_third) TextView tvTitleThird;
    @InjectView(R.id.card_info_value_third) TextView tvValueThird;

    @InjectView(R.id.card_info_layout_fourth) LinearLayout layoutFourth;
    @InjectView(R.id.card_info_title_fourth) TextView tvTitleFourth;
    @InjectView(R.id.card_info_value_fourth) TextView tvValueFourth;

    public CardInfoView(Context context) {
        super(context);
        init();
    }

    public CardInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CardInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, which is why it carries
     * this annotation.
     */
    @TargetApi(21)
    public CardInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sets layout width for the first item.
     *
     * @param width Width to set.
     */
    public void setFirstLayoutWidth(int width) {
        // Replaces the first slot's layout params outright, so any weight or margins set in XML
        // are dropped. width may be a pixel size or MATCH_PARENT/WRAP_CONTENT; the height is
        // always WRAP_CONTENT.
        layout.setLayoutParams(new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Switches the second slot between its text value and its image. shown=true makes the text
     * GONE and the image VISIBLE, and false does the reverse. bindPlayerEvent sets the image but
     * leaves these two visibilities alone.
     */
    public void setSecondImageShown(boolean shown) {
        tvValueSecond.setVisibility(shown ? View.GONE : View.VISIBLE);
        imageSecond.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * With countryRanking true, the four slots get country rank, world rank, points and games
     * played. With false, only three slots are written (world rank, points, games played), and the
     * fourth keeps whatever it last showed.
     */
    public void bindPlayer(Player player, boolean countryRanking) {
        if (player != null) {
            // first rank is either country rank or world rank depending on countryRanking
            if (countryRanking) {
                tvTitle.setText(getResources().getString(R.string.player_card_rank));
                TextViewUtils.setFormattedTextOrVisibility(getContext(), layout, tvValue,
                        R.string.player_card_th,
                        FormatUtils.toStringOrNull(player.countryRankingPosition), View.INVISIBLE);

                tvTitleSecond.setText(getResources().getString(R.string.player_card_world_rank));
                TextViewUtils.setFormattedTextOrVisibility(getContext(),
                        layoutSecond, tvValueSecond,
                        R.string.player_card_th,
                        FormatUtils.toStringOrNull(player.worldRankingPosition), View.INVISIBLE);

                tvTitleThird.setText(getResources().getString(R.string.player_card_points));
                TextViewUtils.setTextOrVisibility(layoutThird, tvValueThird,
                        FormatUtils.formatInteger(player.rankingPoints), View.INVISIBLE);

                tvTitleFourth.setText(getResources().getString(R.string.player_card_games_played));
                TextViewUtils.setTextOrVisibility(layoutFourth, tvValueFourth,
                        FormatUtils.toStringOrNull(player.gamesPlayed), View.INVISIBLE);
            } else {
                tvTitle.setText(getResources().getString(R.string.player_card_world_rank));
                TextViewUtils.setFormattedTextOrVisibility(getContext(), layout, tvValue,
                        R.string.player_card_th,
                        FormatUtils.toStringOrNull(player.worldRankingPosition), View.INVISIBLE);

                tvTitleSecond.setText(getResources().getString(R.string.player_card_points));
                TextViewUtils.setTextOrVisibility(layoutSecond, tvValueSecond,
                        FormatUtils.formatInteger(player.rankingPoints), View.INVISIBLE);

                tvTitleThird.setText(getResources().getString(R.string.player_card_games_played));
                TextViewUtils.setTextOrVisibility(layoutThird, tvValueThird,
                        FormatUtils.toStringOrNull(player.gamesPlayed), View.INVISIBLE);
            }
        }

    }

    /**
     * Leaves the first slot untouched. The second slot shows the category colour image when there
     * is one; otherwise it turns INVISIBLE rather than GONE. The third slot gets the team rank and
     * the fourth the points gained.
     */
    public void bindPlayerEvent(PlayerEvent event) {
        if (event != null) {
            if (event.categoryColor != null) {
                tvTitleSecond.setText(getResources().getString(R.string.player_event_card_level));
                CategoryColor.showInImageView(event.categoryColor, CategoryColor.ImageVersion.POSITIVE_SMALL,
                        imageSecond);
                layoutSecond.setVisibility(View.VISIBLE);
            } else {
                layoutSecond.setVisibility(View.INVISIBLE);
            }

            tvTitleThird.setText(getResources().getString(R.string.category_standing));
            TextViewUtils.setTextOrVisibility(layoutThird, tvValueThird,
                    FormatUtils.toStringOrNull(event.teamRank), View.INVISIBLE);

            tvTitleFourth.setText(getResources().getString(R.string.category_points));
            TextViewUtils.setTextOrVisibility(layoutFourth, tvValueFourth,
                    FormatUtils.formatInteger(event.rankingPointsGained), View.INVISIBLE);
        }
    }

    /**
     * inflate with this as root attaches the layout as a child and returns this, which is the
     * source ButterKnife searches. Fonts come last because initFonts reads the injected title
     * fields, which are null before inject.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.view_card_info, this);
        ButterKnife.inject(this, view);
        initFonts();
    }

    private void initFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvTitle, tvTitleSecond,
                tvTitleThird, tvTitleFourth);
    }

}
