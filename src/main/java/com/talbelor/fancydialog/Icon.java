package com.talbelor.fancydialog;

/** Whether a FancyAlertDialogs dialog shows its icon. */
public enum Icon {
    Visible, Gone
}
