/*
 * Looks up an id resource by name in this app's package; getIdentifier returns 0 when no such id
 * exists.
 */
package com.ixravel.xblive.tools;

import android.content.Context;

/**
 * 按名字查资源 id
 */
public class CPResourceUtil {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
