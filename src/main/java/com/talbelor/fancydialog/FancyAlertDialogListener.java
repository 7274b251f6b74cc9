package com.talbelor.fancydialog;

/** A FancyAlertDialogs button was pressed. */
public interface FancyAlertDialogListener {
    void OnClick();
}
