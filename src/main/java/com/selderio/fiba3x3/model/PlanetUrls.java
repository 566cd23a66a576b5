/*
 * Holds the web addresses for sign-in, sign-up, password reset, legal documents, feedback and
 * profile help, each as a plain string.
 */
package com.selderio.fiba3x3.model;

public class PlanetUrls {
    public String signIn;
    public String signUp;
    public String profileFrozenFieldsHelpHref;
    public String softwareLicenseAgreement;
    public String termsAndConditions;
    public String privacyPolicy;
    public String feedbackHref;
    public String forgotPassword;
}
