/*
 * Hosts a Cocos2d-x game screen and links its native side to an ads and billing SDK, the vibrator
 * and the proximity sensor. Setup waits for onAttachedToWindow, where delayedInit runs once, and
 * until then onResume and onPause only call their super methods. Handlers that take a JSONObject
 * change shared fields (purchase target, vibration flag, screen-active flag), and results go back
 * to the native side as named messages through AndroidNDKHelper.SendMessageWithParameters. A
 * purchase request stores a reply message and object name, and onProductPurchased later reads
 * them.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;

import androidx.multidex.MultiDex;

import com.easyndk.classes.AndroidNDKHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.zalrovan.awesome.AwesomeSDK;
import org.zalrovan.awesome.FirstClassMediaActivity;
import org.zalrovan.hairtrimmerprank.BuildConfig;

public class HairTrimmerActivity extends FirstClassMediaActivity {


	/**
	 * Set true only at the end of delayedInit, so setup runs once and the lifecycle methods skip
	 * SDK and sensor calls before it.
	 */
	private boolean m_doneInit = false;

	private AwesomeSDK awesomeSDK;

	@Override
	public void adNetworksReady() {
		// overriding from FCM template
		// will fire when ad networks are ready
		
		updatePurchasableObjects(null);
        // Sent after the purchasable list, so the native side gets the list first.
        AndroidNDKHelper.SendMessageWithParameters("adNetworksReady", null);

	}
	@Override
	protected void attachBaseContext(Context newBase) {   
		super.attachBaseContext(newBase); 
		// Runs after super.attachBaseContext so secondary dex files are loaded before their
		// classes are used.
		MultiDex.install(this);       
	}   


	@Override
	public void onProductPurchased(String productId) {

		// overriding from FCM template
		// will fire when in AppPurchase is made

		if (awesomeSDK.isNoAdsVersion()) {
			JSONObject prmObj = new JSONObject();

			// Empty when no purchaseItem call set it, and then the payload is sent with no
			// "object" key.
			if (!objectToPurchase.isEmpty()) {
				try {
					prmObj.put("object", objectToPurchase);
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}
			updatePurchasableObjects(null);
			// Example: after purchaseItem with responseSelector "x" and object "goat", this sends
			// "x" with {"object":"goat"}; with no earlier request it sends "extrasUpdated" with
			// {}.
			AndroidNDKHelper.SendMessageWithParameters(onUpdgradeMessage.isEmpty() ? "extrasUpdated":onUpdgradeMessage, prmObj);
			AndroidNDKHelper.SendMessageWithParameters("adsRemoved", null);
		}
	}

	/**
	 * args is ignored. Without ad-free status the list has the three bundles, six items, "privacy"
	 * for EU users, then the three fixed entries: 12 for a non-EU user. With ad-free status it
	 * holds only "feedback", "more" and "stories".
	 */
	public void updatePurchasableObjects(JSONObject args){
		JSONObject prmObj = new JSONObject();
		try {
			JSONArray purchasableObjectsArr = new JSONArray();
			if (!awesomeSDK.isNoAdsVersion()) {
				purchasableObjectsArr.put("noads");
				purchasableObjectsArr.put("everything");
				purchasableObjectsArr.put("allitems");

				purchasableObjectsArr.put("geigercounter");
				purchasableObjectsArr.put("chainsaw");
				purchasableObjectsArr.put("stunguntaser");
				purchasableObjectsArr.put("goat");
				purchasableObjectsArr.put("metaldetector");
				purchasableObjectsArr.put("zombie");

				if (awesomeSDK.mIsUserFromEU)
					purchasableObjectsArr.put("privacy");

			}

			purchasableObjectsArr.put("feedback");
			purchasableObjectsArr.put("more");

			purchasableObjectsArr.put("stories");

			prmObj.put("purchasableObjects", purchasableObjectsArr);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		AndroidNDKHelper.SendMessageWithParameters("setPurchasableObjects", prmObj);
	}

	/**
	 * Written by purchaseItem and read by onProductPurchased; values stay until the next request
	 * overwrites them.
	 */
	private String onUpdgradeMessage = "";
	private String objectToPurchase = "";
	public void purchaseItem(JSONObject args) {
		
		if (args != null) {
			try {
				// getString throws when a key is missing. A missing responseSelector leaves both
				// fields as they were, a missing object updates only the message, and removeAds
				// still runs.
				onUpdgradeMessage = args.getString("responseSelector");
				objectToPurchase = args.getString("object");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Every item and purchaseBgr take this same removeAds path.
		awesomeSDK.removeAds();
	}
	
	public void purchaseBgr(JSONObject args) {
		purchaseItem(args);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);                
	}

	private void delayedInit() {

		if (m_doneInit) {
			return;
		}
		mIsDebug = false;
		mVersionName = BuildConfig.VERSION_NAME;
		mPackageName = BuildConfig.APPLICATION_ID;
		mVersionCode = BuildConfig.VERSION_CODE;
		
		awesomeSDK = new AwesomeSDK();
		awesomeSDK.init(this, mPackageName, mVersionName, mVersionCode);
		// The product id comes from the meta-data key "sku_no_ads".
		awesomeSDK.initBilling(this, "", awesomeSDK.getMetaData("sku_no_ads"), "");
		awesomeSDK.prepareConsent(false);
		AndroidNDKHelper.SetNDKReceiver(this);

		m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		m_proximity = m_sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		if (m_proximity == null) {
			Log.w("proximity", "No proximity sensor found in device.");
		}
		// The first onResume ran before this init and skipped the listener, so it is registered here.
		m_sensorManager.registerListener(proximitySensorEventListener, m_proximity, SensorManager.SENSOR_DELAY_NORMAL);

		// Values stored in Cocos2d-x user defaults for the native side to read.
		Cocos2dxHelper.setBoolForKey("pushEnabled", true);
		Cocos2dxHelper.setIntegerForKey("pushStatusOS", 1);
		Cocos2dxHelper.setStringForKey("appVersion", mVersionName);

		awesomeSDK.setDeviceParams(true);
		
		m_doneInit = true;
	}

	/**
	 * The listener stays registered, and this flag only decides whether its events are forwarded.
	 */
	public void startSensor(JSONObject args) {
		m_screenIsActive = true;
	}
		
	public void stopSensor(JSONObject args) {
		m_screenIsActive = false;
	}
	
	private boolean m_vibrate;

	public void startVibration(JSONObject args) {
		try {
			if (args != null)
			{
				// When "vibrate" is false the flag is stored, but a running vibration is not
				// stopped.
				m_vibrate = args.getBoolean("vibrate");
				if (m_vibrate)
					startVibration();
					
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void startVibration() {
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Pattern {0, 15000} means no delay, then 15 s on; repeat index 0 loops it until cancel().
		long[] patern = new long[2];
		patern[0] = 0;
		patern[1] = 15000;
		v.vibrate(patern, 0);
	}

	public void stopVibration(JSONObject args) {
		m_vibrate = false;
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		v.cancel();
	}
	
	@Override
	public void onAttachedToWindow() {
		
		super.onAttachedToWindow();
		
        delayedInit();
        
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		
		// super only runs when the SDK returns true.
		if (awesomeSDK.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	@Override
	public void onResume() {

		super.onResume();

		if (!m_doneInit) {
			return;
		}
		
		awesomeSDK.onResume();
		// Restarts a vibration that onPause stopped.
		if (m_vibrate)
			startVibration();

		m_sensorManager.registerListener(proximitySensorEventListener,
				m_proximity,
				SensorManager.SENSOR_DELAY_NORMAL);


	}

	@Override
	public void onPause() {

		super.onPause();

		if (!m_doneInit) {
			return;
		}

		awesomeSDK.onPause();
		if (m_vibrate) {
			stopVibration(null);
			// keep the flag so vibration restarts on resume
			m_vibrate = true;
		}
		// Pairs with the registration in onResume or delayedInit, so no events arrive while
		// paused.
		m_sensorManager.unregisterListener(proximitySensorEventListener);
	}

	// reports proximity changes to the native side while the screen is active
	SensorEventListener proximitySensorEventListener
	= new SensorEventListener() {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {

			if (!m_screenIsActive)
				return;

			for (float dist : event.values) {
				Log.d("proximity", "sensorChanged: " + dist);

			}


			if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				JSONObject prmObj = new JSONObject();
				try {
					// A reading above 0.5 counts as idle: 0.0 gives false and 5.0 gives true.
					prmObj.put("isIdle",event.values[0] > 0.5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AndroidNDKHelper.SendMessageWithParameters("proximityChanged", prmObj);    
			}


		}
	};
	private SensorManager m_sensorManager;
	private Sensor m_proximity;
	private boolean m_screenIsActive;



	/**
	 * Unlike purchaseItem, this does not change the stored reply message or object.
	 */
	public void removeAds(JSONObject args) {
		awesomeSDK.removeAds();

	}


	

	public void nativeMethod(JSONObject args) {
		
		if (args != null)
			try {
				String strAction = args.getString("action");
				Log.i("AWESOME","Message from C++: "+strAction);
				
				if (strAction.equals("vibrate")) {
					Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
					// One 800 ms pulse. Other actions go to the SDK with the full args.
					v.vibrate(800);
				} else {
					awesomeSDK.nativeMethod(args);
				}
					
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
	}


	@Override
	public int getDefaultBannersGravity() {
		return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	}

	


}
