/*
 * Shows a non-cancelable dialog with a single line of text. The text comes from the "message"
 * argument that newInstance stores, so it survives recreation of the fragment.
 */
package com.lordafen.aepssdk.ui.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R

class LoadingDialog : DialogFragment() {

    lateinit var root: View

    companion object {

        fun newInstance(message: String): LoadingDialog {
            val bundle = Bundle()
            bundle.putString("message", message)
            return LoadingDialog().apply {
                arguments = bundle
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = layoutInflater.inflate(R.layout.dialog_loading, container, false)
        val loadingTextView = root.findViewById<TextView>(R.id.loadingTextView)
        // The dialog stays open until code holding it calls dismiss. requireArguments below throws
        // if the bare constructor was used instead of newInstance.
        isCancelable = false
        loadingTextView.text = requireArguments().getString("message")
        return root
    }
}
