/*
 * Builds a dialog for entering an outside contact: first and last name fields prefilled from the
 * arguments, and an email that is either typed or picked from a radio group of given addresses
 * plus an "other" entry. Validators on the text fields report changes through onValidityChanged,
 * which enables or disables the OK button from the input layouts' error text. The OK button only
 * exists once the dialog is shown, so it is captured in the show listener and every earlier update
 * is a no-op. On OK, a Player is built from the trimmed fields and the chosen email and handed to
 * the host activity, which must implement ContactListener.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.ui.helpers.validation.EmailValidator;
import com.selderio.fiba3x3.ui.helpers.validation.TextFieldValidator;
import com.selderio.fiba3x3.util.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AddExternalContactDialog extends DialogFragment implements TextFieldValidator.OnValidityChangedListener {
	@InjectView(R.id.edit_first_name)                EditText editFirstName;
	@InjectView(R.id.edit_last_name)                 EditText editLastName;
	@InjectView(R.id.edit_email_address)             EditText editEmailAddress;
	@InjectView(R.id.edit_first_name_layout)         TextInputLayout editFirstNameLayout;
	@InjectView(R.id.edit_last_name_layout)          TextInputLayout editLastNameLayout;
	@InjectView(R.id.edit_email_address_layout)      TextInputLayout editEmailAddressLayout;
	@InjectView(R.id.radio_group_email_addresses)    RadioGroup radioGroupEmailAddresses;

	/**
	 * Null until the dialog is shown; updateOkButton checks for this.
	 */
	private Button okButton;
	private List<String> emailAddresses;

	/**
	 * If a list of email addresses is provided, the addresses are shown in a radio group together with an option for another
	 * address, and the email text field is enabled only while that option is selected.
	 *
	 * If no list of email addresses is provided, the user enters the email address manually in the text field.
	 */
	public static AddExternalContactDialog newInstance(String givenName, String familyName, List<String> emailAddresses) {
		AddExternalContactDialog dialog = new AddExternalContactDialog();
		Bundle args = new Bundle();
		args.putString("firstName", givenName);
		args.putString("lastName", familyName);
		// The list must be an ArrayList or null, because of the cast; null is stored as-is and
		// later means manual entry.
		args.putStringArrayList("emailAddresses", (ArrayList<String>) emailAddresses);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String givenName = getArguments().getString("firstName");
		String familyName = getArguments().getString("lastName");
		emailAddresses = getArguments().getStringArrayList("emailAddresses");

		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated without a parent, since the AlertDialog builder hosts the view.
		View view = inflater.inflate(R.layout.dialog_add_external_contact, null);
		ButterKnife.inject(this, view);

		int spacing = getResources().getDimensionPixelSize(R.dimen.dialog_spacing);

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppAlertDialog);
		builder.setTitle(getString(R.string.registration_add_external_contact));
		builder.setView(view, spacing, spacing, spacing, spacing);
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ContactListener) getActivity()).onContactSubmitted(buildPlayer());
				dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The positive button can only be fetched from a dialog that is showing, so the
				// first real enable check happens here.
				okButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
				updateOkButton();
			}
		});

		editFirstName.setText(givenName);
		new TextFieldValidator(getActivity(), editFirstName, editFirstNameLayout, R.string.validator_error_first_name_is_required).setListener(this);
		editLastName.setText(familyName);
		new TextFieldValidator(getActivity(), editLastName, editLastNameLayout, R.string.validator_error_last_name_is_required).setListener(this);

		setupEmailAddresses();

		return dialog;
	}

	/**
	 * The isExternal flag marks the player as entered by hand rather than picked from a list.
	 */
	private Player buildPlayer() {
		Player player = new Player();
		player.firstName = TextViewUtils.getTrimmedText(editFirstName);
		player.lastName = TextViewUtils.getTrimmedText(editLastName);
		player.email = selectedEmail();
		player.isExternal = true;
		return player;
	}

	/**
	 * Radio button ids equal list indexes, so the checked id picks the address directly. Example:
	 * two addresses get ids 0 and 1, "other" gets 2; checking 1 returns the second address.
	 */
	private String selectedEmail() {
		return usesManualEmail() ? TextViewUtils.getTrimmedText(editEmailAddress) : emailAddresses.get(radioGroupEmailAddresses.getCheckedRadioButtonId());
	}

	private void setupEmailAddresses() {
		boolean hasEmails = emailAddresses != null && !emailAddresses.isEmpty();

		//Validates the manually entered email address
		final EmailValidator emailValidator = new EmailValidator(getActivity(), editEmailAddress, editEmailAddressLayout);
		//Since email addresses are to be selected through a RadioGroup, no validation is needed
		//When email address is to be written manually, enable the validation
		emailValidator.setValidationEnabled(!hasEmails);
		emailValidator.setListener(this);
		editEmailAddress.setEnabled(!hasEmails);

		// Ids run 0 to size-1 for the addresses and size for "other"; selectedEmail and
		// usesManualEmail depend on this numbering.
		if (hasEmails) { //Show the provided email addresses as radio buttons, plus an option for entering another one
			RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Drops any children already in the group so that child order and ids start from 0.
			radioGroupEmailAddresses.removeAllViews();
			int i = 0;
			for (String emailAddress : emailAddresses) {
				RadioButton radioButton = new RadioButton(getActivity());
				radioButton.setId(i);
				radioButton.setText(emailAddress);
				radioGroupEmailAddresses.addView(radioButton, radioParams);
				i++;
			}
			RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setId(i);
			radioButton.setText(R.string.registration_email_address_other);
			radioGroupEmailAddresses.addView(radioButton, radioParams);

			//Set up change listener for the radio group for enabling/disabling manual email input based on the selected item
			radioGroupEmailAddresses.check(0);
			radioGroupEmailAddresses.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					boolean customEmailChosen = checkedId == emailAddresses.size();
					emailValidator.setValidationEnabled(customEmailChosen);
					editEmailAddress.setEnabled(customEmailChosen);
					editEmailAddress.clearFocus();
					updateOkButton();
				}
			});

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) editEmailAddressLayout.getLayoutParams();
			// Indents the email field to sit under the radio buttons.
			params.leftMargin = getResources().getDimensionPixelSize(R.dimen.radio_group_edit_text_horizontal_margin);
			editEmailAddressLayout.setLayoutParams(params);
		}
	}

	@Override
	public void onValidityChanged() {
		updateOkButton();
	}

	private void updateOkButton() {
		if (okButton != null) {
			okButton.setEnabled(isFormValid());
		}
	}

	/**
	 * Valid when both name layouts show no error and, when typing the email, the email layout
	 * shows none either; the email error is ignored while a given address is selected.
	 */
	private boolean isFormValid() {
		return TextUtils.isEmpty(editFirstNameLayout.getError())
				&& TextUtils.isEmpty(editLastNameLayout.getError())
				&& (!usesManualEmail() || TextUtils.isEmpty(editEmailAddressLayout.getError()));
	}

	private boolean usesManualEmail() {
		// Manual when there is no list to pick from, or when the checked id equals the list size,
		// which is the "other" button.
		return emailAddresses == null || emailAddresses.size() == 0 || radioGroupEmailAddresses.getCheckedRadioButtonId() == emailAddresses.size();
	}

	public interface ContactListener {
		void onContactSubmitted(Player player);
	}
}
