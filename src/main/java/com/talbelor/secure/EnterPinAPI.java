package com.talbelor.secure;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.talbelor.R;

/**
 * Asks for the transaction PIN in a dialog and hands it to the listener; the server that receives
 * it checks it. The prompt can't be cancelled, so the caller's request (and its progress dialog)
 * always gets an answer.
 */
public class EnterPinAPI {

    public static void GetGlobalPin(Context context, final EnterPinListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_enter_pin);
        dialog.setCancelable(false);
        final EditText pin = dialog.findViewById(R.id.enter_pin);
        dialog.findViewById(R.id.enter_pin_submit).setOnClickListener(v -> {
            String text = pin.getText().toString().trim();
            if (text.isEmpty()) {
                pin.setError(context.getString(R.string.pin_prompt_empty));
                return;
            }
            dialog.dismiss();
            listener.currentPin(text, "", "");
        });
        dialog.show();
    }
}
