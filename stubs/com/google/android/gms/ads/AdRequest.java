// Stand-in for AdMob, which is not served: there is no ad network here, so no ad ever fills.
package com.google.android.gms.ads;

public class AdRequest {
    /** Play's code for an ad request that no ad filled. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
