/*
 * Maps each settings entry to the string resource id of its label, in a fixed declaration order.
 * values() and ordinal() follow that order.
 */
package com.selderio.fiba3x3.model;

import com.selderio.fiba3x3.R;

/**
 * Represents all available settings
 */
public enum Setting {
    SETTINGS(R.string.settings_settings),
    HELP_AND_FEEDBACK(R.string.settings_help_and_feedback),
    BASIC_INFO(R.string.settings_basic_info),
    CONTACT_INFO(R.string.settings_contact_info),
    SUBMIT_REVIEW(R.string.settings_submit_review),
    SEND_FEEDBACK(R.string.settings_send_feedback),
    BUILD_VERSION(R.string.settings_build_version),
    SOFTWARE_LICENCE_AGREEMENT(R.string.settings_software_licence_agreement),
    TERMS_AND_CONDITIONS(R.string.settings_terms_and_conditions),
    PRIVACY_POLICY(R.string.settings_privacy_policy),
    PUSH_NOTIFICATIONS(R.string.settings_push_notifications);

    /**
     * An R.string resource id, not the text itself. Resolve it through a Context to display the
     * label.
     */
    public int resId;

    Setting(int resId) {
        this.resId = resId;
    }
}
