/*
 * Declares what a controller bound to a PhoneBaseRoomActivity must provide to try ending, stop,
 * hide and show this game.
 */
package com.ixravel.xblive.games.ly;

import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.controller.ActivityControler;

public abstract class LYGameBaseController extends ActivityControler<PhoneBaseRoomActivity> {
    /**
     * 结束游戏的尝试
     */
    public abstract void TryEndLYGame();

    /**
     * 停止游戏
     */
    public abstract void stopLyGame();

    /**
     * 隐藏游戏界面
     */
    public abstract void hideLYGameView();

    /**
     * 显示游戏界面
     */
    public abstract void showLyGameView();
}
