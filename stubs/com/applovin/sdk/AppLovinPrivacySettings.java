// Stand-in for AppLovin's privacy settings (the SDK can't be had here): each choice is logged
// under the tag AppLovinSdk.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
  public static void setHasUserConsent(boolean consent, Context context) {
    Log.i("AppLovinSdk", "setHasUserConsent " + consent);
  }

  public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
    Log.i("AppLovinSdk", "setIsAgeRestrictedUser " + restricted);
  }

  public static void setDoNotSell(boolean doNotSell, Context context) {
    Log.i("AppLovinSdk", "setDoNotSell " + doNotSell);
  }
}
