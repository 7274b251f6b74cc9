package com.talbelor.popupdialoglib;

/** The looks a PopupDialog can take. */
public enum Styles {
    STANDARD, IOS, PROGRESS, SUCCESS, FAILED, ALERT
}
