/*
 * Binds the player screen's views into PlayerActivity's fields and clears them again, on top of
 * the toolbar bindings handled by the parent injector. inject looks up each view by its resource
 * id in source and casts it to the field's type. reset sets the same fields back to null. Both
 * methods cover the same eleven fields, so a field added to one must also be added to the other.
 */
package com.selderio.fiba3x3.ui.players;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar$$ViewInjector;

public class PlayerActivity$$ViewInjector<T extends PlayerActivity> extends ActivityWithToolbar$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // The parent's bindings run first, so the toolbar fields are set before this class's own
    // fields.
    super.inject(finder, target, source);

    View view;
    // The quoted field description is what the finder reports if a required view is missing from
    // source or cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.progress_profile_photo, "field 'progressProfilePhoto'");
    target.progressProfilePhoto = finder.castView(view, R.id.progress_profile_photo, "field 'progressProfilePhoto'");
    view = finder.findRequiredView(source, R.id.progress_cover_photo, "field 'progressCoverPhoto'");
    target.progressCoverPhoto = finder.castView(view, R.id.progress_cover_photo, "field 'progressCoverPhoto'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.player_cover_frame, "field 'coverFrame'");
    target.coverFrame = finder.castView(view, R.id.player_cover_frame, "field 'coverFrame'");
    view = finder.findRequiredView(source, R.id.player_cover_image, "field 'coverImage'");
    target.coverImage = finder.castView(view, R.id.player_cover_image, "field 'coverImage'");
    view = finder.findRequiredView(source, R.id.player_cover_image_overlay, "field 'coverImageOverlay'");
    target.coverImageOverlay = finder.castView(view, R.id.player_cover_image_overlay, "field 'coverImageOverlay'");
    view = finder.findRequiredView(source, R.id.player_cover_layout, "field 'coverLayout'");
    target.coverLayout = finder.castView(view, R.id.player_cover_layout, "field 'coverLayout'");
    view = finder.findRequiredView(source, R.id.player_profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.player_profile_image, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.player_first_name, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.player_first_name, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.player_last_name, "field 'lastName'");
    target.lastName = finder.castView(view, R.id.player_last_name, "field 'lastName'");
  }

  @Override public void reset(T target) {
    // The parent clears its own fields first, and then each reference set in inject is dropped, so
    // the target no longer holds any of these views.
    super.reset(target);

    target.progressProfilePhoto = null;
    target.progressCoverPhoto = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.coverFrame = null;
    target.coverImage = null;
    target.coverImageOverlay = null;
    target.coverLayout = null;
    target.profileImage = null;
    target.firstName = null;
    target.lastName = null;
  }
}
