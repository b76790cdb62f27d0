/*
 * Adds no members to CarInfo; it only gives that type a name in this package.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.CarInfo;

public class CarInfoBean extends CarInfo {
}
