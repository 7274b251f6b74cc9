package com.talbelor.popupdialoglib.listener;

import android.app.Dialog;

/** Button callbacks of a PopupDialog. By default each button closes the dialog. */
public class OnDialogButtonClickListener {

    public void onPositiveClicked(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
    }

    public void onNegativeClicked(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
    }

    public void onDismissClicked(Dialog dialog) {
        if (dialog != null) dialog.dismiss();
    }
}
