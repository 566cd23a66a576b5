/*
 * Shows one player's avatar, first and last name, home location and nationality. Each constructor
 * calls init, which inflates view_player into this frame, binds the five children and applies
 * typefaces. setPlayer then binds one Player: it starts an image load and passes each text field
 * to TextViewUtils.setTextOrHide.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.TextViewUtils;
import com.selderio.fiba3x3.util.transform.CircleTransform;
import com.squareup.picasso.Picasso;

/**
 * View to display a single player with an image, first name, last name, location and nationality. Call
 * {@link #setPlayer(com.selderio.fiba3x3.model.Player)} to set player info.
 */
public class PlayerView extends FrameLayout {

    @InjectView(R.id.player_image) ImageView image;
    @InjectView(R.id.player_first_name) TextView tvPlayerFirstName;
    @InjectView(R.id.player_last_name) TextView tvPlayerLastName;
    @InjectView(R.id.player_location) TextView tvPlayerLocation;
    @InjectView(R.id.player_nationality) TextView tvPlayerNationality;

    public PlayerView(Context context) {
        super(context);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // View.inflate with this as root attaches the layout to this frame and returns this, which
        // is what ButterKnife searches for the ids.
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_player, this));

        // The first name alone is bold; the other three texts share the medium typeface.
        TypefaceManager.getInstance().applyMediumTypeface(getContext(),
                                                          tvPlayerLastName,
                                                          tvPlayerLocation,
                                                          tvPlayerNationality);
        TypefaceManager.getInstance().applyBoldTypeface(getContext(), tvPlayerFirstName);
    }

    public void setPlayer(Player player) {
        // A null player is ignored, leaving the previous content in place.
        if (player != null) {
            // The placeholder is chosen by player.isFemale() and shows while the image loads. If
            // imageMediumUrl is null, Picasso makes no request and just shows the placeholder. The
            // transform applies only to the loaded bitmap, not to the placeholder drawable.
            Picasso.with(getContext()).load(player.imageMediumUrl)
                    .placeholder(player.isFemale() ?
                            R.drawable.default_avatar_female_medium_circle :
                            R.drawable.default_avatar_male_medium_circle)
                    .transform(new CircleTransform()).into(image);
            TextViewUtils.setTextOrHide(tvPlayerFirstName, player.firstName);
            TextViewUtils.setTextOrHide(tvPlayerLastName, player.lastName);
            TextViewUtils.setTextOrHide(tvPlayerLocation, player.homeLocation);
            TextViewUtils.setTextOrHide(tvPlayerNationality, player.nationality);
        }
    }
}
