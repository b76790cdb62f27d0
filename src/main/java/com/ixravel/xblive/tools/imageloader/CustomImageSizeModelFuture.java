/*
 * Declares an empty class that has no fields, methods or behaviour.
 */
package com.ixravel.xblive.tools.imageloader;

public class CustomImageSizeModelFuture {
}
