/*
 * Makes parts of a TextView's text tappable. addActionOnTextViewWithoutLink lays a ClickableSpan
 * over an InputObject's range in its builder. setSpannableText then shows that builder and
 * installs LinkMovementMethod, without which taps would never reach the spans' onClick.
 */
package com.torvobex.multiactiontextview;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class MultiActionTextView {

	/** Makes the object's range clickable, in the link colour but not underlined. */
	public static void addActionOnTextViewWithoutLink(final InputObject inputObject) {
		inputObject.getStringBuilder().setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				inputObject.getMultiActionTextviewClickListener().onTextClick(inputObject);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				// linkColor comes from the TextView's link colour, which setSpannableText sets.
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}
		}, inputObject.getStartSpan(), inputObject.getEndSpan(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** Shows the builder with its clickable spans drawn in linkColor. */
	public static void setSpannableText(TextView textView, SpannableStringBuilder stringBuilder, int linkColor) {
		textView.setText(stringBuilder);
		textView.setLinkTextColor(linkColor);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
