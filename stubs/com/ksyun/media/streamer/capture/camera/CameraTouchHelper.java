// Stand-in for the KSY streamer SDK (not served): touch focus/zoom helper; with no camera, touches go on to the view.
package com.ksyun.media.streamer.capture.camera;

import android.view.MotionEvent;
import android.view.View;

public class CameraTouchHelper implements View.OnTouchListener {

    public void setCameraCapture(CameraCapture cameraCapture) {
    }

    public void setCameraHintView(ICameraHintView hintView) {
    }

    public void setEnableZoom(boolean enable) {
    }

    public void setEnableTouchFocus(boolean enable) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
