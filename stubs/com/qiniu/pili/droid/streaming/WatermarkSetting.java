// Stand-in for the Qiniu streaming SDK (not served): watermark settings, passed as null only.
package com.qiniu.pili.droid.streaming;

public class WatermarkSetting {
}
