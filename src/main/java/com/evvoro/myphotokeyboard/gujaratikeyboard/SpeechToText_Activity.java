/*
 * Screen for dictating Gujarati text into one edit field, then clearing, sharing, copying or
 * saving it, or opening HistoryActivity. The speak button launches the system speech recognizer
 * only when the device is online and some activity handles recognition. onActivityResult puts the
 * first recognized phrase into the field. Save hands the field's text to a DBHelper opened once in
 * onCreate.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class SpeechToText_Activity extends Activity {

    Button btnBack, btnHistory;
    ImageView btnSpeack, btnClear, btnShare, btnCopy, btnSave;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    Intent recogniserIntent;
    EditText edMainText;
    ProgressDialog pd;
    String message;
    DBHelper dbHelper;
    private AVLoadingIndicatorView avi;
    Intent intent;

    String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speechtotext);
        edMainText = findViewById(R.id.edTxtMain);
        btnSpeack = findViewById(R.id.btnSpeack);
        btnClear = findViewById(R.id.btnClear);
        btnShare = findViewById(R.id.btnShare);
        btnCopy = findViewById(R.id.btnCopy);
        btnSave = findViewById(R.id.btnSave);
        btnHistory = findViewById(R.id.btnHistory);

        dbHelper = new DBHelper(getApplicationContext());
        // Opened here, before any click on save can reach InsertHistory.
        dbHelper.openDataBase();

        btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSpeack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });


        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edMainText.setText("");
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The share, save and copy handlers treat only an exactly empty field as "no
                // text"; a field holding just spaces still passes.
                if (edMainText.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "There is no text for Share", Toast.LENGTH_SHORT).show();
                } else {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, edMainText.getText().toString());
                        // The chooser makes the user pick the target app on every share.
                        startActivity(Intent.createChooser(shareIntent, "Share using"));

                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edMainText.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "There is no text for save", Toast.LENGTH_SHORT).show();
                } else {
                   // The field text is stored exactly as typed, with no trimming.
                   dbHelper.InsertHistory(edMainText.getText().toString());
                    Toast.makeText(getApplicationContext(), "Text Saved Successfully.", Toast.LENGTH_SHORT).show();

                }
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edMainText.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(), "There is no text for copy", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The first argument is only the clip's label; the copied content is the field
                    // text.
                    ClipData clip = ClipData.newPlainText("Text Copied Successfully", edMainText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Text Copied Successfully", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpeechToText_Activity.this, HistoryActivity.class);
                startActivity(intent);
            }
        });


    }
    private void promptSpeechInput() {

        // Without a connection only a toast is shown; when online but no recognizer activity
        // exists, nothing happens at all.
        if (isOnline()) {
            if(isSpeechRecognitionActivityPresented(SpeechToText_Activity.this)) {

                // The "gu" tag is sent both as the language and as the preference, and
                // ONLY_RETURN_LANGUAGE_PREFERENCE asks for results in that language only.
                lang="gu";
                recogniserIntent = new Intent();
                recogniserIntent.setAction(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                recogniserIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                recogniserIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,lang);
                recogniserIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,lang);
                recogniserIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE,true);
                // The silence lengths are given in milliseconds as long values (5000 and 10000),
                // under the raw extra keys.
                recogniserIntent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", 5000L);
                recogniserIntent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", 10000L);
                // 113 is the request code onActivityResult checks for.
                startActivityForResult(recogniserIntent, 113);

            }
        }else{
            Toast.makeText(getApplicationContext(), "sorry you dont't have internet connection..", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { super.onActivityResult(requestCode, resultCode, data);

            // Cancelled recognition, other request codes and a null result intent are ignored.
            if (requestCode == 113 && resultCode == Activity.RESULT_OK && data != null) {
                // An empty field is replaced by the first result; otherwise the result is appended
                // after one space, e.g. "hello" plus "world" gives "hello world". Either way the
                // cursor moves to the end.
                if (edMainText.getText().toString().equalsIgnoreCase("")) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String strrecordedtext = result.get(0);
                    edMainText.setText(strrecordedtext);
                    edMainText.setSelection(edMainText.getText().length());
                } else {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String strrecordedtext = result.get(0);
                    edMainText.append(" " + strrecordedtext);
                    edMainText.setSelection(edMainText.getText().length());
                }
            }

    }

    /**
     * True when at least one activity resolves ACTION_RECOGNIZE_SPEECH; any exception during the
     * lookup gives false.
     */
    private static boolean isSpeechRecognitionActivityPresented(Activity callerActivity) {
        try {
            PackageManager pm = callerActivity.getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            return activities.size() != 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Only an active network of type WIFI or MOBILE that is connected counts; any other connected
     * type, such as Ethernet, returns false.
     */
    protected boolean isOnline() {
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        ConnectivityManager conManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                if (networkInfo.isConnected()) {
                    wifiAvailable = true;
                }

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (networkInfo.isConnected()) {
                    mobileAvailable = true;
                }

            }

        }
        if (wifiAvailable || mobileAvailable) {
            return true;
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
