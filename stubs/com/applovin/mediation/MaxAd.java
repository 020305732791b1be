// Stand-in for AppLovin MAX's ad type (the SDK can't be had here).
package com.applovin.mediation;

public interface MaxAd {
}
