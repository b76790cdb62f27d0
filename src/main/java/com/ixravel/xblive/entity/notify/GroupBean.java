/*
 * Adds no members to Group; it only gives that type a name in this package.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.Group;

public class GroupBean extends Group {
}
