/*
 * Immutable host, port and connect timeout that SocketClient reads each time it connects. All
 * three are fixed at construction and taken as given.
 */
package com.ixravel.xblive.games.ly.helper;

/**
 * 游戏服务器地址，connectTimeout 为连接超时（毫秒）
 */
public class SocketClientAddress {
    /**
     * Passed to InetSocketAddress as a host name or literal address.
     */
    private final String remoteIP;
    private final int remotePort;
    private final int connectionTimeout;

    public SocketClientAddress(String remoteIP, int remotePort, int connectionTimeout) {
        this.remoteIP = remoteIP;
        this.remotePort = remotePort;
        this.connectionTimeout = connectionTimeout;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}
