// Stand-in for the Google Mobile Ads SDK: a native ad, which this stand-in never loads.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
}
