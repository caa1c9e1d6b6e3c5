/*
 * Drives SpeechToText_Activity as a user would. The screen is opened by clicking HomeActivity's
 * button, speech is faked by answering the screen's recognizer request, and each button is clicked
 * in turn. One test follows the full path from recognized speech through copy, share, save, the
 * history screen, clear and back. The other checks that, with no text and no network, each button
 * only shows a warning toast and nothing is saved or opened.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechToTextActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private SpeechToText_Activity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnSpeechToText).performClick();
        // Builds the screen from the intent HomeActivity started, so the home button's wiring is
        // tested too.
        return Robolectric.buildActivity(SpeechToText_Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** The device's speech service: it answers the screen's request 113 with what was said. */
    private void speak(SpeechToText_Activity screen, String said) {
        screen.findViewById(R.id.btnSpeack).performClick();
        // The speak button must start an activity for a result; the test checks that its request
        // code is 113.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(113, request.requestCode);
        // Answers as a recognizer would: RESULT_OK with one recognized phrase in EXTRA_RESULTS.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(said))));
    }

    @Test
    public void speaksCopiesSharesSavesAndListsTheHistory() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.service";
        recognizer.activityInfo.name = "speech.service.Recognizer";
        // Registers an activity for ACTION_RECOGNIZE_SPEECH so that the screen finds a recognizer
        // on the device.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        SpeechToText_Activity screen = openFromHome();
        EditText text = screen.findViewById(R.id.edTxtMain);

        speak(screen, "નમસ્તે");
        speak(screen, "મિત્ર");
        // Two results must be joined with one space rather than the second replacing the first.
        assertEquals("નમસ્તે મિત્ર", text.getText().toString());

        screen.findViewById(R.id.btnCopy).performClick();
        assertEquals("નમસ્તે મિત્ર", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.btnShare).performClick();
        // The share button must start a chooser whose EXTRA_INTENT is an ACTION_SEND intent
        // carrying the text.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("નમસ્તે મિત્ર", send.getStringExtra(Intent.EXTRA_TEXT));

        screen.findViewById(R.id.btnSave).performClick();
        screen.findViewById(R.id.btnHistory).performClick();
        // The history screen is built from the intent the history button started, and it must list
        // exactly the one saved text.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView saved = history.findViewById(R.id.lvHistory);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("નમસ્તે મિત્ર", saved.getAdapter().getItem(0));

        screen.findViewById(R.id.btnClear).performClick();
        assertEquals("", text.getText().toString());
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withNothingToActOnOnlyWarns() {
        // With the active network removed, the speak button must warn instead of starting
        // recognition.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SpeechToText_Activity screen = openFromHome();

        String[][] buttons = {{"Copy", "There is no text for copy"}, {"Share", "There is no text for Share"},
                {"Save", "There is no text for save"}, {"Speack", "sorry you dont't have internet connection.."}};
        for (String[] button : buttons) {
            // Each button's id is looked up from its name, so Copy gives btnCopy and one loop
            // covers all four buttons.
            screen.findViewById(screen.getResources().getIdentifier("btn" + button[0], "id", app.getPackageName())).performClick();
            assertEquals(button[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(screen).getNextStartedActivity());
        DBHelper dbHelper = new DBHelper(app);
        dbHelper.openDataBase();
        // Opens the same database the app uses, to prove that no save happened.
        assertTrue(dbHelper.getHistory().isEmpty());
        dbHelper.close();
    }
}
