package com.ixravel.xblive.entity;

/**
 * The four states are exclusive; a LiveState variable holds exactly one.
 */
public enum LiveState {
    LYGAMEING, // 正在游戏
    LYGAMEBACKGROUND, // 后台游戏
    LYGAMESIMPLE, // 游戏小窗状态
    DEFALUT; // 默认状态
}
