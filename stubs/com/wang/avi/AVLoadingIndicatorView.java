// Stand-in for the loading-indicator view of com.wang.avi, which no registry serves: the app only declares a field of it.
package com.wang.avi;

import android.content.Context;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context) {
        super(context);
    }
}
