/*
 * Binds the contact step's phone and email input layouts and edit texts to the fragment's fields
 * after the superclass injector runs. Each lookup uses findRequiredView, so a layout without the
 * id fails with the quoted field name. reset clears the same four references after the superclass
 * reset, so the fragment holds no views once they are released.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class CreateProfileContactFragment$$ViewInjector<T extends CreateProfileContactFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);
    target.layoutPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.layout_phone_number, "field 'layoutPhoneNumber'"), R.id.layout_phone_number, "field 'layoutPhoneNumber'");
    target.layoutEmail = finder.castView(finder.findRequiredView(source, R.id.layout_email, "field 'layoutEmail'"), R.id.layout_email, "field 'layoutEmail'");
    target.editPhoneNumber = finder.castView(finder.findRequiredView(source, R.id.edit_phone_number, "field 'editPhoneNumber'"), R.id.edit_phone_number, "field 'editPhoneNumber'");
    target.editEmail = finder.castView(finder.findRequiredView(source, R.id.edit_email, "field 'editEmail'"), R.id.edit_email, "field 'editEmail'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.layoutPhoneNumber = null;
    target.layoutEmail = null;
    target.editPhoneNumber = null;
    target.editEmail = null;
  }
}
