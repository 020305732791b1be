/*
 * Base class for the behavior tests: before each test it serves the config file from a loopback
 * HTTP server and launches the activity through HairTrimmerLauncher. Tests change cfg, then drive
 * the app with call and act. They read results from the Robolectric logs, the game's preferences
 * and the started intents.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import games.moisoni.google_iab.BillingConnector;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Launches the app as the launcher does, with stubs/config-server served on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
  /**
   * Created on the first launch and kept in this static field; port 0 lets the system choose a
   * free port.
   */
  private static HttpServer server;
  /**
   * Volatile because the server's handler thread reads it while the test thread replaces it.
   */
  static volatile JSONObject served;
  /**
   * This is the same object as served's "cfg", so changes made before prepareAds are what the
   * server answers.
   */
  JSONObject cfg;
  final HairTrimmerLauncher app = new HairTrimmerLauncher();
  HairTrimmerActivity activity;

  @Before
  public void launch() throws Exception {
    if (server == null) {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      server.createContext("/in_app/config.php", exchange -> {
        // The body is built from served on every request, so replies follow the latest edits.
        byte[] body = served.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
      });
      server.start();
    }
    // Set on every launch, because one StartTest points it at a closed port.
    System.setProperty("awesome.config_host", "http://127.0.0.1:" + server.getAddress().getPort());
    // The file is read again for each test, so one test's edits never reach the next.
    served = new JSONObject(Files.readString(Paths.get("stubs/config-server/in_app/config.php")));
    cfg = served.getJSONObject("cfg");
    activity = app.launch();
  }

  @After
  public void unpaid() {
    // Switches test purchases off again, so a test that allowed them cannot affect the next one.
    BillingConnector.allowPurchasesForTests(false);
  }

  void call(String step) throws Exception {
    app.step(step);
  }

  void act(String action) throws Exception {
    // The action is placed in the JSON as it is, so it must not contain quotes.
    app.step("nativeMethod {\"action\":\"" + action + "\"}");
  }

  /** The game starts the ads with consent it collected itself. */
  void start() throws Exception {
    call("pref consent_given 1");
    act("prepareAds");
  }

  static void after(int seconds) {
    // Moves the main looper's clock forward, which runs timed retries, and then settles.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    HairTrimmerLauncher.settle();
  }

  static List<String> log(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  /** The messages that reached the game. */
  static List<String> game() {
    return log("AndroidNDKHelper");
  }

  Map<String, ?> userDefault() {
    return activity.getSharedPreferences("Cocos2dxPrefsFile", 0).getAll();
  }

  Intent started() {
    // Removes and returns the next intent that was started, or null when there is none.
    return shadowOf(activity).getNextStartedActivity();
  }
}
