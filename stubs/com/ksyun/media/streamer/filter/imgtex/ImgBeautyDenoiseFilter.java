// Stand-in for the KSY streamer SDK (not served): a built-in beauty filter; no frames pass through here.
package com.ksyun.media.streamer.filter.imgtex;

public class ImgBeautyDenoiseFilter extends ImgTexFilter {

    public ImgBeautyDenoiseFilter(GLRender glRender) {
        super(glRender);
    }
}
