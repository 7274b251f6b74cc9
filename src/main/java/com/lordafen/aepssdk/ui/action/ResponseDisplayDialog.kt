/*
 * Shows a result message in a dialog that closes only through its OK button. It can also show
 * Print and PDF buttons that pass the given values to AppUtil.openInBrowser. newInstance packs the
 * message, the action flag and both values into the fragment arguments, and onCreateView reads
 * them back while wiring the views. An OK tap notifies listener first, then the listener set
 * through setListener, then dismisses the dialog. Both listeners are plain fields, so they are
 * lost if the system recreates the fragment.
 */
package com.lordafen.aepssdk.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.util.AppUtil
import com.lordafen.aepssdk.util.Constants.INTENTS

class ResponseDisplayDialog() : DialogFragment() {

    lateinit var root: View
    lateinit var messageTextView: TextView
    lateinit var okButton: Button
    lateinit var buttonPrint: Button
    lateinit var buttonPdf: Button
    lateinit var layoutActionButton: LinearLayout

    /**
     * Set through setListener; OK skips it when it was never set.
     */
    lateinit var onDialogOkButtonListener: OnDialogOkButtonListener

    /**
     * Told of the OK tap (positive) before the dialog dismisses itself.
     */
    var listener: DialogListener? = null

    companion object {
        /**
         * The values go into arguments rather than fields so they come back after the system
         * recreates the dialog. The empty defaults matter only when hasActions is true.
         */
        fun newInstance(
            message: String,
            hasActions: Boolean = false,
            printAction: String = "",
            pdfAction: String = ""
        ): ResponseDisplayDialog {
            val bundle = Bundle()
            bundle.putString(INTENTS.MESSAGE, message)
            bundle.putBoolean(INTENTS.HAS_ACTIONS, hasActions)
            bundle.putString(INTENTS.PRINT_ACTION, printAction)
            bundle.putString(INTENTS.PDF_ACTION, pdfAction)
            return ResponseDisplayDialog().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = layoutInflater.inflate(R.layout.aeps_dialog_response_display, container, false)
        messageTextView = root.findViewById<TextView>(R.id.messageTextView)
        okButton = root.findViewById<Button>(R.id.okButton)
        buttonPrint = root.findViewById<Button>(R.id.buttonPrint)
        buttonPdf = root.findViewById<Button>(R.id.buttonPdf)
        layoutActionButton = root.findViewById<LinearLayout>(R.id.layoutActionButton)

        // Back and outside taps do nothing, which leaves OK as the only way to close the dialog.
        isCancelable = false

        // requireArguments throws when the dialog was built with the bare constructor instead of
        // newInstance.
        messageTextView.text = requireArguments().getString(INTENTS.MESSAGE)

        val hasActions = requireArguments().getBoolean(INTENTS.HAS_ACTIONS, false)
        // These are read once here and captured by the click lambdas. toString turns a missing
        // value into the text "null" instead of failing.
        val printAction = requireArguments().getString(INTENTS.PRINT_ACTION)
        val pdfAction = requireArguments().getString(INTENTS.PDF_ACTION)

        // When hasActions is false, the whole action row is hidden and the print and PDF values go
        // unused.
        if (hasActions) {
            layoutActionButton.isVisible = true
            buttonPrint.setOnClickListener {
                AppUtil.openInBrowser(requireContext(), printAction.toString())
            }
            buttonPdf.setOnClickListener {
                AppUtil.openInBrowser(requireContext(), pdfAction.toString())
            }
        } else {
            layoutActionButton.isVisible = false
        }

        okButton.setOnClickListener {
            // The listeners run before dismiss; an unset one is skipped.
            listener?.onDialogPositiveClick(this)
            if (::onDialogOkButtonListener.isInitialized) onDialogOkButtonListener.onOkButtonClicked()
            dismiss()
        }
        return root
    }

    fun setListener(onDialogOkButtonListener: OnDialogOkButtonListener) {
        this.onDialogOkButtonListener = onDialogOkButtonListener
    }

    interface OnDialogOkButtonListener {
        fun onOkButtonClicked()
    }

    interface DialogListener {
        fun onDialogPositiveClick(dialog: DialogFragment?)
        fun onDialogNegativeClick(dialog: DialogFragment?)
    }

}
