// Stands in for com.flyco.roundview.RoundRelativeLayout (FlycoRoundView): the app's layouts use it
// as a plain RelativeLayout.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        // The round-view XML attributes go unread here, unlike the library, which passes them to a
        // RoundViewDelegate.
        super(context, attrs);
    }
}
