/*
 * Event kinds for the show room's video: room info and start.
 */
package com.ixravel.xblive.type;

public enum ShowRoomVideoEventType {
    roomInfo, // 房间信息
    start
}
