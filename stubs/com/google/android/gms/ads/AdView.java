// Plain stand-in for the Google Mobile Ads banner view: shows nothing and loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // no ads are loaded
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
