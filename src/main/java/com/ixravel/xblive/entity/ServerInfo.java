/*
 * Holds a server address as an IP string and an int port; the port reads 0 until setServerPort is
 * called.
 */
package com.ixravel.xblive.entity;

public class ServerInfo {
    private String serverIp;
    private int serverPort;

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
