/*
 * Android test case whose one test prints a fixed line and asserts nothing.
 */
package com.ixravel.xblive;

import android.test.AndroidTestCase;

public class MyTest extends AndroidTestCase {

    public void testSave() throws Throwable {
        System.out.println("aaaa");
    }


}
