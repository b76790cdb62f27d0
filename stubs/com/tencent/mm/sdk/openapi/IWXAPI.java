// Stand-in for the old WeChat SDK (not served): the app handle.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
