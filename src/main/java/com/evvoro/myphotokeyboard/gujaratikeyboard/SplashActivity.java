/*
 * Splash screen that lays out its images, then brings the ad ids in its public static fields up to
 * date before opening HomeActivity. Stored ids from "bdcPref" are loaded first; when online, a '#'
 * and '$' delimited text config is fetched asynchronously, parsed into those fields and saved
 * back. Control then runs onCreate, getOnlineIds, next (always on the UI thread), goToMain and
 * createTimer. next may show an EEA consent check built with the fetched pubid. A four-second
 * countdown then opens HomeActivity, showing an app-open ad first when one is ready.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {
    ImageView logo, text, gif;
    Context context;
    /**
     * Reset to 1 on every creation of this screen.
     */
    public static int checkAds;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;
    /**
     * "11" is also the fallback used below when a preference key is missing.
     */
    public static  String keyboard_selectbg_banner="11", keyboard_bgsave_banner = "11",
            keyboard_giflist_banner="11",
            keyboard_creation_banner="11", keyboard_start_intertial = "11", keyboard_homeback_intertial = "11",
            keyboard_crop_intertial = "11", keyboard_start_native = "11", appopen = "11", pubid = "11";
    // Where the ad ids' config is fetched from: a setting, so that a run or a test can point it at this machine
    public static String configUrl = "https://config.example/com.evvoro.myphotokeyboard.gujaratikeyboardv13.txt";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen, with the display kept on while the splash is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);
        context = this;
        checkAds = 1;
        // init must run before ReSize, which sizes the views it finds.
        init();
        ReSize();

        try {
            // A failure to load the loading drawable is swallowed so the splash still continues.
            Glide.with(this).load(R.drawable.loading).into(gif);
        }catch (Exception e){
            e.getMessage();
        }
        getOnlineIds();

    }

    private void init() {
        logo = findViewById(R.id.smain_logo);
        text = findViewById(R.id.snametext);
        gif = findViewById(R.id.splashgif);
    }

    private void ReSize() {
        // The screen size is stored in Resize before any setSize or setMargin call.
        Resize.width = getResources().getDisplayMetrics().widthPixels;
        Resize.height = getResources().getDisplayMetrics().heightPixels;
        Resize.setSize(logo, 1080, 1307, false);
        Resize.setSize(text, 881, 248, false);
        Resize.setMargin(gif, 0, 0, 0, 160);
        Resize.setSize(gif, 300, 300, false);
    }

    private void getOnlineIds() {

        OkHttpClient client = new OkHttpClient();

        sharedPreferences = getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();

        // Stored values are loaded first so the fields hold the last known ids when the fetch is
        // skipped or fails.
        keyboard_selectbg_banner = sharedPreferences.getString("keyboard_selectbg_banner", "11");
        keyboard_bgsave_banner = sharedPreferences.getString("keyboard_bgsave_banner", "11");
        keyboard_giflist_banner = sharedPreferences.getString("keyboard_giflist_banner", "11");
        keyboard_creation_banner = sharedPreferences.getString("keyboard_creation_banner", "11");
        keyboard_start_intertial = sharedPreferences.getString("keyboard_start_intertial", "11");
        keyboard_homeback_intertial = sharedPreferences.getString("keyboard_homeback_intertial", "11");
        keyboard_crop_intertial = sharedPreferences.getString("keyboard_crop_intertial", "11");
        keyboard_start_native = sharedPreferences.getString("keyboard_start_native", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        pubid = sharedPreferences.getString("pubid", "11");


        // Offline, the fetch is skipped and next runs at once with the stored ids.
        if (isNetworkAvailable()) {
            try {
                Request request = new Request.Builder().url(configUrl).build();

                // enqueue runs the request off the main thread and calls back there, so every path
                // back to next goes through runOnUiThread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            // A non-success HTTP status is handled like a network failure: next
                            // runs and nothing is saved.
                            onFailure(call, new IOException("Unexpected code " + response));
                        } else {
                            Headers responseHeaders = response.headers();
                            // Response headers are only printed to standard output.
                            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                            }
                            String str_response = response.body().string().trim();
                            // Entries are "key$value" pairs separated by '#'
                            String[] data = str_response.split("#");
                            for (int i = 0; i < data.length; i++) {
                                // An entry with no value (no '$', or nothing after it) keeps the stored id
                                if (data[i].split("\\$").length < 2) continue;
                                // For a body "pubid$abc#appopen$xyz", the entries are "pubid$abc"
                                // and "appopen$xyz", giving key "pubid" with value "abc" and key
                                // "appopen" with value "xyz". Keys that match no case leave every
                                // field unchanged.
                                String key = data[i].split("\\$")[0].trim();

                                switch (key) {
                                    case "keyboard_selectbg_banner":
                                        keyboard_selectbg_banner = data[i].split("\\$")[1].trim();
                                        break;
                                    case "keyboard_bgsave_banner":
                                        keyboard_bgsave_banner = data[i].split("\\$")[1].trim();
                                        break;
                                    case "keyboard_giflist_banner":
                                        keyboard_giflist_banner = data[i].split("\\$")[1].trim();
                                        break;
                                    case "keyboard_creation_banner":
                                        keyboard_creation_banner = data[i].split("\\$")[1].trim();
                                        break;
                                    case "keyboard_start_intertial":
                                        keyboard_start_intertial = data[i].split("\\$")[1].trim();
                                        break;
                                    case "keyboard_homeback_intertial":
                                        keyboard_homeback_intertial = data[i].split("\\$")[1].trim();
                                        break;
                                    case "keyboard_crop_intertial":
                                        keyboard_crop_intertial = data[i].split("\\$")[1].trim();
                                        break;
                                    case "keyboard_start_native":
                                        keyboard_start_native = data[i].split("\\$")[1].trim();
                                        break;
                                    case "appopen":
                                        appopen = data[i].split("\\$")[1].trim();
                                        break;
                                    case "pubid":
                                        pubid = data[i].split("\\$")[1].trim();
                                        break;
                                }
                            }


                            // All ten ids are written back, including unchanged ones; commit saves
                            // synchronously on this background thread before next is posted.
                            myEdit.putString("keyboard_selectbg_banner", keyboard_selectbg_banner);
                            myEdit.putString("keyboard_bgsave_banner", keyboard_bgsave_banner);
                            myEdit.putString("keyboard_giflist_banner", keyboard_giflist_banner);
                            myEdit.putString("keyboard_start_intertial", keyboard_start_intertial);
                            myEdit.putString("keyboard_homeback_intertial", keyboard_homeback_intertial);
                            myEdit.putString("keyboard_crop_intertial", keyboard_crop_intertial);
                            myEdit.putString("keyboard_creation_banner", keyboard_creation_banner);
                            myEdit.putString("keyboard_start_native", keyboard_start_native);
                            myEdit.putString("appopen", appopen);
                            myEdit.putString("pubid", pubid);
                            myEdit.commit();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();

                                }
                            });

                        }
                    }
                });
            } catch (Exception e) {
                // A failure while building or enqueuing the request still moves on, on the calling
                // UI thread.
                next();
            }
        } else {
            next();
        }
    }

    /**
     * Builds the consent SDK with the current pubid, so it runs only after the fetch has finished
     * or been skipped. The consent check is shown only when consent is not yet recorded, the
     * device is online and the user is located in the EEA; every other case goes straight to
     * goToMain.
     */
    void next() {
        initConsentSDK(getApplicationContext());
        if (!isConsentDone()) {
            if (isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                        // Records consent as done so later launches skip the check, closes the
                        // SDK's dialog, then continues.
                        setPref();
                        ConsentSDK.Builder.dialog.dismiss();

                        goToMain();

                    }
                });
            } else {
                goToMain();
            }

        } else {
            goToMain();
        }
    }

    /**
     * Starts loading an app-open ad only when none is ready, then waits up to four seconds for one
     * through the countdown.
     */
    public void goToMain() {
        secondsRemaining = 0;
        if (!((MyApp) getApplication()).appOpenAdManager.isAdAvailable()) {
            ((MyApp) getApplication()).appOpenAdManager.loadAd(SplashActivity.this);
        }
        createTimer(4);
    }

    /**
     * Any connected network type counts here, unlike isOnline in the speech screen.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // CONSENT API

    private ConsentSDK consentSDK;

    private void initConsentSDK(Context applicationContext) {
        // The builder gets this activity and the pubid loaded or fetched in getOnlineIds.
        consentSDK = new ConsentSDK.Builder(this).addCustomLogTag("CUSTOM_TAG").addPublisherId(SplashActivity.pubid).build();

    }

    /**
     * The "isDone" flag in "consentpreff" is the only record that the consent step has been
     * completed.
     */
    void setPref() {

        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return sharedPreferences.getBoolean("isDone", false);
    }




    // APP OPEN
    private long secondsRemaining;
    /**
     * Create the countdown timer.
     */

    private void createTimer(long seconds) {
        // Ticks every 1000 ms over seconds * 1000 ms; secondsRemaining = ms / 1000 + 1, so 3400 ms
        // left gives 4. With the four seconds used by goToMain, every tick is below 7, so each
        // tick already checks the network and the ad.
        new CountDownTimer(seconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                secondsRemaining = (millisUntilFinished / 1000) + 1;
                // Losing the network ends the wait at once and opens HomeActivity without an ad;
                // cancel stops further ticks and onFinish.
                if (secondsRemaining < 7 && !isNetworkAvailable()) {
                    // needToShow is set to false on every path that opens HomeActivity from this
                    // screen.
                    MyApp.needToShow = false;
                    Intent intent_navi_des = new Intent(SplashActivity.this,
                            HomeActivity.class);
                    startActivity(intent_navi_des);
                    finish();
                    cancel();
                } else if (secondsRemaining < 7 && ((MyApp) getApplication()).appOpenAdManager.isAdAvailable()) {
                    Application application = getApplication();

                    if (!(application instanceof MyApp)) {
                        MyApp.needToShow = false;
                        Intent intent_navi_des = new Intent(SplashActivity.this,
                                HomeActivity.class);
                        startActivity(intent_navi_des);
                        cancel();

                        return;
                    }

                    ((MyApp) application).showAdIfAvailable(
                            SplashActivity.this,
                            new MyApp.OnShowAdCompleteListener() {
                                @Override
                                public void onShowAdComplete() {
                                    MyApp.needToShow = false;
                                    Intent intent_navi_des = new Intent(SplashActivity.this,
                                            HomeActivity.class);
                                    startActivity(intent_navi_des);
                                    finish();
                                }
                            });
                    cancel();
                }
            }

            // Reached only when no tick navigated. HomeActivity opens from the completion listener
            // passed to showAdIfAvailable, or directly when the application is not a MyApp.
            public void onFinish() {
                secondsRemaining = 0;

                Application application = getApplication();

                if (!(application instanceof MyApp)) {
                    MyApp.needToShow = false;
                    Intent intent_navi_des = new Intent(SplashActivity.this,
                            HomeActivity.class);
                    startActivity(intent_navi_des);
                    return;
                }

                ((MyApp) application).showAdIfAvailable(
                        SplashActivity.this,
                        new MyApp.OnShowAdCompleteListener() {
                            @Override
                            public void onShowAdComplete() {
                                MyApp.needToShow = false;
                                Intent intent_navi_des = new Intent(SplashActivity.this,
                                        HomeActivity.class);
                                startActivity(intent_navi_des);
                                finish();
                            }
                        });
            }
        }.start();
    }

}
