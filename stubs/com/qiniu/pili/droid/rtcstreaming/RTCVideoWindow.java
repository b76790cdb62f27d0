// Stand-in for the Qiniu RTC streaming SDK (not served): a window that shows a remote user.
package com.qiniu.pili.droid.rtcstreaming;

import android.opengl.GLSurfaceView;
import android.view.View;

public class RTCVideoWindow {
    private final GLSurfaceView glSurfaceView;

    public RTCVideoWindow(View rootView, GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
    }

    public GLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    /** Only the mixed stream uses the rectangle, and nothing is mixed here. */
    public void setAbsolutetMixOverlayRect(int x, int y, int w, int h) {
    }
}
