/*
 * Image-texture filter subclass that passes the GLRender to ImgTexFilter and keeps a level value
 * that is fixed for the filter's lifetime.
 */
package com.ixravel.xblive.tools.KsyFilter;

import com.ksyun.media.streamer.filter.imgtex.GLRender;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;

/**
 * 磨皮滤镜，level 为磨皮强度（0 不磨皮，越大越强）
 */
public class MyMoPiFilter extends ImgTexFilter {
    private final float level;

    public MyMoPiFilter(GLRender glRender, float level) {
        super(glRender);
        this.level = level;
    }
}
