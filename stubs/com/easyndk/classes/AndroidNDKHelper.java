// Stand-in for the EasyNDK bridge between the game's native side and Java. The native side is
// absent here: a message for it goes to logcat as "selector params" under the tag AndroidNDKHelper,
// and ReceiveCppMessage is the entry that the native side calls.
package com.easyndk.classes;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class AndroidNDKHelper {
  private static Object sReceiver;

  public static void SetNDKReceiver(Object receiver) {
    sReceiver = receiver;
  }

  public static void SendMessageWithParameters(String selector, JSONObject params) {
    Log.i("AndroidNDKHelper", selector + " " + params);
  }

  /** Invokes the receiver's public method of that name, taking one JSONObject, on the UI thread. */
  public static void ReceiveCppMessage(String methodName, JSONObject params) {
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        sReceiver.getClass().getMethod(methodName, JSONObject.class).invoke(sReceiver, params);
      } catch (NoSuchMethodException | IllegalAccessException e) {
        Log.e("AndroidNDKHelper", "No method " + methodName + "(JSONObject) on the receiver");
      } catch (InvocationTargetException e) {
        throw new RuntimeException(e.getCause());
      }
    });
  }
}
