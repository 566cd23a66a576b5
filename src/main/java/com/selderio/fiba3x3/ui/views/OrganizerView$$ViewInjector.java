/*
 * Connects OrganizerView's seven child views to its package-visible fields from the inflated
 * view_organizer: the subheader, image, name, since and events texts, and the website and contact
 * buttons. For each field, findRequiredView fails with the quoted description when the id is
 * absent. castView then converts the view to the field's declared type and fails if the layout
 * uses an incompatible widget.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.selderio.fiba3x3.R;

public class OrganizerView$$ViewInjector<T extends OrganizerView> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'");
    target.tvSubheader = finder.castView(view, R.id.subheader, "field 'tvSubheader'");
    view = finder.findRequiredView(source, R.id.organizer_image, "field 'image'");
    target.image = finder.castView(view, R.id.organizer_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.organizer_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.organizer_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.organizer_since, "field 'tvSince'");
    target.tvSince = finder.castView(view, R.id.organizer_since, "field 'tvSince'");
    view = finder.findRequiredView(source, R.id.organizer_events_organized, "field 'tvEventsOrganized'");
    target.tvEventsOrganized = finder.castView(view, R.id.organizer_events_organized, "field 'tvEventsOrganized'");
    view = finder.findRequiredView(source, R.id.organizer_website, "field 'btnWebsite'");
    target.btnWebsite = finder.castView(view, R.id.organizer_website, "field 'btnWebsite'");
    view = finder.findRequiredView(source, R.id.organizer_contact, "field 'btnContact'");
    target.btnContact = finder.castView(view, R.id.organizer_contact, "field 'btnContact'");
  }

  /**
   * After reset, all seven fields are null, so OrganizerView's methods must not run until inject
   * is called again.
   */
  @Override public void reset(T target) {
    target.tvSubheader = null;
    target.image = null;
    target.tvName = null;
    target.tvSince = null;
    target.tvEventsOrganized = null;
    target.btnWebsite = null;
    target.btnContact = null;
  }
}
