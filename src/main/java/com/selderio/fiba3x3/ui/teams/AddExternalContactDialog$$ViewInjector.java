/*
 * Binds the seven views of the add-contact dialog layout (three text fields, their three input
 * layouts and the email radio group) into the dialog's fields, and nulls them all on reset. Each
 * view is looked up as required, so a missing id fails with the quoted field name. It implements
 * the injector interface directly, with no parent bindings to run.
 */
package com.selderio.fiba3x3.ui.teams;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class AddExternalContactDialog$$ViewInjector<T extends com.selderio.fiba3x3.ui.teams.AddExternalContactDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the error raised if the view is absent; castView then
    // converts the found view to the target field's type.
    view = finder.findRequiredView(source, R.id.edit_first_name, "field 'editFirstName'");
    target.editFirstName = finder.castView(view, R.id.edit_first_name, "field 'editFirstName'");
    view = finder.findRequiredView(source, R.id.edit_last_name, "field 'editLastName'");
    target.editLastName = finder.castView(view, R.id.edit_last_name, "field 'editLastName'");
    view = finder.findRequiredView(source, R.id.edit_email_address, "field 'editEmailAddress'");
    target.editEmailAddress = finder.castView(view, R.id.edit_email_address, "field 'editEmailAddress'");
    view = finder.findRequiredView(source, R.id.edit_first_name_layout, "field 'editFirstNameLayout'");
    target.editFirstNameLayout = finder.castView(view, R.id.edit_first_name_layout, "field 'editFirstNameLayout'");
    view = finder.findRequiredView(source, R.id.edit_last_name_layout, "field 'editLastNameLayout'");
    target.editLastNameLayout = finder.castView(view, R.id.edit_last_name_layout, "field 'editLastNameLayout'");
    view = finder.findRequiredView(source, R.id.edit_email_address_layout, "field 'editEmailAddressLayout'");
    target.editEmailAddressLayout = finder.castView(view, R.id.edit_email_address_layout, "field 'editEmailAddressLayout'");
    view = finder.findRequiredView(source, R.id.radio_group_email_addresses, "field 'radioGroupEmailAddresses'");
    target.radioGroupEmailAddresses = finder.castView(view, R.id.radio_group_email_addresses, "field 'radioGroupEmailAddresses'");
  }

  /**
   * Nulls exactly the fields set in inject, so no view outlives the dialog's view.
   */
  @Override public void reset(T target) {
    target.editFirstName = null;
    target.editLastName = null;
    target.editEmailAddress = null;
    target.editFirstNameLayout = null;
    target.editLastNameLayout = null;
    target.editEmailAddressLayout = null;
    target.radioGroupEmailAddresses = null;
  }
}
