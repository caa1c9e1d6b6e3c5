/*
 * Checks ShowNotification through the app's own entry point. Each test enables this app's
 * keyboard, sets which keyboard is chosen, opens HomeActivity and builds the service from the
 * intent it started. When this app's keyboard is chosen, the service must post one notification,
 * schedule a daily alarm, record its state in THEME_PREFS and stop itself. While another keyboard
 * is chosen it must do none of this.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ShowNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Enables this app's keyboard in the system's list and makes defaultIme the chosen one; starts the service as HomeActivity does. */
    private ShowNotification startWithKeyboard(String defaultIme) {
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), SimpleIME.class.getName(), "Gujarati", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultIme);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Uses the intent HomeActivity actually started, so the test also fails if HomeActivity
        // stops starting the service.
        return Robolectric.buildService(ShowNotification.class, shadowOf(home).getNextStartedService()).create().get();
    }

    @Test
    public void notifiesOnceTheKeyboardIsChosen() throws Exception {
        // flattenToShortString gives the package/.class form that the default-keyboard setting
        // holds for this app's SimpleIME.
        startWithKeyboard(new ComponentName(app, SimpleIME.class).flattenToShortString());
        Intent[] stopped = new Intent[1];
        // The service acts asynchronously, so the test polls through waitFor, for up to about ten
        // seconds, until the service stops itself.
        SplashActivityTest.waitFor(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        // Taken after the wait, so the one-minute tolerance below also covers the time spent
        // polling.
        long now = System.currentTimeMillis();

        assertEquals(ShowNotification.class.getName(), stopped[0].getComponent().getClassName());
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getNotification(Utils.Noti_ID);
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.photosetNotificationText), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap target is read back from its PendingIntent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChoosePhotoActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("NotificationFlg", false));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The first trigger should fall about one day after now, within 60,000 ms.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + Utils.onDayMilisecond)) < 60_000);
        SharedPreferences prefs = app.getSharedPreferences(Utils.THEME_PREFS, 0);
        // The service must both persist tomorrowMili and mirror it into the static field in Utils.
        assertEquals(prefs.getLong("tomorrowMili", 0), Utils.iferaseNoficationThenCallMilliSecond);
        assertTrue(prefs.getBoolean("fiveMinNoti", false));
    }

    @Test
    public void staysQuietWhileAnotherKeyboardIsChosen() throws Exception {
        ShowNotification service = startWithKeyboard("com.other.keyboard/.OtherIME");
        // There is no event to wait for, so the test gives the service three seconds in which it
        // could wrongly notify or stop.
        Thread.sleep(3000);
        // Cancels the service's timer so it does not keep running after the test ends.
        service.timerTask.cancel();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(null, shadowOf(app).getNextStoppedService());
    }
}
