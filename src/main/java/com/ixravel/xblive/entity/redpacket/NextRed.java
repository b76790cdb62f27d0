/*
 * Adds no members to RedpacketData and uses its fields and accessors as they are.
 */
package com.ixravel.xblive.entity.redpacket;

public class NextRed extends RedpacketData {
}
