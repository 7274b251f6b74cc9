/*
 * Stand-in for the Cashfree Android PG SDK's CFNetworkImageView (an ImageView that can load a
 * logo from the network). Written from the calls of the SDK dialog copied into the app: it is
 * inflated from a layout and given setImageResource(int) (inherited).
 */
package com.cashfree.pg.core.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CFNetworkImageView extends ImageView {

    public CFNetworkImageView(Context context) {
        super(context);
    }

    public CFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
