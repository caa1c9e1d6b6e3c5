/*
 * Shared constants and static settings for the notification code: the notification id, the prefs
 * file name, and a one-day span of 86,400,000 ms.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.content.Context;
import android.os.Build;

public class Utils {
    public static final int Noti_ID = 1;
    public static final String THEME_PREFS = "THEME_PREFS";
    public static final long onDayMilisecond = 24 * 60 * 60 * 1000L;
    public static long iferaseNoficationThenCallMilliSecond;
    public static boolean isUpHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public static void setStaticVariables(Context context) {
        // Reads the stored tomorrowMili value, or 0 when it was never written.
        iferaseNoficationThenCallMilliSecond = context.getSharedPreferences(THEME_PREFS, 0).getLong("tomorrowMili", 0);
    }
}
