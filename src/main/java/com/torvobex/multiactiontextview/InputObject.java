/*
 * Holds one clickable range of a SpannableStringBuilder and the listener that MultiActionTextView
 * calls when it is tapped. That listener gets this object back, so it can read which range and
 * builder were hit.
 */
package com.torvobex.multiactiontextview;

import android.text.SpannableStringBuilder;

/** One clickable range [startSpan, endSpan) of a builder and the listener it calls. */
public class InputObject {
	private int startSpan;
	private int endSpan;
	private SpannableStringBuilder stringBuilder;
	/**
	 * This must be set before the text can be clicked, because the span calls it directly.
	 */
	private MultiActionTextviewClickListener multiActionTextviewClickListener;

	public int getStartSpan() {
		return startSpan;
	}

	public void setStartSpan(int startSpan) {
		this.startSpan = startSpan;
	}

	public int getEndSpan() {
		return endSpan;
	}

	public void setEndSpan(int endSpan) {
		this.endSpan = endSpan;
	}

	public SpannableStringBuilder getStringBuilder() {
		return stringBuilder;
	}

	public void setStringBuilder(SpannableStringBuilder stringBuilder) {
		this.stringBuilder = stringBuilder;
	}

	public MultiActionTextviewClickListener getMultiActionTextviewClickListener() {
		return multiActionTextviewClickListener;
	}

	public void setMultiActionTextviewClickListener(MultiActionTextviewClickListener listener) {
		this.multiActionTextviewClickListener = listener;
	}
}
