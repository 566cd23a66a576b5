/*
 * A card for one team member, showing a status line, the combined name, the home location, a round
 * avatar and a background colour chosen by the player's team status. It can also show accept and
 * reject buttons for the current user's pending invitation. The dark or light layout is chosen
 * once, in the constructor. bind fills in the views, and button presses are passed to a
 * PlayerActionListener set by the caller.
 */
package com.selderio.fiba3x3.ui.teams;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.transform.CircleTransform;
import com.squareup.picasso.Picasso;

public class TeamPlayerCard extends FrameLayout {

    @InjectView(R.id.team_player_card_view)
    CardView cardView;
    @InjectView(R.id.team_player_image)
    ImageView playerImageView;
    @InjectView(R.id.team_player_invitation)
    TextView invitationTextView;
    @InjectView(R.id.team_player_name)
    TextView playerNameTextView;
    @InjectView(R.id.team_player_team_country)
    TextView playerTeamAndCountryTextView;
    @InjectView(R.id.team_player_action_layout)
    LinearLayout actionLayout;
    @InjectView(R.id.team_player_action_accept)
    Button actionAccept;
    @InjectView(R.id.team_player_action_reject)
    Button actionReject;

    /**
     * Read when a button is pressed, so it may be set before or after bind.
     */
    private PlayerActionListener actionListener;

    public TeamPlayerCard(Context context, boolean dark) {
        super(context);
        // The flag picks between the dark and light layouts, and there is no attribute set here.
        setupLayout(null, dark);
    }

    private void setupLayout(AttributeSet attrs, boolean dark) {
        int layout = dark
                ? R.layout.view_team_player_card_dark
                : R.layout.view_team_player_card_light;
        // Passing this card as the root attaches the layout to it and returns the card, so
        // ButterKnife binds the fields from the card's own children.
        ButterKnife.inject(this, inflate(getContext(), layout, this));
        applyFonts();
    }

    public void bind(Player player, boolean isInvitation) {
        // A null player leaves the card unchanged.
        if (player != null) {
            TextViewUtils.setTextOrHide(
                    invitationTextView,
                    player.getStatusInTeamText(getContext()));
            playerNameTextView.setText(Player.getCombinedName(player));
            TextViewUtils.setTextOrHide(
                    playerTeamAndCountryTextView,
                    player.homeLocation);
            // Picasso loads the tiny image into the avatar view with a circle transform. If
            // loading fails, it shows a female or male default avatar depending on isFemale.
            Picasso.with(getContext())
                    .load(player.imageTinyUrl)
                    .error(player.isFemale()
                            ? R.drawable.default_avatar_female_medium_circle
                            : R.drawable.default_avatar_male_medium_circle)
                    .transform(new CircleTransform())
                    .into(playerImageView);
            cardView.setCardBackgroundColor(getCardColor(player));
            updateActionVisibility(player, isInvitation);
        }
    }

    public void setOnActionClickListener(PlayerActionListener listener) {
        actionListener = listener;
    }

    /**
     * The default is white. A pending status gives blue only for the current user, and a rejected
     * status gives red for anyone. The chosen resource id is resolved to a colour value through
     * ContextCompat.
     */
    private int getCardColor(Player player) {
        int color = R.color.FIBAWhite;
        if (player.statusInTeam != null) {
            switch (player.statusInTeam) {
                case Pending:
                    if (player.isYou) { color = R.color.FIBABlue; }
                    break;
                case Rejected:
                    color = R.color.FIBARed;
                    break;
            }
        }
        return android.support.v4.content.ContextCompat.getColor(getContext(), color);
    }

    /**
     * The action row is shown only for the current user's pending status, and the return skips the
     * GONE below. In the invitation flow the reject button is hidden, leaving only accept.
     */
    private void updateActionVisibility(Player player, boolean isInvitation) {
        if (player.statusInTeam != null) {
            switch (player.statusInTeam) {
                case Pending:
                    if (player.isYou) {
                        actionReject.setVisibility(isInvitation ? View.GONE : View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                        bindActionClicks();
                        return;
                    }
                    break;
            }
        }
        actionLayout.setVisibility(View.GONE);
    }

    /**
     * Listeners are attached only when the row is shown. Each one checks actionListener at click
     * time.
     */
    private void bindActionClicks() {
        actionAccept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAccept();
                }
            }
        });
        actionReject.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReject();
                }
            }
        });
    }

    private void applyFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(
                getContext(),
                playerNameTextView,
                invitationTextView);
    }

    /**
     * TeamFragment implements this and is set only on the current user's card.
     */
    public interface PlayerActionListener {
        void onAccept();
        void onReject();
    }
}
