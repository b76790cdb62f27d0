// Stand-in for the KSY streamer SDK (not served): the filter chain; no frames are rendered, so no filter acts or fails.
package com.ksyun.media.streamer.filter.imgtex;

import java.util.List;

public class ImgTexFilterMgt {

    public void setFilter(GLRender glRender, int type) {
    }

    public void setFilter(ImgFilterBase filter) {
    }

    public void setFilter(List<? extends ImgFilterBase> chain) {
    }

    public void setOnErrorListener(ImgFilterBase.OnErrorListener listener) {
    }
}
