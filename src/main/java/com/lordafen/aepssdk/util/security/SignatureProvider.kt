package com.lordafen.aepssdk.util.security

import android.content.Context

/**
 * Holds the context the other providers read the app's own package through (InstallerProvider).
 * SecurityProvider.initializeSecurity calls init first for that reason.
 */
class SignatureProvider(var context: Context) {
    companion object {
        internal lateinit var context: Context

        fun init(context: Context) {
            SignatureProvider.context = context
        }
    }
}
