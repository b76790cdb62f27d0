// Stand-in for the KSY streamer SDK (not served): the view that shows focus and zoom hints, named in layouts.
package com.ksyun.media.streamer.capture.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ICameraHintView extends View {

    public ICameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
