/*
 * Receives a tap on a span, with the InputObject that defined it.
 */
package com.torvobex.multiactiontextview;

public interface MultiActionTextviewClickListener {
	public void onTextClick(InputObject inputObject);
}
