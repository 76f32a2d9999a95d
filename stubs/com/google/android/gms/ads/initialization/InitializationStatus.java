// Stand-in for the Google Mobile Ads SDK: the state initialising reports.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
