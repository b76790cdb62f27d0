/*
 * Holds static Application and Context references, both null until assigned.
 */
package com.ixravel.xblive.tools.patch;

import android.app.Application;
import android.content.Context;

public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;
}
