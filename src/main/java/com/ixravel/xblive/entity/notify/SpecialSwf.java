/*
 * Empty class with no fields or methods; only its type carries any meaning.
 */
package com.ixravel.xblive.entity.notify;

public class SpecialSwf {
}
