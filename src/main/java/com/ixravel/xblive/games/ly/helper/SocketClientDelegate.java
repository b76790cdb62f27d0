/*
 * Receives a SocketClient's connect, disconnect and packet events, each posted through the main
 * looper.
 */
package com.ixravel.xblive.games.ly.helper;

import com.ixravel.xblive.games.ly.SocketClient;

/**
 * 连接状态与数据包回调，在主线程调用
 */
public abstract class SocketClientDelegate {

    public abstract void onConnected(SocketClient client);

    public abstract void onDisconnected(SocketClient client);

    /**
     * Called for each packet, before any receive delegate sees it.
     */
    public abstract void onResponse(SocketClient client, SocketResponsePacket responsePacket);
}
