/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package com.ixravel.xblive.bean;

public class DeductMoneyBean {
}
