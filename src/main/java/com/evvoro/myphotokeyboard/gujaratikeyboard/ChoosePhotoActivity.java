package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.app.Activity;

// The screen that the keyboard's notification opens.
public class ChoosePhotoActivity extends Activity {
}
