// Stand-in for Facebook Audience Network's banner view (the SDK can't be had here): an empty layout.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  public AdView(Context context) {
    super(context);
  }

  public void destroy() {
    Log.i("FacebookSdk", "AdView.destroy");
  }
}
