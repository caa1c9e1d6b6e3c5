/*
 * Polls every two seconds until this app's keyboard is both enabled and the default input method,
 * then acts once: posts a notification that opens ChoosePhotoActivity, vibrates, and schedules
 * this same service to start again through a daily repeating alarm. A java.util.Timer created in
 * onCreate runs the checks on its own background thread. Those checks never touch the notification
 * parts while either keyboard test fails, so polling simply continues. After a successful run, the
 * alarm time and flags are saved to the theme preferences, the service stops itself and the timer
 * is cancelled. unsetAlarm removes that alarm by rebuilding the matching PendingIntent.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;

import java.util.Timer;
import java.util.TimerTask;

public class ShowNotification extends Service
{
	
	private static final String TAG = "ShowNotification";
	/**
	 * Created in onCreate and cancelled at the end of a successful PhotoNotification; until then
	 * it keeps running timerTask.
	 */
	private Timer mTimer;

    @Override
    public void onCreate() {	
        super.onCreate();
        mTimer = new Timer();
        // First check after 2000 ms, then every 2000 ms until mTimer is cancelled.
        mTimer.schedule(timerTask, 2000, 2000);
    }
   
    /**
     * Runs on the Timer's background thread, not the main thread; as a field initializer it exists
     * before onCreate schedules it.
     */
    TimerTask timerTask = new TimerTask() 
    {
        @Override
        public void run() 
        {
            PhotoNotification();
            Log.e("Log", "Running");
        }
    };

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void PhotoNotification() 
	{	
			 // Both tests must pass; if either fails this run does nothing and the next tick tries
			 // again.
			 if(KeyboardIsEnabled() && KeyboardIsSet())
			 {		            			         
                 Intent intent = new Intent(this, ChoosePhotoActivity.class);
                 // ChoosePhotoActivity is launched with NotificationFlg set to true when the
                 // notification is tapped.
                 intent.putExtra("NotificationFlg", true);
	             
	             NotificationManager oNotificationManager;
	             oNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);	             
	             // Android 8 and later drop a notification whose channel doesn't exist
	             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	                 oNotificationManager.createNotificationChannel(new NotificationChannel(TAG, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
	             // The channel id TAG matches the channel created just above; auto-cancel removes
	             // the notification when tapped, and DEFAULT_ALL asks for the default sound,
	             // vibration and lights.
	             Notification notification = new NotificationCompat.Builder(this)
	             .setAutoCancel(true)
	             .setChannelId(TAG)
	       	     .setContentIntent(PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT))
	       	     .setContentTitle(getResources().getString(R.string.app_name))
	       	     .setContentText(getResources().getString(R.string.photosetNotificationText))
	       	     .setDefaults(Notification.DEFAULT_ALL)
	       	     .setSmallIcon(R.mipmap.ic_launcher)
	       	     .setTicker(getResources().getString(R.string.app_name))
	       	     .setWhen(System.currentTimeMillis())
	       	     .build();			       	    
	       	     // A fixed id, so a later post replaces this notification instead of adding a
	       	     // second one.
	       	     oNotificationManager.notify(Utils.Noti_ID, notification);	       
			     Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				 v.vibrate(400);
			    
			     Intent alarmIntent = new Intent(getApplicationContext(), ShowNotification.class);
			     // Same component and request code 0 as in unsetAlarm, so both refer to one alarm;
			     // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for it.
			     PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);  
			     
			     SharedPreferences themePrefs = getSharedPreferences(Utils.THEME_PREFS,0);
				 SharedPreferences.Editor prefsEditor = themePrefs.edit();
			     
			     AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);			    
				 // Cancelling first leaves only the schedule set below.
				 alarmManager.cancel(pendingIntent);		
				 // If this runs at time T, the first wake-up alarm fires at T +
				 // Utils.onDayMilisecond and then repeats every AlarmManager.INTERVAL_DAY, each
				 // time starting this service again.
				 Utils.iferaseNoficationThenCallMilliSecond =System.currentTimeMillis()+Utils.onDayMilisecond;
				 alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Utils.iferaseNoficationThenCallMilliSecond,AlarmManager.INTERVAL_DAY, pendingIntent);
		         // Stores the same target time, computed again from the clock, so it can differ
		         // from the alarm time by a few milliseconds.
		         prefsEditor.putLong("tomorrowMili", System.currentTimeMillis()+Utils.onDayMilisecond);
		         prefsEditor.putBoolean("fiveMinNoti", true);
		         
		         if(Utils.isUpHoneycomb)
					 prefsEditor.apply();
				 prefsEditor.commit();
				 Utils.setStaticVariables(getApplicationContext());								     
			     // Stops the service and then the polling; the current run is on the timer thread
			     // and finishes normally.
			     stopService(new Intent(getApplicationContext(), ShowNotification.class));
			     mTimer.cancel();
			     Log.i(TAG, "Notification created");
       }
    }
	

	/**
	 * Rebuilds a PendingIntent equal to the one used for the alarm (same service, request code 0);
	 * AlarmManager.cancel removes any alarm matching it.
	 */
	public void unsetAlarm() 
	{
		Intent intent = new Intent(getApplicationContext(), ShowNotification.class);
		PendingIntent sender = PendingIntent.getService(getApplicationContext(), 0, intent, 0);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(sender);
		Log.v("StopAlaram", "cancelling notification");
	}
	
    /**
     * True as soon as one enabled input method's string form contains this app's package name; an
     * empty list gives false.
     */
    private boolean KeyboardIsEnabled()
	{
		InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean KeyboardIsEnabled = false;
		for (InputMethodInfo imi: imeManager.getEnabledInputMethodList()) 
		{
			if (imi.toString().contains(getApplicationContext().getPackageName())) 
			{
				KeyboardIsEnabled = true;
				break;
			}
		}
		return KeyboardIsEnabled;
	}
    
	/**
	 * The default input method setting holds a flattened "package/class" id; it is turned back
	 * into a ComponentName and compared with SimpleIME's, so only that exact service counts as
	 * set.
	 */
	private boolean KeyboardIsSet()
	{
		String currentInputMethodId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		ComponentName thisImeName = new ComponentName(getApplicationContext(), SimpleIME.class);
		ComponentName currentImeName = ComponentName.unflattenFromString(currentInputMethodId);
		
		boolean KeyboardIsSet = false;
		if (thisImeName.equals(currentImeName)) 
			KeyboardIsSet = true;

		return KeyboardIsSet;
	}
	
	/**
	 * Start-only service: binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
}
