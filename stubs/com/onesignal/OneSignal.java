// Stand-in for OneSignal's push SDK (not to be had here): each call is logged under the tag
// OneSignal; openNotification is the host's side, a tapped notification with its additional data.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

/**
 * OneSignal's SDK registers the device and applies the consent, location and push choices; here
 * those calls only log, and the opened handler runs only when openNotification is called.
 */
public class OneSignal {
  private static OSNotificationOpenedHandler openedHandler;

  public interface OSNotificationOpenedHandler {
    void notificationOpened(OSNotificationOpenedResult result);
  }

  public static void setRequiresUserPrivacyConsent(boolean required) {
    Log.i("OneSignal", "setRequiresUserPrivacyConsent " + required);
  }

  public static void initWithContext(Context context) {
    Log.i("OneSignal", "initWithContext");
  }

  public static void setAppId(String appId) {
    Log.i("OneSignal", "setAppId " + appId);
  }

  public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
    openedHandler = handler;
  }

  public static void clearOneSignalNotifications() {
    Log.i("OneSignal", "clearOneSignalNotifications");
  }

  public static void provideUserConsent(boolean consent) {
    Log.i("OneSignal", "provideUserConsent " + consent);
  }

  public static void setLocationShared(boolean shared) {
    Log.i("OneSignal", "setLocationShared " + shared);
  }

  public static void disablePush(boolean disable) {
    Log.i("OneSignal", "disablePush " + disable);
  }

  public static void openNotification(JSONObject additionalData) {
    Log.i("OneSignal", "notification opened: " + additionalData);
    new Handler(Looper.getMainLooper()).post(
      () -> openedHandler.notificationOpened(new OSNotificationOpenedResult(additionalData)));
  }
}
