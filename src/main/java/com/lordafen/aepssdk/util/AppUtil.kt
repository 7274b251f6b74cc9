package com.lordafen.aepssdk.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object AppUtil {
    /** Opens the url in the browser. */
    fun openInBrowser(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
