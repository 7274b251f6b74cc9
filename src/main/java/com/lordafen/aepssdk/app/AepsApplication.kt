package com.lordafen.aepssdk.app

import com.lordafen.aepssdk.data.Bank
import com.lordafen.aepssdk.util.config.AepsConfiguration

/**
 * The SDK's process-wide state: the configuration and the bank list the host app hands in. Until
 * the host sets them, the configuration is empty and there are no banks.
 */
class AepsApplication private constructor() {

    var aepsConfiguration: AepsConfiguration = AepsConfiguration()

    var banks: List<Bank> = emptyList()

    fun fetchAepsConfiguration(): AepsConfiguration = aepsConfiguration

    companion object {
        private val INSTANCE = AepsApplication()

        @JvmStatic
        fun getInstance(): AepsApplication = INSTANCE
    }
}
