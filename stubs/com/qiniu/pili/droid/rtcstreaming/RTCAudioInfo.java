// Stand-in for the Qiniu RTC streaming SDK (not served): audio level information.
package com.qiniu.pili.droid.rtcstreaming;

public class RTCAudioInfo {
}
