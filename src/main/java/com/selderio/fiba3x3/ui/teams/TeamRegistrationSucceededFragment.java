/*
 * Confirmation screen shown after a team registration succeeds. It inflates its layout, binds the
 * label and OK button, sets a medium typeface on the label, and passes an OK tap on to the host
 * activity, which must implement OnContinueListener.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;

public class TeamRegistrationSucceededFragment extends ToolbarFragment implements View.OnClickListener
{
    /**
     * Simple class name, for use as the fragment's tag.
     */
    public static final String TAG = TeamRegistrationSucceededFragment.class.getSimpleName();

    public interface OnContinueListener
    {
        public void onContinue();
    }

    private OnContinueListener listener;
    @InjectView(R.id.succeeded_label) TextView tvSucceeded;
    @InjectView(R.id.btn_ok) Button btnOk;

    public static TeamRegistrationSucceededFragment newInstance()
    {
        return new TeamRegistrationSucceededFragment();
    }

    /**
     * If the host does not implement the interface, attaching fails at once with a message naming
     * the activity and the required interface.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            listener = (OnContinueListener) getActivity();
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(
                    activity.toString() + " must implement "
                            + OnContinueListener.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Not attached to the container here, since the fragment manager adds the returned view.
        View v = inflater.inflate(R.layout.fragment_team_registration_succeeded,container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Fonts and the click listener are set here because the views were bound in onCreateView,
        // which runs before this callback.
        super.onActivityCreated(savedInstanceState);
        applyFonts();
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Only the OK button is handled; without a listener the tap does nothing.
        switch (view.getId())
        {
            case R.id.btn_ok:
                if(listener != null)
                    listener.onContinue();
                break;
        }
    }

    private void applyFonts()
    {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(), tvSucceeded);
    }
}
