/*
 * Declares a manager that hands out sub-managers by RoomManageType.
 */
package com.ixravel.xblive.manage;

import com.ixravel.xblive.type.RoomManageType;

public abstract class PhoneBaseRoomManage extends IManage {

    public abstract IManage getManageByType(RoomManageType type);
}
