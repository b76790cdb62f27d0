// Stand-in for the KSY streamer SDK (not served): a texture filter drawn on the streamer's GL renderer.
package com.ksyun.media.streamer.filter.imgtex;

public class ImgTexFilter extends ImgTexFilterBase {

    public ImgTexFilter(GLRender glRender) {
    }
}
