// Stand-in for the KSY streamer SDK (not served): the streamer's GL renderer that image filters draw on.
package com.ksyun.media.streamer.filter.imgtex;

public class GLRender {
}
