/*
 * Describes one daily task: its id, name, description, unit and reward, four completion flags for
 * watching, chatting, gifting and sharing, a watch count, an overall status and a completion rate.
 * The fields are public and also have getters and setters, so a value read or changed either way
 * is the same value. No method works out one value from another.
 */
package com.ixravel.xblive.entity;

/**
 * 任务
 */

public class DailyTasksModel {

    // 每日任务
    public String taskId; //任务ID
    public String unit; //次数
    public String taskDes; //任务描述
    public String taskName; //任务名字
    /**
     * These four flags are separate ints, kept as given; nothing here sets status from them.
     */
    public int isWatch; //是否完成观看任务(0否  1是)
    public int isTalk;  //是否完成聊天任务(0否  1是)
    public int isGift;  //是否完成送礼任务(0否  1是)
    public int isShare;  //是否完成分享任务(0否  1是)
    public int watchsTimes;  //观看次数
    /**
     * Set on its own, not computed from the per-kind flags or from watchsTimes.
     */
    public int status;  //任务状态(0未完成，1已完成)
    public String taskReward; //任务奖励
    /**
     * An int percentage kept as given; this class does not hold it within 0 to 100.
     */
    public int taskRate; //每日任务的完成百分比
    /**
     * Kept as text and set directly, not built from the counts in this class.
     */
    public String finishNum; //任务完成数/任务总数

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTaskDes() {
        return taskDes;
    }

    public void setTaskDes(String taskDes) {
        this.taskDes = taskDes;
    }


    public int getIsWatch() {
        return isWatch;
    }

    public void setIsWatch(int isWatch) {
        this.isWatch = isWatch;
    }

    public int getIsTalk() {
        return isTalk;
    }

    public void setIsTalk(int isTalk) {
        this.isTalk = isTalk;
    }

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public int getIsShare() {
        return isShare;
    }

    public void setIsShare(int isShare) {
        this.isShare = isShare;
    }

    public int getWatchsTimes() {
        return watchsTimes;
    }

    public void setWatchsTimes(int watchsTimes) {
        this.watchsTimes = watchsTimes;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getTaskReward() {
        return taskReward;
    }

    public void setTaskReward(String taskReward) {
        this.taskReward = taskReward;
    }

    public int getTaskRate() {
        return taskRate;
    }

    public void setTaskRate(int taskRate) {
        this.taskRate = taskRate;
    }

    public String getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(String finishNum) {
        this.finishNum = finishNum;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
