/*
 * Gives the profile-creation step fragments shared access to their host: each helper casts
 * getActivity() to CreateProfileActivity, so these fragments must be hosted there, and each does
 * nothing while detached.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;

public abstract class BaseCreateProfileFragment extends ToolbarFragment {

    /**
     * Falls back to a new empty Profile when detached or when the activity has none; that object
     * is built afresh on every call, so values written to it are not kept.
     */
    protected Profile getProfile() {
        Profile profile = null;
        if (getActivity() != null) {
            profile = ((CreateProfileActivity) getActivity()).getProfile();
        }
        if (profile == null) {
            profile = new Profile();
        }
        return profile;
    }

    protected void setU13(boolean u13) {
        if (getActivity() != null) {
            ((CreateProfileActivity) getActivity()).setU13(u13);
        }
    }

    protected void setContinueEnabled(boolean enabled) {
        if (getActivity() != null) {
            ((CreateProfileActivity) getActivity()).setNextEnabled(enabled);
        }
    }

    protected abstract void updateContinueState();
}
