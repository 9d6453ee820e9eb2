// Stand-in for the ad SDK's listener base class: the app overrides what it needs.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
