// Stand-in for AppLovin's ad type (the SDK can't be had here).
package com.applovin.sdk;

public interface AppLovinAd {
}
