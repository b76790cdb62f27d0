/*
 * Holds a table status extension block with lock, play-status, level and setting flags, a base
 * point and a dynamic-config byte, each with a pass-through getter and setter. It extends
 * BaseStuct and overrides getLenght to report a fixed byte size, so callers that hold it as a
 * BaseStuct get that size without reading any field.
 */
package com.ixravel.xblive.games.ly.been.response;

/**
 * 桌子游戏数据包扩展体 (注额限制)
 */
public class TableStatusDefEx extends BaseStuct {
    private byte bTableLock;            //桌子是否加锁
    private byte bPlayStatus;
    private byte iTableLevel;
    private byte bInSettingPoint;

    /**
     * An int, so it ranges far wider than the byte flags around it.
     */
    private int iBasePoint;//底分-当前注额

    private byte cDynamicConfig;//修改底分后获取新的配置（底分变化）

    public byte getbTableLock() {
        return bTableLock;
    }

    public void setbTableLock(byte bTableLock) {
        this.bTableLock = bTableLock;
    }

    public byte getbPlayStatus() {
        return bPlayStatus;
    }

    public void setbPlayStatus(byte bPlayStatus) {
        this.bPlayStatus = bPlayStatus;
    }

    public byte getiTableLevel() {
        return iTableLevel;
    }

    public void setiTableLevel(byte iTableLevel) {
        this.iTableLevel = iTableLevel;
    }

    public byte getbInSettingPoint() {
        return bInSettingPoint;
    }

    public void setbInSettingPoint(byte bInSettingPoint) {
        this.bInSettingPoint = bInSettingPoint;
    }

    public int getiBasePoint() {
        return iBasePoint;
    }

    public void setiBasePoint(int iBasePoint) {
        this.iBasePoint = iBasePoint;
    }

    public byte getcDynamicConfig() {
        return cDynamicConfig;
    }

    public void setcDynamicConfig(byte cDynamicConfig) {
        this.cDynamicConfig = cDynamicConfig;
    }

    /**
     * Returns 1+1+1+1+4+4 = 12 for every instance; the result never depends on the field values.
     */
    @Override
    public int getLenght() {
        return 1 + 1 + 1 + 1 + 4 + 4;
    }
}
