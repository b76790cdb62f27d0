/*
 * Per-room bean of robot counts: a roomId plus four int counts with getter and setter pairs. The
 * counts start at zero and no code here ties them together, so any rule relating the forced,
 * shown, configured and changing numbers lives with whoever sets them.
 */
package com.ixravel.xblive.entity;

public class RobotModel {
    private String roomId;
    private int forceRobotCount;//强制显示机器人数量
    private int totalCount;//显示机器人数量
    private int robotCount;//配置机器人总数量
    private int changeRobotCount;//配置机器人变化数量

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getForceRobotCount() {
        return forceRobotCount;
    }

    public void setForceRobotCount(int forceRobotCount) {
        this.forceRobotCount = forceRobotCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getRobotCount() {
        return robotCount;
    }

    public void setRobotCount(int robotCount) {
        this.robotCount = robotCount;
    }

    public int getChangeRobotCount() {
        return changeRobotCount;
    }

    public void setChangeRobotCount(int changeRobotCount) {
        this.changeRobotCount = changeRobotCount;
    }
}
