/*
 * On creation, the home screen starts the ShowNotification service and makes the speech-to-text
 * button open SpeechToText_Activity.
 */
package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Runs on each creation of this screen; ShowNotificationTest builds the service from this
        // very intent.
        startService(new Intent(getApplicationContext(), ShowNotification.class));

        findViewById(R.id.btnSpeechToText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, SpeechToText_Activity.class));
            }
        });
    }
}
