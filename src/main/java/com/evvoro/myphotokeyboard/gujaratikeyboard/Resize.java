package com.evvoro.myphotokeyboard.gujaratikeyboard;

import android.view.View;
import android.view.ViewGroup;

// Sizes and margins are drawn for a 1080x1920 screen and scaled to the real one.
public class Resize {
    public static int width, height;

    public static void setSize(View view, int w, int h, boolean sameRatio) {
        // width must be set first, or every size is 0. Example: width 720, w 540 gives 720 * 540 /
        // 1080 = 360.
        view.getLayoutParams().width = width * w / 1080;
        // sameRatio scales h by width too, which keeps the drawn shape.
        view.getLayoutParams().height = sameRatio ? width * h / 1080 : height * h / 1920;
    }

    public static void setMargin(View view, int left, int top, int right, int bottom) {
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(width * left / 1080,
                height * top / 1920, width * right / 1080, height * bottom / 1920);
    }
}
