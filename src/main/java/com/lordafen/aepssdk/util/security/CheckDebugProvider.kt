/*
 * Reports whether the host app is marked debuggable. init stores the context in the companion and
 * reads the flag once, and the lazy instance then wraps those stored values. Reading instance
 * before init turns the lateinit failure into an IllegalStateException.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import android.content.pm.ApplicationInfo

class CheckDebugProvider(var context: Context, var isDebuggable: Boolean) {
    companion object {
         internal lateinit var context: Context

        internal var isDebuggable = false

        @JvmStatic
        val instance: CheckDebugProvider by lazy { Holder.INSTANCE }

        fun init(context: Context) {
            CheckDebugProvider.context = context
            isDebuggable = isDebuggable()
        }

        object Holder {
            val INSTANCE get(): CheckDebugProvider =
                try {
                    CheckDebugProvider(
                        context,
                        isDebuggable
                    )
                } catch (exception: UninitializedPropertyAccessException) {
                    throw IllegalStateException("CheckDebugProvider.init must be called before referencing the singleton instance")
                }
        }

        fun isDebuggable(): Boolean {
            // Infix and binds tighter than !=, so the debuggable bit is masked out before the
            // comparison with zero.
            return 0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
        }

    }



}
