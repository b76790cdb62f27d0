package com.ixravel.xblive.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The income screens ask for one week, Monday to Sunday, as startDate and endDate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IncomeWeekTest {

    @Test
    public void weekAcrossMonthAndYearEndsBecomesPaddedDates() {
        // Saturday 2016-03-05: its Monday lies in February of a leap year.
        int[] monday = GetWeekDayUtil.getDate(2016, 3, 5, false);
        int[] sunday = GetWeekDayUtil.getDate(2016, 3, 5, true);
        assertArrayEquals(new int[] {2016, 2, 29, 29}, monday);
        assertArrayEquals(new int[] {2016, 3, 6, 31}, sunday);
        String params = GetDateArrayUtil.getDataArray(monday, sunday).toString();
        assertTrue(params, params.contains("startDate=20160229"));
        assertTrue(params, params.contains("endDate=20160306"));

        // Thursday 2015-12-31: the week's Sunday is in the next year.
        assertArrayEquals(new int[] {2016, 1, 3, 31}, GetWeekDayUtil.getDate(2015, 12, 31, true));
        // A Sunday is the end of its own week; January counts as month 13 of the year before.
        assertArrayEquals(new int[] {2017, 1, 1, 31}, GetWeekDayUtil.getDate(2017, 1, 1, true));
        assertArrayEquals(new int[] {2016, 12, 26, 31}, GetWeekDayUtil.getDate(2017, 1, 1, false));
    }
}
