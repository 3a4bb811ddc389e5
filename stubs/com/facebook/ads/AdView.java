/* Stand-in for the Facebook Audience Network SDK (an ad service): a banner that never fills, as a
 * placeholder id would not. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
