/*
 * Stand-in for the ChaosLeong PinView library (com.chaos.view.PinView: an EditText drawn as a row
 * of one-character OTP boxes). The library is not served by Maven Central, so this small version
 * was written from the app's calls: it is inflated from a layout, setItemCount(int) sets how many
 * digits it takes, and getText() (inherited) returns the typed code.
 *
 * Here it is a plain numeric EditText whose length is capped at the item count. A layout may set
 * the count with an attribute named "itemCount"; the default is 6 digits (the app accepts a code
 * of more than 5 digits and switches to 8 when the server asks for it).
 */
package com.chaos.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PinView extends AppCompatEditText {

    private static final int DEFAULT_ITEM_COUNT = 6;

    private int itemCount = DEFAULT_ITEM_COUNT;

    public PinView(Context context) {
        super(context);
        init(null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        int count = DEFAULT_ITEM_COUNT;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("itemCount".equals(attrs.getAttributeName(i))) {
                    count = attrs.getAttributeIntValue(i, DEFAULT_ITEM_COUNT);
                }
            }
        }
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setMaxLines(1);
        setItemCount(count);
    }

    /** Sets the number of OTP boxes, i.e. the most digits the field accepts. */
    public void setItemCount(int count) {
        itemCount = Math.max(1, count);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(itemCount)});
        setEms(itemCount);
    }
}
