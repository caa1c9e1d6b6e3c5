/*
 * Tests the launch path from the manifest's launcher activity to HomeActivity. A config file
 * fetched from a MockWebServer fills ad ids in the bdcPref preferences, an app-open ad may be
 * shown, and EEA users are asked for ad consent once. Each test points SplashActivity.configUrl at
 * the server, launches, waits for the next started activity and checks that it is HomeActivity.
 * That holds in every case here: empty or failing responses, no network, or an ad that fails to
 * show. ShowNotificationTest also uses waitFor.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public MockWebServer server = new MockWebServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms each round, so about ten
     * seconds at most. On timeout it returns quietly, and the caller's next assertion then fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Starts the manifest's launcher activity as the launcher does. */
    @SuppressWarnings("unchecked")
    private Activity launch() throws Exception {
        // Finds the launcher activity from the manifest rather than naming it, so the test follows
        // whatever the app declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
    }

    /** Waits for the next activity that the app opens and returns its class name. */
    private String followed() throws Exception {
        // peek leaves the intent in place; the next line consumes it, so a later call sees only
        // newer starts.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private String launchAndFollow() throws Exception {
        launch();
        return followed();
    }

    @Test
    public void fetchesTheAdIdsThenOpensHome() throws Exception {
        // Entries are separated by '#', and each key is separated from its value by '$'.
        server.enqueue(new MockResponse().setBody("appopen$ca-app-pub-1/2#pubid$pub-3#keyboard_start_native$n-4"));
        // configUrl is static, so it must be set before launch for the splash to fetch from this
        // server.
        SplashActivity.configUrl = server.url("/com.evvoro.myphotokeyboard.gujaratikeyboardv13.txt").toString();

        Activity splash = launch();
        assertEquals(HomeActivity.class.getName(), followed());
        assertTrue(splash.isFinishing());
        assertEquals("/com.evvoro.myphotokeyboard.gujaratikeyboardv13.txt", server.takeRequest().getPath());
        SharedPreferences ids = app.getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        assertEquals("ca-app-pub-1/2", ids.getString("appopen", null));
        assertEquals("pub-3", ids.getString("pubid", null));
        assertEquals("n-4", ids.getString("keyboard_start_native", null));
        // Keys absent from the response are expected to hold "11".
        for (String other : new String[]{"keyboard_selectbg_banner", "keyboard_bgsave_banner", "keyboard_giflist_banner",
                "keyboard_creation_banner", "keyboard_start_intertial", "keyboard_homeback_intertial", "keyboard_crop_intertial"}) {
            assertEquals(other, "11", ids.getString(other, null));
        }
    }

    @Test
    public void skipsConfigEntriesWithoutAValue() throws Exception {
        // pubid has an empty value and appopen has no '$'. Both must be skipped, while the valid
        // keyboard_start_native entry after them is still stored.
        server.enqueue(new MockResponse().setBody("pubid$#appopen#keyboard_start_native$n-4"));
        SplashActivity.configUrl = server.url("/").toString();

        assertEquals(HomeActivity.class.getName(), launchAndFollow());
        SharedPreferences ids = app.getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        assertEquals("n-4", ids.getString("keyboard_start_native", null));
        assertEquals("11", ids.getString("pubid", null));
        assertEquals("11", ids.getString("appopen", null));
    }

    @Test
    public void opensHomeWhenTheAppOpenAdFailsToShow() throws Exception {
        server.enqueue(new MockResponse().setBody(""));
        SplashActivity.configUrl = server.url("/").toString();
        MyApp.AppOpenAdManager ads = ((MyApp) app).appOpenAdManager;
        ads.appOpenAd = new AppOpenAd() {
            FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                // Reports failure straight from show, which MyApp routes to its dismissal path.
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has expired.", "com.google.android.gms.ads"));
            }
        };

        Activity splash = launch();
        assertEquals(HomeActivity.class.getName(), followed());
        assertTrue(splash.isFinishing());
        // The failed ad must have been cleared so that it is not offered again.
        assertFalse(ads.isAdAvailable());
    }

    @Test
    public void opensHomeWithoutNetwork() throws Exception {
        // With no active network the splash must skip the fetch entirely, which a request count of
        // 0 confirms.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity.configUrl = server.url("/").toString();

        assertEquals(HomeActivity.class.getName(), launchAndFollow());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void opensHomeWhenTheConfigServerFails() throws Exception {
        // A 404 response must not stop the splash from continuing to HomeActivity.
        server.enqueue(new MockResponse().setResponseCode(404));
        SplashActivity.configUrl = server.url("/").toString();

        assertEquals(HomeActivity.class.getName(), launchAndFollow());
    }

    /**
     * The de-rDE qualifier sets the locale country to DE, which ConsentSDK.isUserLocationWithinEea
     * counts as inside the EEA; two responses are queued because the app is launched twice.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void asksForAdConsentInTheEeaOnlyOnce() throws Exception {
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody(""));
        SplashActivity.configUrl = server.url("/").toString();
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // Nothing may start until the user answers the consent dialog.
        assertEquals(null, shadowOf(app).peekNextStartedActivity());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), followed());
        // Answering must record isDone in consentpreff so the question is not asked again.
        assertTrue(app.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));

        assertEquals(HomeActivity.class.getName(), launchAndFollow());
        // Only the first launch's dialog was ever shown, which proves the second launch skipped
        // the consent question.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
