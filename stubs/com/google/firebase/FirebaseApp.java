// Stand-in for Firebase (not to be had here): nothing to set up, the call is logged.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
  public static FirebaseApp initializeApp(Context context) {
    Log.i("Firebase", "initializeApp");
    return new FirebaseApp();
  }
}
