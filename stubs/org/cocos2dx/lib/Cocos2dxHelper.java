// Stand-in for the cocos2d-x engine's helper (the engine is not rebuilt here): the game's
// UserDefault values, kept in one SharedPreferences file of the app.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
  private static SharedPreferences sUserDefault;

  static void init(Context context) {
    sUserDefault = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
  }

  public static boolean getBoolForKey(String key, boolean defaultValue) {
    return sUserDefault.getBoolean(key, defaultValue);
  }

  public static void setBoolForKey(String key, boolean value) {
    sUserDefault.edit().putBoolean(key, value).apply();
  }

  public static int getIntegerForKey(String key, int defaultValue) {
    return sUserDefault.getInt(key, defaultValue);
  }

  public static void setIntegerForKey(String key, int value) {
    sUserDefault.edit().putInt(key, value).apply();
  }

  public static void setStringForKey(String key, String value) {
    sUserDefault.edit().putString(key, value).apply();
  }

  public static void setFloatForKey(String key, float value) {
    sUserDefault.edit().putFloat(key, value).apply();
  }
}
