// Stand-in for Zendesk's core SDK (not to be had here): each call is logged under the tag Zendesk.
package zendesk.core;

import android.content.Context;
import android.util.Log;

public enum Zendesk {
  INSTANCE;

  public void init(Context context, String url, String appId, String clientId) {
    Log.i("Zendesk", "init " + url + " " + appId + " " + clientId);
  }

  public void setIdentity(AnonymousIdentity identity) {
    Log.i("Zendesk", "setIdentity anonymous");
  }
}
