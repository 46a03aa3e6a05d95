/*
 * Wraps a Spannable so that every read goes straight to the delegate, while span writes first pass
 * through ensureCopied. On the first setSpan or removeSpan, a delegate that is a PrecomputedText
 * is replaced by a new SpannableString copy. After that first write the checked flag stays true,
 * so no later write repeats the check. The test comes from newChecker, and the char and code-point
 * streams go through CharSequenceStreams.
 */
package com.jalnolin;

import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.SpannableString;

import java.util.stream.IntStream;

public class LazySpannable implements Spannable {

    /**
     * Public and reassignable; writes go to whatever this holds once checked is true.
     */
    public Spannable delegate;
    public boolean checked;

    public LazySpannable(Spannable spannable) {
        delegate = spannable;
        checked = false;
    }

    /**
     * Plain text is wrapped in a SpannableString, which PrecomputedTextCheck does not match, so
     * writes go to it directly.
     */
    public LazySpannable(CharSequence text) {
        delegate = new SpannableString(text);
        checked = false;
    }

    /**
     * Before the first span change, replaces a PrecomputedText delegate with a mutable copy.
     */
    public final void ensureCopied() {
        // checked becomes true even when no copy is made, so a delegate swapped in through the
        // public field after the first write is never examined.
        if (!checked && newChecker().check(delegate)) {
            delegate = new SpannableString(delegate);
        }
        checked = true;
    }

    public Spannable getDelegate() {
        return delegate;
    }

    public char charAt(int index) {
        return delegate.charAt(index);
    }

    public IntStream chars() {
        return CharSequenceStreams.charStream(delegate);
    }

    public IntStream codePoints() {
        return CharSequenceStreams.codePointStream(delegate);
    }

    public int getSpanEnd(Object tag) {
        return delegate.getSpanEnd(tag);
    }

    public int getSpanFlags(Object tag) {
        return delegate.getSpanFlags(tag);
    }

    public int getSpanStart(Object tag) {
        return delegate.getSpanStart(tag);
    }

    public <T> T[] getSpans(int start, int end, Class<T> type) {
        return delegate.getSpans(start, end, type);
    }

    public int length() {
        return delegate.length();
    }

    public int nextSpanTransition(int start, int limit, Class type) {
        return delegate.nextSpanTransition(start, limit, type);
    }

    public void removeSpan(Object what) {
        ensureCopied();
        delegate.removeSpan(what);
    }

    public void setSpan(Object what, int start, int end, int flags) {
        ensureCopied();
        delegate.setSpan(what, start, end, flags);
    }

    public CharSequence subSequence(int start, int end) {
        return delegate.subSequence(start, end);
    }

    public String toString() {
        return delegate.toString();
    }

    /**
     * A new checker is built on each call, but ensureCopied calls this only until the first write
     * has set checked.
     */
    public static SpanCopyCheck newChecker() {
        return new PrecomputedTextCheck();
    }

    public static abstract class SpanCopyCheck {
        public abstract boolean check(CharSequence text);
    }

    public static class PrecomputedTextCheck extends SpanCopyCheck {

        @Override
        public boolean check(CharSequence text) {
            // Only an instance of PrecomputedText triggers a copy; any other CharSequence,
            // including null, returns false.
            if (!(text instanceof PrecomputedText)) {
                return false;
            }
            return true;
        }
    }

    public static abstract class CharSequenceStreams {

        public static IntStream charStream(CharSequence cs) {
            return cs.chars();
        }

        public static IntStream codePointStream(CharSequence cs) {
            return cs.codePoints();
        }
    }

}
