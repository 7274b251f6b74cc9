/*
 * Shows the confirmation layout as a dialog that the user cannot close with back or an outside
 * tap.
 */
package com.lordafen.aepssdk.ui.action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lordafen.aepssdk.R

class ActionConfirmDialog : DialogFragment() {

    lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.aeps_dialog_action_confirm, container, false)
        // Only code that holds this fragment can close it, by calling dismiss.
        isCancelable = false
        return rootView
    }

}
