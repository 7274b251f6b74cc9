/*
 * Records which package installed the host app. init stores the context and queries the package
 * manager once, keeping the installer name, which may be null. The lazy singleton wraps those
 * values and needs init to have run first.
 */
package com.lordafen.aepssdk.util.security

import android.content.Context
import android.content.pm.PackageManager

class InstallerProvider(var context: Context, var installer: String?) {
    companion object {
        internal lateinit var context: Context
        internal var installer: String? = null
        @JvmStatic
        val instance: InstallerProvider by lazy { Holder.INSTANCE }
        fun init(context: Context) {
            InstallerProvider.context = context
            installer = getInstaller()
        }

        object Holder {
            val INSTANCE get(): InstallerProvider =
                try {
                    InstallerProvider(
                        context,
                        installer
                    )
                } catch (exception: UninitializedPropertyAccessException) {
                    throw IllegalStateException("InstallerProvider.init must be called before referencing the singleton instance")
                }
        }
        /**
         * Takes the package name from SignatureProvider's context, so SignatureProvider.init must
         * already have run; initializeSecurity calls it before this class. Returns null when the
         * system knows no installer.
         */
        fun getInstaller(): String? {
            val contextPackageManager: PackageManager = context.packageManager
            return contextPackageManager.getInstallerPackageName(
                SignatureProvider.context.packageManager.getPackageInfo(
                    SignatureProvider.context.packageName,
                    0
                ).packageName
            )
        }


    }
}
