/*
 * Renders one event category as a card inside a frame layout. The constructor inflates a light or
 * dark layout, binds its child views, applies the medium typeface to the name and action text, and
 * styles the divider. bind fills the name, gender and age line, level image, price and action row
 * from a category. The action button reports to the listener set through setOnActionClickListener,
 * and external registrations pass through a confirmation dialog before the listener is asked to
 * open the URL.
 */
package com.selderio.fiba3x3.ui.events;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.CategoryColor;
import com.selderio.fiba3x3.model.CategoryStatus;
import com.selderio.fiba3x3.model.RegistrationType;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

public class CategoryCardView extends FrameLayout {
    @InjectView(R.id.category_card_view) CardView card;
    @InjectView(R.id.category_name) TextView name;
    @InjectView(R.id.category_level) ImageView level;
    @InjectView(R.id.category_gender) TextView tvGender;
    @InjectView(R.id.category_team_price) TextView teamPrice;
    @InjectView(R.id.category_status) TextView status;
    @InjectView(R.id.actions_layout) FrameLayout actionsLayout;
    @InjectView(R.id.divider) View divider;
    @InjectView(R.id.category_action) TextView action;

    /**
     * Called by the action button: register for an open in-app registration, showDetails for other
     * statuses, openUrl after the external registration dialog is confirmed.
     */
    public interface CategoryActionListener {
        void register(Category category);
        void showDetails(Category category);
        void openUrl(String url);
    }

    private CategoryActionListener actionListener;

    /**
     * true selects the light layout and bright divider, false the dark ones.
     */
    public CategoryCardView(Context context, boolean isAlertTheme) {
        super(context);
        init(isAlertTheme);
    }

    private void init(boolean isAlertTheme) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root's own layout attributes are not applied; addView
        // attaches it only after its views are bound and styled.
        View view = layoutInflater.inflate(
                isAlertTheme ? R.layout.view_category_card_light : R.layout.view_category_card_dark, null);
        ButterKnife.inject(this, view);
        applyFonts();
        setDividerStyle(isAlertTheme);
        addView(view);
    }

    private void applyFonts() {
        TypefaceManager.getInstance()
                .applyMediumTypeface(getContext(), name, action);
    }

    private void setDividerStyle(boolean isAlertTheme) {
        if (isAlertTheme) {
            divider.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
        } else {
            divider.setBackgroundResource(android.R.drawable.divider_horizontal_dark);
        }
    }

    /**
     * A null category leaves the card showing whatever it showed before.
     */
    public void bind(Category category) {
        if (category != null) {
            name.setText(category.name);
            setGenderAndAge(category);
            setBackgroundAndLevelImage(category);
            setPrice(category);
            setAction(category);
        }
    }

    private void setGenderAndAge(Category category) {
        StringBuilder genderAndAgeTextBuilder = new StringBuilder();
        String formattedAge = category.getFormattedAge(getContext());
        // For gender "Men" and age "U18" the text is "Men U18"; with only one part no space is
        // added, and with neither the text becomes empty.
        boolean hasGenderText = category.gender != null;
        if (hasGenderText) {
            genderAndAgeTextBuilder.append(category.gender);
        }
        if (!TextUtils.isEmpty(formattedAge)) {
            if (hasGenderText) {
                genderAndAgeTextBuilder.append(" ");
            }
            genderAndAgeTextBuilder.append(formattedAge);
        }
        tvGender.setText(genderAndAgeTextBuilder.toString());
    }

    private void setBackgroundAndLevelImage(Category category) {
        // Always the positive image version on a white card, whichever layout theme was inflated.
        CategoryColor.ImageVersion imageVersion =
                CategoryColor.ImageVersion.POSITIVE;
        card.setCardBackgroundColor(
                ContextCompat.getColor(getContext(), android.R.color.white));
        CategoryColor.showInImageView(
                category.categoryColor, imageVersion, level);
    }

    private void setPrice(Category category) {
        // The price shows only before and during registration; any other status, including null,
        // hides it.
        if (category.status == CategoryStatus.RegistrationNotYetOpen
                || category.status == CategoryStatus.RegistrationOpen) {
            teamPrice.setText(category.getFormattedPrice(getContext()));
            teamPrice.setVisibility(VISIBLE);
        } else {
            teamPrice.setVisibility(GONE);
        }
    }

    /**
     * Works out two parts separately, the button text from the status and registration rules and
     * the status label; the actions row is hidden only when both are absent.
     */
    private void setAction(Category category) {
        String actionText = null;
        boolean hasAction = false;
        if (category.status != null) {
            switch (category.status) {
                // Not yet open: no button, only the status label.
                case RegistrationNotYetOpen:
                    break;
                case RegistrationOpen:
                    actionText = getRegistrationActionText(category);
                    break;
                // Every other status gets a show action that leads to details.
                default:
                    actionText = getContext().getString(R.string.category_action_show);
                    break;
            }
        }

        if (!TextUtils.isEmpty(actionText)) {
            action.setText(actionText);
            action.setVisibility(VISIBLE);
            hasAction = true;
            setActionListeners(category);
        } else {
            action.setVisibility(GONE);
        }

        // A known status alone keeps the actions row visible, even without a button.
        if (category.status != null) {
            status.setText(
                    getContext().getString(category.status.uiTextRes));
            status.setVisibility(VISIBLE);
            hasAction = true;
        } else {
            // INVISIBLE keeps the label's space in the layout, unlike the GONE used for the
            // button.
            status.setVisibility(INVISIBLE);
        }

        actionsLayout.setVisibility(hasAction ? VISIBLE : GONE);
    }

    /**
     * Returns the register text or null, and setAction treats null as no button.
     */
    private String getRegistrationActionText(Category category) {
        String actionText = null;
        if (category.registrationType != null) {
            switch (category.registrationType) {
                case OpenExternal:
                    // OpenExternal without a URL breaks out with null; otherwise it falls through
                    // to the same check as the in-app types.
                    if (TextUtils.isEmpty(category.externalRegistrationUrl)) {
                        break;
                    }
                case Open:
                case OpenSimplified:
                    // Register is offered when no payment type is set or a registration link
                    // exists; a paid category without the link gets no button.
                    if (category.paymentType == null || !TextUtils.isEmpty(category.planetRegistrationHref)) {
                        actionText = getContext().getString(R.string.category_action_register);
                    }
                    break;
            }
        }
        return actionText;
    }

    public void setOnActionClickListener(CategoryActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void setActionListeners(final Category category) {
        // A null cannotRegisterToCategory counts as allowed; only an explicit true disables the
        // button, and then no click listener is set in this call.
        if (category.status == CategoryStatus.RegistrationOpen
                && category.cannotRegisterToCategory != null
                && category.cannotRegisterToCategory) {
            action.setEnabled(false);
        } else {
            action.setEnabled(true);
            action.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                // The status is read at click time from the captured category;
                                // RegistrationNotYetOpen never gets here, because that status
                                // shows no button.
                                switch (category.status) {
                                    case RegistrationOpen:
                                        // External registrations confirm in a dialog first; Open
                                        // and OpenSimplified go straight to register.
                                        if (category.registrationType == RegistrationType.OpenExternal) {
                                            showExternalRegistrationDialog(category);
                                        } else {
                                            actionListener.register(category);
                                        }
                                        break;
                                    default:
                                        actionListener.showDetails(category);
                                        break;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Picks title, message and URL by registration type: the external URL for OpenExternal,
     * otherwise the registration link with the payment texts.
     */
    private void showExternalRegistrationDialog(Category category) {
        int titleId;
        int messageId;
        final String url;
        if (category.registrationType == RegistrationType.OpenExternal) {
            titleId = R.string.registration_external_registration;
            messageId = R.string.registration_register_using_external_website;
            url = category.externalRegistrationUrl;
        } else {
            titleId = R.string.registration_payment_required;
            messageId = R.string.registration_register_using_website;
            url = category.planetRegistrationHref;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppAlertDialog);
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is read when the user confirms, not when the dialog opened; with
                // none set, the tap does nothing.
                if (actionListener != null) {
                    actionListener.openUrl(url);
                }
            }
        });
        builder.show();
    }
}
