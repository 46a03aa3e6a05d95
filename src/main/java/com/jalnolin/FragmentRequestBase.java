/*
 * Carries the fragment a request concerns and its accompanying message, both set once in the
 * constructor and exposed as public final fields.
 */
package com.jalnolin;

import androidx.fragment.app.Fragment;

/** A request about a fragment, with the text that goes with it (FragmentBridge). */
public abstract class FragmentRequestBase {
    public final Fragment fragment;
    public final String message;

    public FragmentRequestBase(Fragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }
}
