package com.selderio.fiba3x3.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

public class EmailUtils {

    private static final String TAG = EmailUtils.class.getName();


    /**
     * No body is sent.
     */
    public static void sendEmail(Context context, String address, String subject, String subtitle) {
        sendEmailWithText(context, address, subject, null, subtitle);
    }

    /**
     * Sends an email with the specified details via Android's native email apps. A chooser will be
     * displayed if multiple apps are available.
     *
     * @param context  is used to start the chooser. {@link Context#startActivity(Intent)}
     * @param address  the email address to send to.
     * @param subject  the email subject.
     * @param body     the email body.
     * @param subtitle the chooser subtitle.
     */
    public static void sendEmailWithText(Context context, String address, String subject, String body,
                                         String subtitle) {

        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", address, null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (body != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        }

        try {
            Intent chooser = Intent.createChooser(emailIntent, subtitle);
            // NEW_TASK lets a context that is not an activity start the chooser.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Could not send email", e);
        }
    }

    /**
     * Null or empty input is invalid before the pattern is even tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

}
