// Stand-in for the KSY streamer SDK (not served): a built-in beauty filter; no frames pass through here.
package com.ksyun.media.streamer.filter.imgtex;

public class ImgBeautySmoothFilter extends ImgTexFilter {

    public ImgBeautySmoothFilter(GLRender glRender) {
        super(glRender);
    }
}
