package com.talbelor.crop

import android.widget.ImageView

/** Shows a drawable resource in the view; [clear] drops the image shown before it first. */
fun ImageView.setDrawableImage(resource: Int, clear: Boolean = false) {
    if (clear) setImageDrawable(null)
    setImageResource(resource)
}
