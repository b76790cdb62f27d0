/*
 * Holds the chip message tagged "0x44" as two integer lists. Each list is stored and returned by
 * reference, with no checks, and is null until set.
 */
package com.ixravel.xblive.games.ly.been.response;

import java.util.List;

/**
 * 0x44 通知用户的筹码类型
 */

public class UserChipsNum {
    public static final String tag = "0x44";

    private List<Integer> LyChips;
    private List<Integer> SgChips;

    public List<Integer> getLyChips() {
        return LyChips;
    }

    public void setLyChips(List<Integer> lyChips) {
        LyChips = lyChips;
    }

    public List<Integer> getSgChips() {
        return SgChips;
    }

    public void setSgChips(List<Integer> sgChips) {
        SgChips = sgChips;
    }
}
