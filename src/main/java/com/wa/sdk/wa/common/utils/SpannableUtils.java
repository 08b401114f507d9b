/*
 * Builds a SpannableStringBuilder over a fixed text and attaches colour or click spans to
 * substrings through chained Builder calls. Spans are placed against the original string, which
 * the builder never edits, so the indices found with indexOf stay valid. complete() writes the
 * result into the TextView and turns on link handling if any click span was placed. get() returns
 * the builder for callers that place the text themselves.
 */
package com.wa.sdk.wa.common.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Colours or links named parts of a text. Each part is found at its first occurrence; a part that
 * is empty or not in the text is skipped.
 */
public class SpannableUtils {

    /**
     * For a TextView: complete() puts the text into it.
     */
    public static Builder with(TextView textView, String text) {
        return new Builder(textView, text);
    }

    /**
     * For a text alone: get() returns it.
     */
    public static Builder onlySpan(String text) {
        return new Builder(null, text);
    }

    public static class Builder {

        private final TextView textView;
        private final String text;
        private final SpannableStringBuilder spannable;
        /**
         * Set only when a click span was actually placed; a part missing from the text does not
         * turn on link handling.
         */
        private boolean clickable;

        private Builder(TextView textView, String text) {
            this.textView = textView;
            this.text = text;
            this.spannable = new SpannableStringBuilder(text);
        }

        public Builder setClick(String part, ClickableSpan span) {
            if (setSpan(part, span)) {
                clickable = true;
            }
            return this;
        }

        public Builder setColor(String part, int color) {
            setSpan(part, new ForegroundColorSpan(color));
            return this;
        }

        public Builder Color(String part, int color) {
            return setColor(part, color);
        }

        public SpannableStringBuilder get() {
            return spannable;
        }

        /**
         * Sets the text, with link handling when a part is clickable.
         */
        public void complete() {
            if (clickable) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(spannable);
        }

        private boolean setSpan(String part, Object span) {
            if (TextUtils.isEmpty(part)) {
                return false;
            }
            // Example: text "Read the Terms" and part "Terms" give start 9 and end 14; a second
            // "Terms" later in the text would stay plain.
            int start = text.indexOf(part);
            if (start < 0) {
                return false;
            }
            // Exclusive at both ends, so text inserted at the edges later is not covered by the
            // span.
            spannable.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return true;
        }
    }
}
