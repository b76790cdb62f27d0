/*
 * Declares an empty class with no fields or methods.
 */
package com.ixravel.xblive.entity;

public class PatchInfo {
}
