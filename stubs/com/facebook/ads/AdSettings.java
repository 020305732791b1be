// Stand-in for Facebook Audience Network's settings (the SDK can't be had here).
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
  public static void setDataProcessingOptions(String[] options) {
    Log.i("FacebookSdk", "setDataProcessingOptions " + Arrays.toString(options));
  }
}
