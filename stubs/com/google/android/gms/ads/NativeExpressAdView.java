// Stand-in for Google's ads SDK, which is not served here: a plain box from the layout. With no
// ad service to ask, a load ends at once, so it is never loading.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeExpressAdView extends View {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }
}
