package com.talbelor.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the PIN being typed on the lock screen as a row of dots, one filled dot per digit, and
 * keeps the digits. It takes at most four.
 */
public class PinPFCodeView extends AppCompatTextView {

    public static final int CODE_LENGTH = 4;
    private String mCode = "";

    public PinPFCodeView(Context context) {
        super(context);
        init();
    }

    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        showDots();
    }

    /** Adds one digit while the code is short of four; returns the code's length. */
    public int input(String number) {
        if (mCode.length() < CODE_LENGTH) {
            mCode = mCode + number;
            showDots();
        }
        return mCode.length();
    }

    /** Removes the last digit; returns the code's length. */
    public int delete() {
        if (mCode.length() > 0) {
            mCode = mCode.substring(0, mCode.length() - 1);
            showDots();
        }
        return mCode.length();
    }

    public void clearCode() {
        mCode = "";
        showDots();
    }

    public String getCode() {
        return mCode;
    }

    private void showDots() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            if (i > 0) dots.append("  ");
            dots.append(i < mCode.length() ? "\u25CF" : "\u25CB");
        }
        setText(dots.toString());
    }
}
