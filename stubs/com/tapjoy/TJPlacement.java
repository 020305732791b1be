// Stand-in for Tapjoy's placement (the SDK can't be had here): it never requests content, so none
// is ready.
package com.tapjoy;

import android.util.Log;

public class TJPlacement {
  public boolean isContentReady() {
    return false;
  }

  public void showContent() {
    Log.i("Tapjoy", "showContent");
  }
}
