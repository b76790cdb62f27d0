/*
 * Declares the callbacks a listener implements to learn of changes in this game. They cover round
 * phases, results and reconnects. They also report disconnects, betting, the player's balance and
 * bets, the countdown, chip values and the banker list. startBet passes the banker round and the
 * maximum points that can be bet, and selfBetChange passes the bet totals with the index and
 * amount of the latest bet.
 */
package com.ixravel.xblive.games.ly;

import com.ixravel.xblive.games.ly.been.response.AgainLoginRes;
import com.ixravel.xblive.games.ly.been.response.BankerRes;
import com.ixravel.xblive.games.ly.been.response.GameResultRes;
import com.ixravel.xblive.games.ly.been.response.OpenCardNoticeRes;
import com.ixravel.xblive.games.ly.been.response.SendBetMsgRes;

import java.util.List;

/**
 * Implementations receive decoded response objects such as GameResultRes and BankerRes directly.
 */
public interface LYDataChangeLinstenr {
    //游戏开始
    void startGame();
    //游戏准备
    void GameReady();

    //游戏结束
    void endGame(GameResultRes GameResult);
    //拉杆结束
    void endGameResult(OpenCardNoticeRes openCardNoticeRes);

    //重新登陆
    void aginLogin(AgainLoginRes againLoginRes);

    //断开连接
    void disConnected(String message);

    //进入游戏
    void GameStart();

    //开始下注
    void startBet(int bankerRound, long canBetMaxPoint);

    //自己金币变化
    void selfMoneyChange(long hold);

    //自己下注变化（投注总额改变）
    void selfBetChange(List<Integer> point, int betIndex, int betPoint);

    //返回倒计时
    void returnCurrentTime(int leftTiem);
    //下注结果的返回
    void  betResult(SendBetMsgRes sendBetMsgRes);
    //显示筹码
    void showChips(List<Integer> lyChips);
    //最大下注
    void maxBetChange();
    //上庄列表变化
    void upDateBanker(BankerRes bankerRes, boolean isBanker);

}
