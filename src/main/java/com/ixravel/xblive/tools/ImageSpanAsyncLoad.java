/*
 * One map for the whole process that threads can share. ConcurrentHashMap rejects null keys and
 * null values, so a failed load cannot be stored as null.
 */
package com.ixravel.xblive.tools;

import android.graphics.drawable.Drawable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天里网络图标（勋章、礼物）按图片地址缓存的 Drawable
 */
public class ImageSpanAsyncLoad {
    public static Map<String, Drawable> drawCache = new ConcurrentHashMap<String, Drawable>();
}
