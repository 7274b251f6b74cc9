package com.lordafen.aepssdk.util

object Constants {
    /** RD service intent actions (UIDAI registered-device spec). */
    const val CUSTOM_ACTION_INFO_FINGERPRINT = "in.gov.uidai.rdservice.fp.INFO"
    const val CUSTOM_ACTION_CAPTURE_FINGERPRINT = "in.gov.uidai.rdservice.fp.CAPTURE"

    /** Argument keys of the SDK's dialogs. */
    object INTENTS {
        const val MESSAGE = "message"
        const val HAS_ACTIONS = "has_actions"
        const val PRINT_ACTION = "print_action"
        const val PDF_ACTION = "pdf_action"
    }
}
