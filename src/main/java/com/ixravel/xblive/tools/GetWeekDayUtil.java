package com.ixravel.xblive.tools;

public class GetWeekDayUtil {
	 
	/**
	 * 获得日期 - 周日或周一
	 * 
	 * @param year
	 *            年份
	 * @param month
	 *            月份
	 * @param day
	 *            日
	 * @param isAfter
	 *            true为取本周周日，false为取本周周一
	 * @return {年, 月, 日, 当月天数}
	 */
	public static int[] getDate(int year, int month, int day, boolean isAfter) {
	    // 蔡勒（Zeller）公式
	    int y = year % 100; // 年
	    int m = month;
	    int d = day;
	    int c = year / 100; // 世纪
	    // January 2016 is treated as month 13 of 2015: m=13, c=20, y=15.
	    if (m < 3) { // 如果月份小于3，结果相当于上一年的13、14月
	        m += 12;// 那么将月数加12
	        y = year - 1; // 减一年
	        c = y / 100;
	        y = y % 100;
	    }
	    // Java % keeps the sign, so w can be negative. Example 2016-03-05: 5-40+16+4+10+4 = -1,
	    // which becomes 6, Saturday.
	    int w = c / 4 - 2 * c + y + y / 4 + 13 * (m + 1) / 5 + d - 1; // 计算星期
	    w %= 7;
	    if (w == 0) {
	        w = 7; // 星期天为0，重新设置为7
	    } else if (w < 0) {
	        w += 7; // 周几不能会负数，只要不是周日就加一个星期
	    }
	    // w runs 1 (Monday) to 7 (Sunday). The day may fall outside the month, e.g. Monday of
	    // 2016-03-05 is day 0, which getDateInfo turns into 2016-02-29.
	    if (isAfter) {
	        // 结果返回本周周日的日期
	        return getDateInfo(new int[] { year, month, day + 7 - w, getMonthDays(year, month) });
	    } else {
	        // 结果返回本周周一的日期
	        return getDateInfo(new int[] { year, month, day - w + 1, getMonthDays(year, month) });
	    }
	}
	 
	/**
	 * 计算日期
	 * 
	 * @param date
	 *            {年, 月, 日, 当月天数}
	 * @return 正确的日期{年, 月, 日, 当月天数}
	 */
	public static int[] getDateInfo(int[] date) {
	    // Corrects at most one month either way and changes the given array in place.
	    if (date[2] < 1) {
	        date[1]--;
	        if (date[1] == 0) {
	            date[1] = 12;
	            date[0]--;
	        }
	        date[3] = getMonthDays(date[0], date[1]);
	        date[2] += date[3];
	    }
	    if (date[2] > date[3]) {
	        date[1]++;
	        if (date[1] > 12) {
	            date[0]++;
	            date[1] = 1;
	        }
	        date[2] -= date[3];
	        date[3] = getMonthDays(date[0], date[1]);
	    }
	    return date;
	}
	 
	/**
	 * 获得当月天数
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static int getMonthDays(int year, int month) {
	    int days = 31;
	    switch (month) {
	        case 1:
	        case 3:
	        case 5:
	        case 7:
	        case 8:
	        case 10:
	        case 12:
	            days = 31;
	            break;
	        case 4:
	        case 6:
	        case 9:
	        case 11:
	            days = 30;
	            break;
	        case 2:
	            // Every year divisible by 4 counts as leap, 1900 and 2100 included.
	            days = (year % 4 == 0) ? 29 : 28;
	            break;
	        default:
	            break;
	    }
	    return days;
	}
}
