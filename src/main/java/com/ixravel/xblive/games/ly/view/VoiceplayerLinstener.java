/*
 * One-method callback that is passed through the seat views' addBet methods to ShowBetView.
 */
package com.ixravel.xblive.games.ly.view;

public interface VoiceplayerLinstener {
    void playVoice();
}
