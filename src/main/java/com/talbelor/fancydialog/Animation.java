package com.talbelor.fancydialog;

/** How a FancyAlertDialogs dialog enters. */
public enum Animation {
    POP, SIDE, SLIDE
}
