/*
 * InputFilter that trims each edit so the text stays within max characters. It allows extra room
 * equal to head's length when the text starts with head, or when the edit inserts head at position
 * 0.
 */
package com.ixravel.xblive.tools;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入字数，开头的 @提示（head）不计入；超出时提示并截断
 */
public class LengthFilter implements InputFilter {
    private Context context;
    private int max;
    private String head;

    public LengthFilter(Context context, int max, String head) {
        this.context = context;
        this.max = max;
        this.head = head;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int limit = max;
        if (head != null && (dest.toString().startsWith(head)
                || (dstart == 0 && source.subSequence(start, end).toString().startsWith(head)))) {
            limit += head.length();
        }
        // The replaced range is subtracted because those characters are removed. Example: max 10,
        // head of length 5, dest of 10 chars starting with head, pasting 7 chars at the end: keep
        // = 15 - 10 = 5, so 5 are kept.
        int keep = limit - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            // Returning null tells the framework to accept the source unchanged.
            return null;
        }
        new MyToast(context, "您当前的等级和特权，输入内容不能超过" + max + "字").show();
        if (keep <= 0) {
            return "";
        }
        return source.subSequence(start, start + keep);
    }
}
