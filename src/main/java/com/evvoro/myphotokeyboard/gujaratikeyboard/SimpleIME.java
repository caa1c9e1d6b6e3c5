package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.inputmethodservice.InputMethodService;

// The keyboard's input method service, declared in the manifest so that the system can list and choose it.
public class SimpleIME extends InputMethodService {
}
