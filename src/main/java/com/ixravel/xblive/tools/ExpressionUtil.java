/*
 * Turns chat text into a SpannableString whose "[/name/]" tags are covered by image spans.
 * newInstance copies the text into the shared static spString and lets getExpressStr walk it
 * recursively, cutting off the scanned prefix each step and carrying its length as shift so spans
 * land at positions of the full text. dealExpression turns one tag into a span through the
 * FaceManager of the manage package, and getStr does the same for only the first tag of a
 * SpannableString the caller passes in.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.List;

public class ExpressionUtil {
    public static SpannableString spString = null;
    static Bitmap bitmap;
    /**
     * 普通会员图片
     */
    public static TypedArray exNormal;
    public static List<String> normal;

    /**
     * 贵族会员图片
     */
    public static TypedArray exRicher;
    public static List<String> richer;

    /**
     * VIP会员图片
     */
    public static TypedArray exVip;
    public static List<String> vip;

    /**
     * 守护会员图片
     */
    public static TypedArray exGuard;
    public static List<String> guard;

    @SuppressWarnings("static-access")
    public static ImageSpan dealExpression(Context context, String expressStr) throws Exception {
        ImageSpan span = null;
        // -1 means the tag has no drawable, so the span stays null and the text is left as typed.
        int resId = com.ixravel.xblive.tools.manage.FaceManager.getInstance().getFaceId(expressStr);
        if (resId != -1) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    resId);
            span = new VerticalImageSpan(context, bitmap);
        }
        return span;
    }

    public static SpannableString newInstance(Context context, String result) {
        spString = new SpannableString(result);
        // getExpressStr writes into spString, so spString has to be assigned before the walk
        // starts.
        getExpressStr(context, result, 0);
        return spString;
    }

    public static void getExpressStr(Context context, String str, int shift) {
        if (str.contains("[/") && str.contains("/]")) {
            //获取匹配表情字符串的下标
            int indexOf = str.indexOf("[/");
            // Both searches take the first occurrence; if "/]" comes before "[/", substring
            // throws, the catch below leaves span null and no span is set.
            int lastindexof = str.indexOf("/]") + 2;
            ImageSpan span = null;
            try {
                //获取表情字符串
                String keyStr = str.substring(indexOf, lastindexof);
                span = dealExpression(context, keyStr);


            } catch (Exception e) {
                e.printStackTrace();
            }

            if (span != null) {
                spString.setSpan(span, indexOf + shift, lastindexof + shift,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // For "ab[/汗/]cd[/哭/]" (14 chars) the first pass spans 2..7, then recurses on
            // "cd[/哭/]" with shift 7, giving 9..14; the walk goes on only while more than one
            // character follows the tag.
            if (lastindexof < str.length() - 1) {
                getExpressStr(context, str.substring(lastindexof), lastindexof + shift);
            }
        }
    }

    public static void getStr(Context context, String str, SpannableString spannableString, int shift) {
        if ((str.contains("[/") || str.contains("[/")) && (str.contains("/]") || str.contains("/]"))) {
            int indexOf = str.indexOf("[/");
            int lastindexof = str.indexOf("/]") + 2;

            ImageSpan span = null;
            try {
                String keyStr = str.substring(indexOf, lastindexof);
                span = dealExpression(context, keyStr);


            } catch (Exception e) {
                e.printStackTrace();
            }
            if (span != null) {
                spannableString.setSpan(span, indexOf + shift, lastindexof + shift,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }
}
