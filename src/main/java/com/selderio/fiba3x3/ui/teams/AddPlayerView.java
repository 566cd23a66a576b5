/*
 * Row view for one player in the add-player list. The constructor inflates view_add_player, binds
 * its children, gives the subheader and name a medium typeface, and wraps the layout in this
 * FrameLayout. bind fills the row each time it is shown, with a player, an optional subheader and
 * title, and a loading spinner state.
 */
package com.selderio.fiba3x3.ui.teams;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.transform.CircleTransform;
import com.squareup.picasso.Picasso;

public class AddPlayerView extends FrameLayout {
    @InjectView(R.id.subheader) TextView subheader;
    @InjectView(R.id.add_player_title) TextView playerTitle;
    @InjectView(R.id.add_player_image) ImageView image;
    @InjectView(R.id.add_player_name) TextView name;
    @InjectView(R.id.add_player_location) TextView location;
    @InjectView(R.id.load_more_progress) ProgressBar progress;

    public AddPlayerView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // With a null root, the layout_ attributes on the inflated root are not applied; addView
        // then attaches the layout with this frame's defaults.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_add_player, null);
        ButterKnife.inject(this, v);
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), subheader, name);
        addView(v);
    }

    /**
     * player must be non-null, because its fields are read directly. An empty subheader or title
     * removes that view with GONE, but an empty home location uses INVISIBLE, so its line still
     * takes up space.
     */
    public void bind(Player player, String subheaderText, String titleText, boolean isLoading) {
        if (!TextUtils.isEmpty(subheaderText)) {
            subheader.setText(subheaderText);
            subheader.setVisibility(View.VISIBLE);
        } else {
            subheader.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(titleText)) {
            playerTitle.setText(titleText);
            playerTitle.setVisibility(View.VISIBLE);
        } else {
            playerTitle.setVisibility(View.GONE);
        }

        name.setText(Player.getCombinedName(player));

        if (!TextUtils.isEmpty(player.homeLocation)) {
            location.setText(player.homeLocation);
            location.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.INVISIBLE);
        }


        // If the image fails to load, Picasso shows the circular default avatar that matches
        // isFemale; CircleTransform is applied to a loaded image.
        Picasso.with(getContext()).load(player.imageTinyUrl)
                .error(player.isFemale() ? R.drawable.default_avatar_female_medium_circle : R.drawable.default_avatar_male_medium_circle)
                .transform(new CircleTransform())
                .into(image);

        // The spinner shows only while isLoading is true.
        progress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
