// Stand-in for AppLovin's SDK configuration (the SDK can't be had here): it carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
