// Stand-in for Zendesk's support SDK (not to be had here).
package zendesk.support;

import android.util.Log;

import zendesk.core.Zendesk;

public enum Support {
  INSTANCE;

  public void init(Zendesk zendesk) {
    Log.i("Zendesk", "Support.init");
  }
}
