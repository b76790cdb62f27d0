/*
 * Packet listener that SocketClient notifies after its connection delegates.
 */
package com.ixravel.xblive.games.ly.helper;

import com.ixravel.xblive.games.ly.SocketClient;

/**
 * 数据包回调，在主线程调用
 */
public abstract class SocketClientReceiveDelegate {

    public abstract void onResponse(SocketClient client, SocketResponsePacket responsePacket);

    public abstract void onHeartBeat(SocketClient client);
}
