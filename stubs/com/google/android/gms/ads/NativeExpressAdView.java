/* Stand-in for Google Mobile Ads (an ad service): a layout view that never fills and stays hidden. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {
    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void loadAd(AdRequest request) {
    }
}
