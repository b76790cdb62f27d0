/*
 * Adds no members to UserGetRedLog and uses its count and list as they are.
 */
package com.ixravel.xblive.entity.redpacket;

public class UserSendRedLog extends UserGetRedLog {
}
