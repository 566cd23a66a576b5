/*
 * Loads images with Picasso and clears Picasso's cached entries for a player's images.
 * loadWithFallback first fetches the primary URL without a target. Only after that fetch succeeds
 * does it load the same URL into the view. On failure it loads the fallback URL instead, and shows
 * the placeholder if that fails too. The invalidate methods skip a null player, a null context or
 * an empty URL.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageLoader
{
    public static void loadPlayerCover(final Context context, Player player, final ImageView view)
    {
        String playerCoverUrl = player.coverImageUrl;
        String fallbackPlayerCoverUrl = player.coverImageFallbackUrl;
        int placeholderResId = R.drawable.cover_placeholder;
        loadWithFallback(context, playerCoverUrl, fallbackPlayerCoverUrl, placeholderResId, view);
    }

    public static void loadWithFallback(final Context context, final String primaryUrl, final String fallbackUrl, final int placeholderResId, final ImageView view) {
        // Fetching first lets the outcome decide which URL reaches the view, so the view is never
        // handed a primary URL that has already failed.
        Picasso.with(context).load(primaryUrl).fetch(new Callback() {
            @Override
            public void onSuccess() {
                Picasso.with(context).load(primaryUrl).into(view);
            }

            @Override
            public void onError() {
                Picasso.with(context).load(fallbackUrl).error(placeholderResId).into(view);
            }
        });
    }

    public static void invalidatePlayerImages(Context context, Player player)
    {
        if (player != null)
        {
            // Each size is cleared separately because Picasso invalidates one URL at a time.
            invalidateImage(context, player.imageLargeUrl);
            invalidateImage(context, player.imageMediumUrl);
            invalidateImage(context, player.imageSmallUrl);
            invalidateImage(context, player.imageTinyUrl);
        }
    }

    public static void invalidatePlayerCover(Context context, Player player)
    {
        if (player != null)
        {
            // Only the primary cover URL is cleared; the fallback URL stays cached.
            invalidateImage(context, player.coverImageUrl);
        }
    }

    public static void invalidateImage(Context context, String url)
    {
        if (context != null && !TextUtils.isEmpty(url))
        {
            Picasso.with(context).invalidate(url);
        }
    }

}
