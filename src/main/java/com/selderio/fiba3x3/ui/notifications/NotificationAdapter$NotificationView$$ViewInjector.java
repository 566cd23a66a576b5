/*
 * Binds the notification row's five child views by id onto NotificationView's fields, and nulls
 * them again on reset. Each lookup is required, so a layout missing any of these ids fails at
 * inject time with a message naming the field. castView assigns each view as the field's declared
 * type, such as ImageView or ProgressBar.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class NotificationAdapter$NotificationView$$ViewInjector<T extends NotificationAdapter.NotificationView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.text_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.text_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.text_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.text_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.text_body, "field 'tvBody'");
    target.tvBody = finder.castView(view, R.id.text_body, "field 'tvBody'");
    view = finder.findRequiredView(source, R.id.load_more_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.load_more_progress, "field 'progress'");
  }

  @Override public void reset(T target) {
    target.image = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.tvBody = null;
    target.progress = null;
  }
}
