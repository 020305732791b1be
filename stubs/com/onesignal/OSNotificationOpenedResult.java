// Stand-in for OneSignal's opened-notification result (the SDK can't be had here).
package com.onesignal;

import org.json.JSONObject;

/**
 * Carries only additional data, not OneSignal's title, body or tap action.
 */
public class OSNotificationOpenedResult {
  private final OSNotification notification;

  OSNotificationOpenedResult(JSONObject additionalData) {
    notification = new OSNotification(additionalData);
  }

  public OSNotification getNotification() {
    return notification;
  }

  public static class OSNotification {
    private final JSONObject additionalData;

    OSNotification(JSONObject additionalData) {
      this.additionalData = additionalData;
    }

    public JSONObject getAdditionalData() {
      return additionalData;
    }
  }
}
