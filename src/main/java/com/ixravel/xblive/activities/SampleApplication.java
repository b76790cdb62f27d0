/*
 * Application entry point that passes startup to TinkerApplication, naming MyApplication as the
 * delegate and TinkerLoader as the loader.
 */
package com.ixravel.xblive.activities;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {
    public SampleApplication() {
        super(3, "com.ixravel.xblive.activities.MyApplication",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
