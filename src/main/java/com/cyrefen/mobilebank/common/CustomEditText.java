/*
 * An EditText with only the constructor that layout inflation calls with the XML attributes.
 */
package com.cyrefen.mobilebank.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, declared by class name in layouts.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }
}
