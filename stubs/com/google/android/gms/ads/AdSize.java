// Stand-in for the Google Mobile Ads SDK: a banner's size, which a banner that never fills never uses.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
