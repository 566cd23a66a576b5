/*
 * Binds the views of ContactInfoFragment's layout to that fragment's fields and clears them again.
 * inject runs the parent binding first, then looks up each id under source through the Finder and
 * casts it to the field's declared type. reset runs the parent reset and then nulls the same
 * fields, so the two methods must stay in step whenever a bound field is added or removed.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

/**
 * Generic over T so the bindings also serve subclasses of ContactInfoFragment. Extending the
 * parent injector lets super handle the fields that ContactInfoFragment inherits.
 */
public class ContactInfoFragment$$ViewInjector<T extends ContactInfoFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's fields are bound before this class's own, so a failure in the parent lookup
    // stops injection before any field below is set.
    super.inject(finder, target, source);

    // One local is reused for every lookup; each value is cast and stored before the next lookup
    // overwrites it.
    View view;
    // Each pair works the same way: findRequiredView locates the id under source and fails if it
    // is absent, and castView converts the result to the field's type (LinearLayout,
    // TextInputLayout, EditText or Button). The quoted string names the field in the failure
    // message.
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.layout_email, "field 'layoutEmail'");
    target.layoutEmail = finder.castView(view, R.id.layout_email, "field 'layoutEmail'");
    view = finder.findRequiredView(source, R.id.layout_additional_email, "field 'layoutAdditionalEmail'");
    target.layoutAdditionalEmail = finder.castView(view, R.id.layout_additional_email, "field 'layoutAdditionalEmail'");
    view = finder.findRequiredView(source, R.id.layout_address_line_1, "field 'layoutAddressLine1'");
    target.layoutAddressLine1 = finder.castView(view, R.id.layout_address_line_1, "field 'layoutAddressLine1'");
    view = finder.findRequiredView(source, R.id.layout_address_line_2, "field 'layoutAddressLine2'");
    target.layoutAddressLine2 = finder.castView(view, R.id.layout_address_line_2, "field 'layoutAddressLine2'");
    view = finder.findRequiredView(source, R.id.layout_phone_number, "field 'layoutPhoneNumber'");
    target.layoutPhoneNumber = finder.castView(view, R.id.layout_phone_number, "field 'layoutPhoneNumber'");
    view = finder.findRequiredView(source, R.id.layout_postal_code, "field 'layoutPostalCode'");
    target.layoutPostalCode = finder.castView(view, R.id.layout_postal_code, "field 'layoutPostalCode'");
    view = finder.findRequiredView(source, R.id.edit_email, "field 'editEmail'");
    target.editEmail = finder.castView(view, R.id.edit_email, "field 'editEmail'");
    view = finder.findRequiredView(source, R.id.edit_additional_email, "field 'editAdditionalEmail'");
    target.editAdditionalEmail = finder.castView(view, R.id.edit_additional_email, "field 'editAdditionalEmail'");
    view = finder.findRequiredView(source, R.id.edit_address_line_1, "field 'editAddressLine1'");
    target.editAddressLine1 = finder.castView(view, R.id.edit_address_line_1, "field 'editAddressLine1'");
    view = finder.findRequiredView(source, R.id.edit_address_line_2, "field 'editAddressLine2'");
    target.editAddressLine2 = finder.castView(view, R.id.edit_address_line_2, "field 'editAddressLine2'");
    view = finder.findRequiredView(source, R.id.edit_phone_number, "field 'editPhoneNumber'");
    target.editPhoneNumber = finder.castView(view, R.id.edit_phone_number, "field 'editPhoneNumber'");
    view = finder.findRequiredView(source, R.id.edit_postal_code, "field 'editPostalCode'");
    target.editPostalCode = finder.castView(view, R.id.edit_postal_code, "field 'editPostalCode'");
    // editHometown is bound without a TextInputLayout, unlike the other six edit fields.
    view = finder.findRequiredView(source, R.id.edit_hometown, "field 'editHometown'");
    target.editHometown = finder.castView(view, R.id.edit_hometown, "field 'editHometown'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
  }

  /**
   * Mirrors inject field for field. After this runs, the target holds none of the views bound
   * above, and super.reset clears the inherited fields.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.layout = null;
    target.layoutEmail = null;
    target.layoutAdditionalEmail = null;
    target.layoutAddressLine1 = null;
    target.layoutAddressLine2 = null;
    target.layoutPhoneNumber = null;
    target.layoutPostalCode = null;
    target.editEmail = null;
    target.editAdditionalEmail = null;
    target.editAddressLine1 = null;
    target.editAddressLine2 = null;
    target.editPhoneNumber = null;
    target.editPostalCode = null;
    target.editHometown = null;
    target.btnSave = null;
  }
}
