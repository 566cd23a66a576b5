/*
 * Binds the basic-info settings fragment's views from a layout root onto its fields, and clears
 * those fields again. inject first runs the parent injector. It then looks up each view by
 * resource id with findRequiredView, which throws when the view is absent and uses the field
 * description in its message, and casts the view to the field's type. reset runs the parent reset,
 * then nulls the same fields so the fragment stops holding views after they are discarded.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class BasicInfoFragment$$ViewInjector<T extends BasicInfoFragment> extends FibaFragment$$ViewInjector<T> {
    /**
     * Called with the inflated root as source. The parent's fields are bound first, so the
     * subclass can rely on them while its own fields are filled.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        // The container and read-only notice come first; the fragment shows the container only
        // after a profile has loaded.
        target.layout = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
        target.tvReadOnly = finder.castView(finder.findRequiredView(source, R.id.text_read_only, "field 'tvReadOnly'"), R.id.text_read_only, "field 'tvReadOnly'");

        target.layoutFirstName = finder.castView(finder.findRequiredView(source, R.id.layout_first_name, "field 'layoutFirstName'"), R.id.layout_first_name, "field 'layoutFirstName'");
        target.layoutLastName = finder.castView(finder.findRequiredView(source, R.id.layout_last_name, "field 'layoutLastName'"), R.id.layout_last_name, "field 'layoutLastName'");
        target.layoutNickname = finder.castView(finder.findRequiredView(source, R.id.layout_nickname, "field 'layoutNickname'"), R.id.layout_nickname, "field 'layoutNickname'");
        target.layoutDateOfBirth = finder.castView(finder.findRequiredView(source, R.id.layout_date_of_birth, "field 'layoutDateOfBirth'"), R.id.layout_date_of_birth, "field 'layoutDateOfBirth'");

        target.editFirstName = finder.castView(finder.findRequiredView(source, R.id.edit_first_name, "field 'editFirstName'"), R.id.edit_first_name, "field 'editFirstName'");
        target.editLastName = finder.castView(finder.findRequiredView(source, R.id.edit_last_name, "field 'editLastName'"), R.id.edit_last_name, "field 'editLastName'");
        target.editNickname = finder.castView(finder.findRequiredView(source, R.id.edit_nickname, "field 'editNickname'"), R.id.edit_nickname, "field 'editNickname'");
        target.spinnerGender = finder.castView(finder.findRequiredView(source, R.id.spinner_gender, "field 'spinnerGender'"), R.id.spinner_gender, "field 'spinnerGender'");
        target.editDateOfBirth = finder.castView(finder.findRequiredView(source, R.id.edit_date_of_birth, "field 'editDateOfBirth'"), R.id.edit_date_of_birth, "field 'editDateOfBirth'");
        target.editNationality = finder.castView(finder.findRequiredView(source, R.id.edit_nationality, "field 'editNationality'"), R.id.edit_nationality, "field 'editNationality'");

        target.btnSave = finder.castView(finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'"), R.id.btn_save, "field 'btnSave'");
    }

    /**
     * This must null every field set in inject. A field added there but left out here would keep
     * its old view after the view hierarchy is destroyed.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.layout = null;
        target.tvReadOnly = null;

        target.layoutFirstName = null;
        target.layoutLastName = null;
        target.layoutNickname = null;
        target.layoutDateOfBirth = null;

        target.editFirstName = null;
        target.editLastName = null;
        target.editNickname = null;
        target.spinnerGender = null;
        target.editDateOfBirth = null;
        target.editNationality = null;

        target.btnSave = null;
    }
}
