/*
 * Checks the device-facing actions: sensor, vibration, keep-screen-on, store and settings intents,
 * sharing, analytics, push and support. Each test sends native actions or raw steps through
 * GameCase. It then reads the Robolectric shadows, the intents that were started, the saved
 * preferences or the messages that reached the game. None of these tests calls start(), so the ad
 * setup plays no part.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The device, store pages, sharing, analytics, push and support. */
public class DeviceTest extends GameCase {
  @Test
  public void proximityReadingsReachTheGameWhileTheSensorIsOn() throws Exception {
    // This reading comes before startSensor, and the one at 233 comes after stopSensor, so both
    // are dropped; only 0 (not idle) and 5 (idle) reach the game.
    call("proximity 0");
    call("startSensor");
    call("proximity 0");
    call("proximity 5");
    call("stopSensor");
    call("proximity 0");
    assertEquals(List.of("proximityChanged {\"isIdle\":false}", "proximityChanged {\"isIdle\":true}"), game());
  }

  @Test
  public void vibrationRunsUntilStoppedAndIsKeptOverPauseAndResume() throws Exception {
    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    List<Boolean> seen = new ArrayList<>();
    // The vibrator state is recorded after each step. For example, the pause turns it off and the
    // resume turns it back on, while startVibration with vibrate false leaves it off.
    for (String step : List.of("startVibration {\"vibrate\":true}", "pause", "resume", "stopVibration",
        "startVibration {\"vibrate\":false}", "nativeMethod {\"action\":\"vibrate\"}")) {
      call(step);
      seen.add(shadowOf(vibrator).isVibrating());
    }
    assertEquals(List.of(true, false, true, false, false, true), seen);
  }

  @Test
  public void fixButtonsTellsTheGameWhichButtonsToShow() throws Exception {
    act("fixButtons");
    // Exactly one message is expected, and it carries the button flags as one JSON object.
    assertEquals(List.of("fixButtonsNow {\"hasRemovedAds\":true,\"isMoreAppsEnabled\":1,\"isOffline\":0,\"canRate\":0}"), game());
  }

  @Test
  public void storePagesOpen() throws Exception {
    List<String> pages = new ArrayList<>();
    // started() takes the next started intent in order, so each action has to start exactly one
    // activity; shareStory opens the app's own store page, just as rateAppNow does.
    for (String action : List.of("goToPremiumApp", "showMoreApps", "rateAppNow", "shareStory")) {
      act(action);
      pages.add(started().getDataString());
    }
    // showInAppStore opens the page of the id it is given rather than this app's page.
    call("nativeMethod {\"action\":\"showInAppStore\",\"id\":\"com.example.other\"}");
    pages.add(started().getDataString());
    String store = "market://details?id=";
    assertEquals(List.of(store + "org.zalrovan.hairtrimmerprank.premium", store + "org.zalrovan.moreapps",
      store + "org.zalrovan.hairtrimmerprank", store + "org.zalrovan.hairtrimmerprank", store + "com.example.other"), pages);
  }

  @Test
  public void shareAppOffersTheMessageWithTheLink() throws Exception {
    call("nativeMethod {\"action\":\"shareApp\",\"shareMessage\":\"Try it\"}");
    // The started intent wraps the share intent in EXTRA_INTENT, so the text and subject are read
    // from the inner one.
    Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    // The message and the Play Store link are joined by three newline characters.
    assertEquals("Try it\n\n\nhttps://play.google.com/store/apps/details?id=org.zalrovan.hairtrimmerprank",
      share.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("Hair Trimmer Prank", share.getStringExtra(Intent.EXTRA_SUBJECT));
    // Sharing also records alreadyShared in the game's preferences.
    assertEquals(true, userDefault().get("alreadyShared"));
  }

  @Test
  public void theIdleTimerSwitchesKeepScreenOn() throws Exception {
    act("idleTimerOff");
    assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    act("idleTimerOn");
    assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Test
  public void eventsReachAnalyticsAndTheLogAndAMissingEventIsOnlyLogged() throws Exception {
    call("nativeMethod {\"action\":\"logEvent\",\"event\":\"level_up\"}");
    call("nativeMethod {\"action\":\"logme\",\"event\":\"reached level 2\"}");
    // This logEvent has no event key, so nothing goes to analytics and the only entry there is
    // level_up.
    act("logEvent");
    assertEquals(List.of("logEvent level_up"), log("FirebaseAnalytics"));
    assertTrue(log("CL/AWESOME").contains("reached level 2"));
  }

  @Test
  public void pushCanBeSwitchedAndAnOpenedNotificationReachesTheGame() throws Exception {
    act("subscribeNotifications");
    act("unsubscribeNotifications");
    // Subscribing switches push on (disablePush false) and unsubscribing switches it off.
    assertTrue(log("OneSignal").containsAll(List.of("disablePush false", "disablePush true")));
    call("push {\"action\":\"open_store\",\"id\":\"7\",\"origin\":\"push\"}");
    assertEquals("open_store", userDefault().get("push_action"));
    assertEquals("7", userDefault().get("push_id"));
    assertEquals("push", userDefault().get("origin"));
    // The three fields of the opened notification are stored as preferences, and the game gets
    // pushOpened with no parameters.
    assertEquals(List.of("pushOpened null"), game());
  }

  @Test
  public void goToSettingsOpensTheAppsDetails() throws Exception {
    act("goToSettings");
    Intent settings = started();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    // The settings screen opens for this app's own package through a package: URI.
    assertEquals("package:org.zalrovan.hairtrimmerprank", settings.getDataString());
  }

  @Test
  public void sendFeedbackOpensTheHelpCenter() throws Exception {
    act("sendFeedback");
    assertEquals("zendesk.support.guide.HelpCenterActivity", started().getComponent().getClassName());
  }
}
