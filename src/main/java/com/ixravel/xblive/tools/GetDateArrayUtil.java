/*
 * Builds the request parameters for a date range, writing startDate and endDate as year, month and
 * day digits joined into one string.
 */
package com.ixravel.xblive.tools;

import com.loopj.android.http.RequestParams;

public class GetDateArrayUtil {

    /**
     * 生成起止日期请求参数，月和日不足两位时补0
     *
     * @param datetimes
     *            {年,月,日}
     * @param datetimes2
     *            {年,月,日}
     * @return 含startDate和endDate的请求参数
     */
    public static RequestParams getDataArray(int[] datetimes, int[] datetimes2) {
        RequestParams params = new RequestParams();
        // Four branches cover the padding cases: month 3 with day 15 gives "03" then "15", month
        // 11 with day 4 gives "11" then "04". The year is appended unpadded, and each array needs
        // at least three elements.
        if (datetimes[1] < 10) {
            if (datetimes[2] < 10) {
                params.put("startDate", "" + datetimes[0] + "0" + datetimes[1] + "0" + datetimes[2]);
            } else {
                params.put("startDate", "" + datetimes[0] + "0" + datetimes[1] + datetimes[2]);
            }
        } else {
            if (datetimes[2] < 10) {
                params.put("startDate", "" + datetimes[0] + datetimes[1] + "0" + datetimes[2]);
            } else {
                params.put("startDate", "" + datetimes[0] + datetimes[1] + datetimes[2]);
            }
        }

        // Same padding for the end date, so both values take the same form when month and day are
        // positive.
        if (datetimes2[1] < 10) {
            if (datetimes2[2] < 10) {
                params.put("endDate", "" + datetimes2[0] + "0" + datetimes2[1] + "0" + datetimes2[2]);
            } else {
                params.put("endDate", "" + datetimes2[0] + "0" + datetimes2[1] + datetimes2[2]);
            }
        } else {
            if (datetimes2[2] < 10) {
                params.put("endDate", "" + datetimes2[0] + datetimes2[1] + "0" + datetimes2[2]);
            } else {
                params.put("endDate", "" + datetimes2[0] + datetimes2[1] + datetimes2[2]);
            }
        }
        return params;
    }
}
