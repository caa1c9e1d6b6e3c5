// Stand-in for the ad-consent library ConsentSDK, which no registry serves: only the members that the app calls.
// The user is in the EEA when the device locale's country is an EEA country; checkConsent shows a dialog that asks
// for consent and reports the answer.
package com.ayoubfletcher.consentsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;
import java.util.List;

public class ConsentSDK {
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
            "SE", "IS", "LI", "NO");

    private final Activity activity;

    private ConsentSDK(Activity activity) {
        this.activity = activity;
    }

    public interface ConsentCallback {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return EEA_COUNTRIES.contains(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }

    public void checkConsent(final ConsentCallback callback) {
        DialogInterface.OnClickListener answered = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                callback.onResult(true);
            }
        };
        Builder.dialog = new AlertDialog.Builder(activity)
                .setMessage("May we show you personalised ads?")
                .setPositiveButton("Yes", answered)
                .setNegativeButton("No", answered)
                .setCancelable(false)
                .show();
    }

    public static class Builder {
        public static AlertDialog dialog;
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        /**
         * Ignored here. ConsentSDK's builder keeps the publisher id for its consent request.
         */
        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(activity);
        }
    }
}
