package com.ixravel.xblive.entity;

import java.util.Date;

/**
 * 描述: 时间Bean
 */

public class DateBean {

    /**
     * No defaults: date starts null and all three flags start false.
     */
    public Date date;
    public int weekday;     //代表星期
    public boolean isClick; //是否点击
    public boolean signed; //是否已签到
    public boolean isCurrentDay; //是否今天
}
