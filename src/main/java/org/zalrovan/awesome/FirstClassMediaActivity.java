package org.zalrovan.awesome;

import com.easyndk.classes.AndroidNDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's base activity, which AwesomeSDK reports to. The game's activity sets the app's
 * version fields and overrides the hooks; the events it does not override reach the game here.
 */
public abstract class FirstClassMediaActivity extends Cocos2dxActivity {

  protected boolean mIsDebug;
  protected String mVersionName;
  protected String mPackageName;
  protected int mVersionCode;

  // Fires when the ad networks are ready
  public abstract void adNetworksReady();

  // Fires when an in-app purchase that removes ads is made
  public abstract void onProductPurchased(String productId);

  public abstract int getDefaultBannersGravity();

  public void onConsumablePurchased(String productId) {
    JSONObject prmObj = new JSONObject();
    try {
      prmObj.put("productId", productId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    AndroidNDKHelper.SendMessageWithParameters("consumablePurchased", prmObj);
  }

  public void onPushOpened() {
    AndroidNDKHelper.SendMessageWithParameters("pushOpened", null);
  }

  // Public, so that AwesomeSDK can pause and resume the activity around its sign-in alert.
  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
  }
}
