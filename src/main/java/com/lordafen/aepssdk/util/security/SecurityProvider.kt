/*
 * Entry point that sets up the security checks. init stores the context and at once initialises
 * each provider with it, so calling SecurityProvider.init alone readies all their singletons.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context

class SecurityProvider(val context: Context) {
    companion object {
        internal lateinit var context: Context
        @JvmStatic
        val instance: SecurityProvider by lazy { Holder.INSTANCE }
        fun init(context: Context) {
            SecurityProvider.context = context
            initializeSecurity()
        }

        object Holder {
            val INSTANCE get(): SecurityProvider =
                try {
                    SecurityProvider(
                        context
                    )
                } catch (exception: UninitializedPropertyAccessException) {
                    throw IllegalStateException("SecurityProvider.init must be called before referencing the singleton instance")
                }
        }


        fun initializeSecurity() {
            // Must stay before InstallerProvider.init, because its getInstaller reads
            // SignatureProvider's context.
            SignatureProvider.init(context)
            CheckSystemProvider.init(context)
            InstallerProvider.init(context)
            RootCheckerProvider.init(context)
            CheckDebugProvider.init(context = context)
            // This init only stores the context; pinning runs later through instance.pinSsl.
            SslPinningProvider.init(context = context)

        }

    }
}
