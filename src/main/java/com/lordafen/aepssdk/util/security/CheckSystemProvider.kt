/*
 * Flags an Android emulator from system properties. init stores the context and evaluates three
 * property checks once, and any one of them sets isEmulator. The lazy instance copies the stored
 * context and flag on first access, so init must come first. An init after that access does not
 * refresh the instance already created.
 */
package com.lordafen.aepssdk.util.security

import android.annotation.SuppressLint
import android.content.Context

class CheckSystemProvider(var context: Context, var isEmulator: Boolean) {
    companion object {
        internal lateinit var context: Context
        internal var isEmulator = false

        @JvmStatic
        val instance: CheckSystemProvider by lazy { Holder.INSTANCE }

        fun init(context: Context) {
            CheckSystemProvider.context = context
            // Typical system properties of the Android emulator
            isEmulator = (getSystemProperty("ro.hardware").contains("goldfish")
                    || getSystemProperty("ro.kernel.qemu").isNotEmpty()
                    || getSystemProperty("ro.product.model") == "sdk")
        }

        @SuppressLint("PrivateApi")
        fun getSystemProperty(propName: String?): String {
            // Reads the properties through reflection because android.os.SystemProperties is a
            // hidden class; failures in lookup or invoke propagate out of init.
            val spClass = Class.forName("android.os.SystemProperties")
            val method = spClass.getMethod("get", String::class.java)
            return method.invoke(spClass, propName) as String
        }

        object Holder {
            val INSTANCE get(): CheckSystemProvider =
                try {
                    CheckSystemProvider(
                        context, isEmulator
                    )
                } catch (exception: UninitializedPropertyAccessException) {
                    throw IllegalStateException("CheckSystemProvider.init must be called before referencing the singleton instance")
                }
        }

    }


}
