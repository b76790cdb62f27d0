// Stand-in for the KSY streamer SDK (not served): base of the texture filters.
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgTexFilterBase extends ImgFilterBase {
}
