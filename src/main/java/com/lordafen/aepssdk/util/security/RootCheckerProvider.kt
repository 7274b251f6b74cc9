/*
 * Keeps an application context behind a singleton. init stores it in the companion, and the lazy
 * instance wraps it on first access. Reading instance before init raises IllegalStateException,
 * and a later init does not change an instance already created.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context

class RootCheckerProvider(var context: Context) {
    companion object {
        internal lateinit var context: Context

        @JvmStatic
        val instance: RootCheckerProvider by lazy { Holder.INSTANCE }

        fun init(context: Context) {
            RootCheckerProvider.context = context
        }
        object Holder {
            val INSTANCE get(): RootCheckerProvider =
                try {
                    RootCheckerProvider(
                        context
                    )
                } catch (exception: UninitializedPropertyAccessException) {
                    throw IllegalStateException("RootCheckerProvider.init must be called before referencing the singleton instance")
                }
        }

    }

}
