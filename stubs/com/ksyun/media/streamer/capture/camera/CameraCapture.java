// Stand-in for the KSY streamer SDK (not served): the streamer's camera source; there is no camera here.
package com.ksyun.media.streamer.capture.camera;

public class CameraCapture {
}
