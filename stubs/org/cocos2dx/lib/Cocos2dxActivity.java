// Stand-in for the cocos2d-x engine's activity (the engine and its renderer are not rebuilt here):
// its content is a FrameLayout holding an empty GLSurfaceView, over which the app adds its views.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
  private static Cocos2dxActivity sContext;
  private GLSurfaceView mGLSurfaceView;

  public static Context getContext() {
    return sContext;
  }

  public GLSurfaceView getGLSurfaceView() {
    return mGLSurfaceView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sContext = this;
    Cocos2dxHelper.init(this);
    FrameLayout frameLayout = new FrameLayout(this);
    mGLSurfaceView = new GLSurfaceView(this);
    frameLayout.addView(mGLSurfaceView);
    setContentView(frameLayout);
  }
}
