/*
 * Builds the help and feedback screen from two row groups, application and about, whose link rows
 * are enabled only when the matching URL is known. Rows are first bound with no URLs, so every
 * link starts disabled. Each resume fetches the URL set with a progress overlay showing and
 * rebinds both groups once it arrives. A tap on a link opens its URL with a view intent, and the
 * review row opens the app store listing.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.PlanetUrlsRepository;
import com.selderio.fiba3x3.model.PlanetUrls;
import com.selderio.fiba3x3.model.Setting;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.views.SettingsGroupView;
import com.selderio.fiba3x3.util.AndroidUtils;

public class HelpAndFeedbackFragment extends ToolbarFragment
        implements SettingsGroupView.SettingsListener {

    private static final String TAG = HelpAndFeedbackFragment.class.getSimpleName();

    @InjectView(R.id.layout) LinearLayout layout;

    private PlanetUrlsRepository planetRepository;

    private SettingsGroupView applicationGroup;
    private SettingsGroupView aboutGroup;

    /**
     * The last URL set bound to the rows; it is null until the first load succeeds, which keeps
     * every link row disabled.
     */
    private PlanetUrls planetUrls;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static HelpAndFeedbackFragment newInstance() {
        HelpAndFeedbackFragment fragment = new HelpAndFeedbackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        planetRepository = PlanetUrlsRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showTitleWithBack(getString(R.string.settings_help_and_feedback));

        addApplicationGroup();
        addAboutGroup();
        // Binds the rows at once with no URLs so the screen isn't empty while loading.
        bindPlanetUrls(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume; onPause clears the subscription, so a load cut short there
        // starts again here.
        loadPlanetUrls();
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    @Override
    public void onSettingClicked(Setting setting) {
        // Link rows build a view intent from the stored URL for that setting. Settings without a
        // case, such as the build version row, do nothing.
        switch (setting) {
            case SUBMIT_REVIEW:
                AndroidUtils.openAppStoreListing(getActivity());
                break;
            case SEND_FEEDBACK:
                Intent sendFeedback = new Intent(Intent.ACTION_VIEW, Uri.parse(planetUrls.feedbackHref));
                getActivity().startActivity(sendFeedback);
                break;
            case SOFTWARE_LICENCE_AGREEMENT:
                Intent softwareAgreement = new Intent(Intent.ACTION_VIEW, Uri.parse(planetUrls.softwareLicenseAgreement));
                getActivity().startActivity(softwareAgreement);
                break;
            case TERMS_AND_CONDITIONS:
                Intent termsAndCondition = new Intent(Intent.ACTION_VIEW, Uri.parse(planetUrls.termsAndConditions));
                getActivity().startActivity(termsAndCondition);
                break;
            case PRIVACY_POLICY:
                Intent privacyPolicy = new Intent(Intent.ACTION_VIEW, Uri.parse(planetUrls.privacyPolicy));
                getActivity().startActivity(privacyPolicy);
                break;
        }
    }

    @Override
    public void onSettingToggled(Setting setting, boolean on) {
        // do nothing
    }

    private void loadPlanetUrls() {
        // The overlay is hidden on both success and error so it can't stay up.
        showProgressOverlay();
        Subscription subscription = planetRepository.getPlanetUrls()
                .subscribe(new ErrorToastSubscriber<PlanetUrls>(TAG) {
                    @Override
                    public void onNext(PlanetUrls planetUrls) {
                        onPlanetUrlsLoaded(planetUrls);
                    }

                    public void onPlanetUrlsLoaded(PlanetUrls planetUrls) {
                        hideProgressOverlay();
                        bindPlanetUrls(planetUrls);
                    }

                    // Overridden to hide the overlay; the rows keep whatever was last bound, which
                    // on the first load means disabled links.
                    @Override
                    public void onError(Throwable e) {
                        hideProgressOverlay();
                    }
                });
        subscriptions.add(subscription);
    }

    private void addApplicationGroup() {
        applicationGroup = new SettingsGroupView(getActivity());
        applicationGroup.setSettingsListener(this);
        applicationGroup.setSubheader(getString(R.string.settings_application));
        layout.addView(applicationGroup);
    }

    private void addAboutGroup() {
        aboutGroup = new SettingsGroupView(getActivity());
        aboutGroup.setSettingsListener(this);
        aboutGroup.setSubheader(getString(R.string.settings_about));
        layout.addView(aboutGroup);
    }

    /**
     * Stores the URL set first because isSettingAvailable reads the field. Each group is cleared
     * before rows are added, so repeated calls rebuild the rows instead of stacking duplicates.
     */
    private void bindPlanetUrls(PlanetUrls planetUrls) {
        this.planetUrls = planetUrls;

        applicationGroup.clearSettings();
        applicationGroup.addSetting(Setting.SUBMIT_REVIEW);
        // Send feedback sits in the application group but, like the about links, is enabled only
        // with a non-empty URL.
        applicationGroup.addToggleSetting(Setting.SEND_FEEDBACK, isSettingAvailable(Setting.SEND_FEEDBACK));

        aboutGroup.clearSettings();
        String appName = AndroidUtils.getAppVersionName(getActivity());
        // The version row shows the app's version name formatted into the app_version string.
        aboutGroup.addSettingWithSummary(Setting.BUILD_VERSION, getString(R.string.app_version, appName), false);
        aboutGroup.addToggleSetting(Setting.SOFTWARE_LICENCE_AGREEMENT, isSettingAvailable(Setting.SOFTWARE_LICENCE_AGREEMENT));
        aboutGroup.addToggleSetting(Setting.TERMS_AND_CONDITIONS, isSettingAvailable(Setting.TERMS_AND_CONDITIONS));
        aboutGroup.addToggleSetting(Setting.PRIVACY_POLICY, isSettingAvailable(Setting.PRIVACY_POLICY));
    }

    /**
     * Returns false when no URL set is bound, when the setting's URL field is null or empty, or
     * for any setting without a URL field. TextUtils.isEmpty treats null and an empty string
     * alike.
     */
    private boolean isSettingAvailable(Setting setting) {
        boolean enabled;

        if (planetUrls == null) {
            enabled = false;
        } else {

            switch (setting) {
                case SEND_FEEDBACK:
                    enabled = !TextUtils.isEmpty(planetUrls.feedbackHref);
                    break;
                case SOFTWARE_LICENCE_AGREEMENT:
                    enabled = !TextUtils.isEmpty(planetUrls.softwareLicenseAgreement);
                    break;
                case TERMS_AND_CONDITIONS:
                    enabled = !TextUtils.isEmpty(planetUrls.termsAndConditions);
                    break;
                case PRIVACY_POLICY:
                    enabled = !TextUtils.isEmpty(planetUrls.privacyPolicy);
                    break;
                default:
                    enabled = false;
            }

        }

        return enabled;
    }

}
