/*
 * Runs the app under Robolectric and plays the game's native side: launch() builds the activity
 * with a proximity sensor, and step() turns one text line into an action. A line can be a
 * lifecycle call, a sensor reading, a push open, a preference, a dialog tap, a wait or a message
 * to AndroidNDKHelper. settle() runs after each step, and play() also reads a session file and
 * prints through report() only what changed. GameCase uses launch and step directly.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easyndk.classes.AndroidNDKHelper;
import com.onesignal.OneSignal;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * The host's part: Robolectric stands in for the phone, and this plays the game's native side from
 * a session file (-Dsession=FILE), one step a line, printing what changed on the phone after each.
 */
@RunWith(RobolectricTestRunner.class)
public class HairTrimmerLauncher {
  ActivityController<HairTrimmerActivity> controller;
  HairTrimmerActivity activity;
  /**
   * Together with shown, this remembers what was printed last, so report() prints only what is
   * new.
   */
  private Dialog shownDialog;
  private String shown = "";

  @Test
  public void play() throws Exception {
    // Sends the Robolectric log to stdout, so log lines appear among the printed reports.
    ShadowLog.stream = System.out;
    launch();
    report();
    // Needs the session property; blank lines and lines starting with # are skipped.
    for (String line : Files.readAllLines(Paths.get(System.getProperty("session")))) {
      if (line.isBlank() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      step(line);
      report();
    }
  }

  HairTrimmerActivity launch() {
    // Added before the activity is built, so a proximity sensor is there from the start; the
    // proximity step finds it by its type.
    shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
    controller = Robolectric.buildActivity(HairTrimmerActivity.class).setup();
    activity = controller.get();
    settle();
    return activity;
  }

  void step(String line) throws Exception {
    // Splitting at most once keeps the spaces inside a JSON argument, for example "nativeMethod
    // {...}" gives the name and the JSON.
    String[] words = line.trim().split("\\s+", 2);
    String arg = words.length > 1 ? words[1] : null;
    switch (words[0]) {
      case "pause": controller.pause(); break;
      case "resume": controller.resume(); break;
      case "proximity":
        Sensor sensor = sensorManager().getDefaultSensor(Sensor.TYPE_PROXIMITY);
        shadowOf(sensorManager()).sendSensorEventToListeners(
          SensorEventBuilder.newBuilder(sensor, new float[] {Float.parseFloat(arg)}).build());
        break;
      case "push": OneSignal.openNotification(new JSONObject(arg)); break;
      case "pref":
        String[] pref = arg.split("\\s+");
        // For example, "pref consent_given 1" stores the integer 1 under consent_given.
        Cocos2dxHelper.setIntegerForKey(pref[0], Integer.parseInt(pref[1]));
        break;
      case "tap": tap(arg); break;
      // The argument is in seconds of real time, for example "wait 1.5" waits 1500 ms.
      case "wait": pass(Math.round(Double.parseDouble(arg) * 1000)); break;
      // Any other first word is taken as a message name, with the rest parsed as JSON or null when
      // it is absent.
      default: AndroidNDKHelper.ReceiveCppMessage(words[0], arg == null ? null : new JSONObject(arg));
    }
    // Settling lets posted callbacks and async work finish before the next step or assertion.
    settle();
  }

  static SensorManager sensorManager() {
    return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
  }

  /** Taps the button with that text on the dialog that is showing. */
  static void tap(String text) {
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      for (Button button : buttons(dialog)) {
        if (button.getText().toString().equals(text)) {
          button.performClick();
          return;
        }
      }
    }
    // Also thrown when the dialog that is showing is not an AlertDialog, because buttons() returns
    // nothing for it.
    throw new IllegalStateException("No button \"" + text + "\" on a dialog that is showing");
  }

  /** The buttons that an alert dialog shows. */
  static List<Button> buttons(Dialog dialog) {
    List<Button> buttons = new ArrayList<>();
    if (dialog instanceof AlertDialog) {
      for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
        Button button = ((AlertDialog) dialog).getButton(which);
        // Only the three standard buttons are checked, and only the visible ones.
        if (button != null && button.getVisibility() == View.VISIBLE) buttons.add(button);
      }
    }
    return buttons;
  }

  /** Runs the main looper until nothing is left, giving background threads a moment. */
  static void settle() {
    ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
    // Stops after five checks in a row find the main looper idle and the AsyncTask pool without
    // active or queued tasks. A busy check resets the count, and other threads get only the real
    // sleeps.
    for (int quiet = 0; quiet < 5; ) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
      quiet = idle ? quiet + 1 : 0;
      sleep(10);
    }
  }

  /** That much real time passes while the main looper runs. */
  static void pass(long millis) {
    for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
      long start = System.currentTimeMillis();
      sleep(10);
      // Idles the looper for the real time each sleep took, so its clock keeps up with wall time;
      // a 12 ms sleep moves it 12 ms.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - start));
    }
    settle();
  }

  private static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /** Prints what changed on the phone: activities started, a new dialog, the vibrator, the window, the views. */
  void report() {
    // Prints every intent started since the last report, emptying the queue.
    for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
      System.out.println("  started: " + describe(intent));
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    // A dialog is printed only once, when it first shows.
    if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
      shownDialog = dialog;
      StringBuilder text = new StringBuilder("  dialog: " + shadowOf(dialog).getTitle() + " | "
        + ((TextView) dialog.findViewById(android.R.id.message)).getText());
      for (Button button : buttons(dialog)) text.append(" [").append(button.getText()).append("]");
      System.out.println(text);
    }
    boolean vibrating = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    boolean keepOn = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    StringBuilder now = new StringBuilder("  vibrator " + (vibrating ? "on" : "off") + ", keep screen on " + keepOn + ", views over the GL view:");
    ViewGroup layout = (ViewGroup) activity.getGLSurfaceView().getParent();
    for (int i = 1; i < layout.getChildCount(); i++) {
      View view = layout.getChildAt(i);
      now.append(" ").append(view.getClass().getSimpleName())
        .append(view.getVisibility() == View.VISIBLE ? " visible" : " gone")
        .append(" gravity ").append(((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
    }
    // Prints the state line only when it differs from the last one printed.
    if (!now.toString().equals(shown)) System.out.println(shown = now.toString());
  }

  static String describe(Intent intent) {
    StringBuilder text = new StringBuilder(intent.getAction() + " " + intent.getData() + " " + intent.getType());
    if (intent.getComponent() != null) text.append(" ").append(intent.getComponent().getShortClassName());
    Bundle extras = intent.getExtras();
    if (extras != null) {
      for (String key : extras.keySet()) {
        Object value = extras.get(key);
        text.append(" {").append(key).append("=")
          .append(value instanceof Intent ? describe((Intent) value) : value instanceof long[] ? java.util.Arrays.toString((long[]) value) : value)
          .append("}");
      }
    }
    return text.toString();
  }
}
