/*
 * Connects a Cocos2d-x game to Android ad, consent, analytics, push, help-desk and billing SDKs,
 * all through one stateful object. The sequence starts with init. A bridge "prepareAds" action
 * then starts a background config fetch. Its result drives checkForNewAppUpdate, checkConsent,
 * setConsentStatus and prepareAds, which tries the configured interstitial networks in order until
 * one loads or the list runs out, then calls adNetworksReady. The parsed config map, the remaining
 * network lists and the per-network "has ad" flags are shared between these steps and the SDK
 * callbacks, which lead back into checkIfCanProceed, interstitialClosed and the banner loaders.
 * The game talks to it through nativeMethod actions and Cocos2dxHelper keys, and billing callbacks
 * set the no-ads state that the ad paths check.
 */
package org.zalrovan.awesome;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amazon.iap.manager.AmazonIapManager;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.easyndk.classes.AndroidNDKHelper;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;
import com.tapjoy.TJPlacement;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.BillingEventListener;
import games.moisoni.google_iab.enums.SkuProductType;
import games.moisoni.google_iab.models.BillingResponse;
import games.moisoni.google_iab.models.PurchaseInfo;
import games.moisoni.google_iab.models.SkuInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;

/**
 * Implements the Facebook interstitial, IronSource interstitial, billing and Amazon IAP listener
 * interfaces, so those SDKs call back into this same object. init must run before anything else,
 * because almost every method goes through appActivity.
 */
public class AwesomeSDK implements InterstitialAdListener, InterstitialListener, BillingEventListener,
  AmazonIapManager.AmazonIapEventListener {

	/**
	 * Sent as the sv query parameter of the config request and written to the log at init.
	 */
	private int mAwesomeVersion = 40;

  /**
   * Threshold in inches that setDeviceParams compares against the physical screen diagonal.
   */
  private final int MIN_TABLET_SIZE = 8;

	// Ad modes
	enum AdMode {
		/**
		 * The config's inter_mode and banner_mode integers index these constants: 0 None, 1
		 * Iterate, 2 IterateRandom, 3 Fallback, so reordering them changes how existing configs
		 * are read. Iterate modes continue through the remaining list after a close or reset;
		 * Fallback clears the list so the next load starts again at the first network.
		 */
		AdModeNone,
		AdModeIterate,
		AdModeIterateRandom,
		AdModeFallback
	}

  /**
   * Also stops prepareAds from running twice and checkIfCanProceed from finishing twice;
   * showInterstitial refuses to show anything until it is true.
   */
  private boolean awesomeAlreadyInitialized = false;	// Set to true once interstitial loading has finished

  /**
   * Counts failed config fetches; RetrieveLoadConfigTask gives up at five, and initAwesome waits
   * one second instead of one millisecond once it is non-zero.
   */
  private int mConfigLoadTries = 0;					// Numbers of config load attempts
  /**
   * Set by the billing callbacks or by the setOtherPremium action; while true prepareAds loads
   * nothing and the banner and interstitial paths return early.
   */
  private boolean isNoAdsVersion = false;
  private boolean isOtherPremium = false;

  private InterstitialAd FBInterstitialAd;

	/**
	 * Consumed from the front by loadInterstitials and rebuilt from the config whenever it is
	 * empty.
	 */
	private ArrayList<AdType> adNetworksOrder;		// Ad networks to show for each interstitial
	private ArrayList<AdType> bannersOrder;			// Ad networks to show for each banner
	private AdType currentBanner;					// Currently loaded banner network
  private ViewGroup bannerView = null;
  private ViewGroup bannerViewHolder = null;
  /**
   * Holds the gravity last passed to showBanner, or -1 after hideBanner. The load callbacks only
   * call showBanner again when it is positive, so a banner that finishes loading after hideBanner
   * stays hidden.
   */
  private int pendingBaner = -1;

	private AdMode mInterstitialMode;				// Ad mode used for interstitial
	private AdMode mBannerMode;						// Ad mode used for banner

	/**
	 * Written on the config task's background thread and read on the UI thread afterwards. Values
	 * such as ads_on_banner and inter_interval are read with an (int) cast, so they must be JSON
	 * integers.
	 */
	private Map<String, Object> mAppConfig;		// Parsed ad configuration data from the config server

	private boolean isShowingAd = false;			// True if an interstitial ad is on screen
	private boolean canShowAds = false;				// If false, no ads can be shown
	/**
	 * Set when the app goes to the background or an interstitial closes, and cleared when an
	 * interstitial is displayed; onResume asks for a launch interstitial while it is set.
	 */
	private boolean showAdOnFg = false;

  // Ad Format flags
  private boolean AMhasAd = false;                // Amazon ad is loaded
  private boolean ALhasAd = false;				      // AppLovin ad is loaded
  /**
   * ALhasAd says an AppLovin ad of either kind is ready; this flag picks the MAX path over the
   * classic dialog in showInterstitial.
   */
  private boolean ALhasAdMAX = false;             // AppLovin MAX ad is loaded
  private boolean ALuseAlt = false;               // AppLovin alternative ad is used
  private boolean FBhasAd = false;				      // Facebook Audience Network ad is loaded
  private boolean ADhasAd = false;				      // AdMob ad is loaded
  private boolean UNhasAd = false;				      // Unity Ads ad is loaded
  private boolean IRhasAd = false;				      // IronSource ad is loaded
  private boolean TJhasAd = false;				      // TapJoy ad is loaded

  /**
   * Remove-ads product id from the sku_no_ads meta-data; initBilling does nothing when it is
   * empty.
   */
  private String mSku;

  /**
   * Selects the Amazon store links, the _amazon meta-data keys and the Amazon billing manager
   * instead of Google Play.
   */
  public boolean mIsForAmazon = false;

  public int mAndroidVersion = 0;

  private String mPackageName;                    // Bundle id of the app
  private String mVersionName;                    // Human readable version name
  private int mVersionCode;                       // Version build (1,2,...)

  /**
   * Null until AppLovin reports initialization. createAppLovinBannerMax aborts while it is null,
   * and loadAppLovinInterstitial initializes the SDK only while it is null.
   */
  private AppLovinSdk appLovinSdk;

  // -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// INIT

	// Converts JSONObject to a Map
	public static Map<String, Object> toMap(JSONObject object) throws JSONException {
		// Recursively turns nested objects and arrays into maps and lists, so the config can be
		// read with plain Java types; other values, JSONObject.NULL included, are kept as get
		// returns them. For example {"a":[1,{"b":2}]} becomes a map whose "a" holds the list [1,
		// {b=2}].
		Map<String, Object> map = new HashMap<String, Object>();

		Iterator<String> keysItr = object.keys();
		while(keysItr.hasNext()) {
			String key = keysItr.next();
			Object value = object.get(key);

			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			map.put(key, value);
		}
		return map;
	}

	// Converts JSONArray to a List
	public static List<Object> toList(JSONArray array) throws JSONException {
		// Array counterpart of toMap; element order is kept, and nested arrays and objects are
		// converted the same way.
		List<Object> list = new ArrayList<Object>();
		for(int i = 0; i < array.length(); i++) {
			Object value = array.get(i);
			if(value instanceof JSONArray) {
				value = toList((JSONArray) value);
			}

			else if(value instanceof JSONObject) {
				value = toMap((JSONObject) value);
			}
			list.add(value);
		}
		return list;
	}

  // Checks if current build is lower than min required build. Shows alert and prompts to install new version
  public void checkForNewAppUpdate() {
    // The cast unboxes, so required_build must be present as an integer. A version code of 0 skips
    // the check. Example: required 42 while the user has 40 shows the dialog, and required 40 with
    // 40 goes straight on to consent.
    int appRequiredBuild = (Integer) mAppConfig.get("required_build");
    CrashlyticsLog(Log.INFO, "AWESOME", "App build " + appRequiredBuild + " required, user has " + mVersionCode);
    if ((mVersionCode != 0) && (appRequiredBuild > mVersionCode)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
      builder.setTitle("App update available!");
      builder.setMessage("For the best experience, always install the latest app version.");
      builder.setIcon(android.R.drawable.ic_dialog_alert);
      builder.setCancelable(true);
      builder.setPositiveButton("Install now", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int id) {
          CrashlyticsLog(Log.INFO, "AWESOME", "App update dialog - user clicked install");
          goToApp(appActivity.getPackageName());
        }
      });
      AlertDialog alert = builder.create();
      // The dismiss listener continues startup with checkConsent however the dialog closes,
      // including after "Install now" has opened the store.
      alert.setOnDismissListener(di -> {
        CrashlyticsLog(Log.INFO, "AWESOME", "App update dialog - dismissed");
        checkConsent();
      });
      CrashlyticsLog(Log.INFO, "AWESOME", "App update dialog - showing");
      alert.show();
    }
    else {
      checkConsent();
    }
  }

  // Notifies the activity that ad networks are ready
  public void adNetworksReady() {
    // The activity callback is posted to the UI thread because callers include Timer threads and
    // the config AsyncTask.
    CrashlyticsLog(Log.INFO, "AWESOME", "adNetworksReady");
    appActivity.runOnUiThread(new Runnable() {
      public void run() {
        appActivity.adNetworksReady();
      }
    });
  }

	/**
	 * Created in init and used by logEvent, setUserOrigin and setConsentStatus; calling those
	 * before init dereferences null.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	private FirstClassMediaActivity appActivity;

	public AwesomeSDK() {
	}

  /**
   * Must be called first. It stores the activity that every other method uses and initializes
   * Firebase before any getInstance call reads it.
   */
  public void init(FirstClassMediaActivity theActivity, String packageName, String versionName, int versionCode) {
    FirebaseApp.initializeApp(theActivity);

    mAndroidVersion = Build.VERSION.SDK_INT;
    Cocos2dxHelper.setIntegerForKey("androidVersion", mAndroidVersion);
    Cocos2dxHelper.setStringForKey("languageCode", Locale.getDefault().getLanguage());
    Cocos2dxHelper.setStringForKey("countryCode", Locale.getDefault().getCountry());
    // Stored as 0 only when the locale country is US; every other country, an empty one included,
    // counts as metric.
    Cocos2dxHelper.setIntegerForKey("isMetric", Locale.getDefault().getCountry().equals("US") ? 0 : 1);

    CrashlyticsLog(Log.INFO, "AWESOME", "Init SDK version " + mAwesomeVersion + " on Android " + mAndroidVersion);

		appActivity = theActivity;
    mDefaultGravity = theActivity.getDefaultBannersGravity();

  	mFirebaseAnalytics = FirebaseAnalytics.getInstance(theActivity);

  	FacebookSdk.sdkInitialize(appActivity.getApplicationContext(), null);

    // OneSignal is told to wait for privacy consent before it is initialized, so it holds back
    // data until setConsentStatus calls provideUserConsent.
    OneSignal.setRequiresUserPrivacyConsent(true);

    zendeskInit();
    OneSignal.initWithContext(theActivity);
    OneSignal.setAppId(getMetaData("onesignal_id"));

    OneSignal.setNotificationOpenedHandler(new OneSignal.OSNotificationOpenedHandler() {
      @Override
      public void notificationOpened(OSNotificationOpenedResult result) {
        // Notifications without additional data are ignored. Otherwise action and id are stored
        // for the game to read, and the origin is applied before the activity is told about the
        // open.
        JSONObject data = result.getNotification().getAdditionalData();
        if (data != null) {
          String Action = data.optString("action", "");
          String ID = data.optString("id", "");
          String Origin = data.optString("origin", "");
          Cocos2dxHelper.setStringForKey("push_action", Action);
          Cocos2dxHelper.setStringForKey("push_id", ID);
          setUserOrigin(Origin);
          appActivity.onPushOpened();
        }
      }
    });

    OneSignal.clearOneSignalNotifications();

    mSku = getMetaData("sku_no_ads");
    // Comma-separated list such as "coins10,coins50" giving two ids; empty entries are kept here
    // and skipped later by getConsumableIapPrices.
    mConsumablesSku = new ArrayList<String>(
  		Arrays.asList(getMetaData("sku_consumables").split(","))
  	);

    // Make sure the AsyncTask class is loaded
    try {
      Class.forName("android.os.AsyncTask");
    } catch (Throwable y) {
    }

    // Version name and package go into the config URL; the version code is compared with
    // required_build.
    mPackageName = packageName;
    mVersionName = versionName;
    mVersionCode = versionCode;
  }

  /**
   * Offsets and notch state are reset by each setDeviceParams call and handed to the game through
   * Cocos2dxHelper keys.
   */
  private float topOffset = 0;                      // Top screen offset
  private float bottomOffset = 0;                   // Bottom screen offset
  private boolean hasNotch = false;                 // True if device has notch

  /**
   * Decided in setDeviceParams; createAppLovinBanner also uses it to pick the taller leaderboard
   * size.
   */
  private boolean mIsTablet;                        // True if device is a tablet
  private ConsentForm mConsentForm;                 // An instance of the consent form
  /**
   * Legacy consent result, UNKNOWN until consent info arrives; getGADMobRequest marks requests
   * non-personalized unless it is PERSONALIZED.
   */
  private ConsentStatus mConsentStatus = ConsentStatus.UNKNOWN;
  public boolean mIsUserFromEU = false;
  /**
   * Set when the user picks the ad-free option on the consent form, so that a later billing error
   * runs checkConsent again instead of leaving startup stuck.
   */
  private boolean mPurchaseFromConsent = false;
  /**
   * Fifteen-second failsafe started by checkConsent and showConsent; each consent callback cancels
   * it.
   */
  private Timer mSkipConsent;

  // Detects tablet or phone and stores screen parameters
  public void setDeviceParams(boolean fixTabletsDetection) {
    // Size in inches is pixels divided by dots per inch. Example: 1200x1920 at 224 dpi gives 5.36
    // by 8.57 inches and a 10.1-inch diagonal, so a tablet; 1080x2340 at 400 dpi gives 6.4 inches,
    // so a phone.
    DisplayMetrics dm = new DisplayMetrics();
    appActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
    float actHeight = dm.heightPixels / dm.ydpi;
    float actWidth = dm.widthPixels / dm.xdpi;
    double actDiagonal = Math.sqrt((actWidth * actWidth) + (actHeight * actHeight));
    mIsTablet = actDiagonal >= MIN_TABLET_SIZE;

    // Devices with a near-square aspect ratio are treated as tablets
    if (!mIsTablet && fixTabletsDetection) {
      Display display = appActivity.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      // The ratio is long side over short side, so orientation does not matter: 2048x1536 gives
      // 1.33 and becomes a tablet, while 2340x1080 gives 2.17 and stays a phone. The check only
      // runs when the diagonal test said phone and the caller asked for it.
      float screenWidth = size.x > size.y ? size.x : size.y;
      float screenHeight = size.x < size.y ? size.x : size.y;
      float aspectRatio = screenWidth / screenHeight;
      if (aspectRatio <= 1.45) { // This is definitely not a phone anymore
        mIsTablet = true;
      }
    }

		Cocos2dxHelper.setBoolForKey("is_tablet", mIsTablet);

    topOffset = 0;
    bottomOffset = 0;
    hasNotch = false;

    Cocos2dxHelper.setBoolForKey("has_notch", hasNotch);
    Cocos2dxHelper.setFloatForKey("offset_top", topOffset);
    Cocos2dxHelper.setFloatForKey("offset_bottom", bottomOffset);
    Display display = appActivity.getWindowManager().getDefaultDisplay();
    Point screenSize = new Point();
    display.getSize(screenSize);
    Cocos2dxHelper.setFloatForKey("screen_height", screenSize.y);

    // The adaptive MAX banner height in dp is converted to pixels, the same value
    // createAppLovinBannerMax uses, so the game reserves exactly the banner's space.
    int bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize(appActivity).getHeight();
    bannerHeight= AppLovinSdkUtils.dpToPx(appActivity, bannerHeight);
    Cocos2dxHelper.setFloatForKey("banner_height", bannerHeight);

    CrashlyticsLog(Log.INFO, "AWESOME",
      ((mIsTablet ? "Tablet" : "Phone")) + " with notch: " + hasNotch +
        ", topOffset: " + topOffset + ", bottomOffset: " + bottomOffset + ", banner height: " + bannerHeight +
        ", screen size: " + screenSize.x + "x" + screenSize.y + ", screen diagonal: " + actDiagonal + "\"");
  }

  /**
   * Replaced in init by the activity's default banner gravity.
   */
  private int mDefaultGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

  public void setUserOrigin(String Origin) {
    // An empty origin leaves the stored value and the analytics property untouched, so a push
    // without an origin does not erase a previous one.
    if (!Origin.equals("")) {
      Cocos2dxHelper.setStringForKey("origin", Origin);
      mFirebaseAnalytics.setUserProperty("origin", Origin);
    }
  }

  public boolean isKindleFire() {
    return mIsForAmazon;
  }

  public void goToApp(String packagename) {
    String uriString;
    String uriStringFallback;
    // isKindleFire only reports mIsForAmazon; it does not inspect the device.
    if (isKindleFire()) {
      uriString = "amzn://apps/android?p=" + packagename;
      uriStringFallback = "http://www.amazon.com/gp/mas/dl/android?p=" + packagename;
    }
    else {
      uriString = "market://details?id="+packagename;
      uriStringFallback = "https://play.google.com/store/apps/details?id="+packagename;
    }
    // The store app's URI scheme is tried first, and the web page is opened only when no activity
    // handles that scheme.
    try {
      appActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uriString)));
    } catch (ActivityNotFoundException anfe) {
      appActivity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(uriStringFallback)));
    }
  }

  // Returns metadata value given the key name
  public String getMetaData(String Key) {
    String value = "";
    try {
      // A null metaData bundle throws NullPointerException on getString; it is caught and logged,
      // and the method then returns AdType.Null.
      ApplicationInfo ai = appActivity.getPackageManager().getApplicationInfo(appActivity.getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = ai.metaData;

      // These keys are store specific and get a suffix: on Google Play "ad_more" is read as
      // "ad_more_googleplay". The log line shows the suffixed key.
      if (Key.equals("ad_fb_id") || Key.equals("ad_admob_id") || Key.equals("ad_am_id") || Key.equals("ad_premium") || Key.equals("ad_more")) {
        if (isKindleFire()) {
          Key = Key + "_amazon";
        }
        else {
          Key = Key + "_googleplay";
        }
      }

      value = bundle.getString(Key);
      CrashlyticsLog(Log.INFO, "AWESOME", "Retrieved value " + value + " for key " + Key);

    } catch (PackageManager.NameNotFoundException e) {
      CrashlyticsLog(Log.ERROR, "AWESOME", "Failed to load meta-data, NameNotFound: " + e.getMessage());
    } catch (NullPointerException e) {
      CrashlyticsLog(Log.ERROR, "AWESOME", "Failed to load meta-data, NullPointer: " + e.getMessage());
    }

    // A key missing from the bundle yields null, which becomes AdType.Null, so callers can compare
    // with that marker instead of checking for null.
    return (value != null) ? value : AdType.Null;
  }

	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// MAIN APP AD CONTROL

  // Prompt Google sign in
  public void showAuthentificationAlert() {
    // Not cancelable, so "Ok" is the only way out. The activity is paused right after the dialog
    // appears and resumed when the button is pressed.
    AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
    builder.setMessage("Authentication is required. You need to sign into your Google Account");
    builder.setCancelable(false);
    builder.setPositiveButton("Ok",
      new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.cancel();
          appActivity.onResume();
        }
      });
    AlertDialog alert = builder.create();
    alert.show();
    appActivity.onPause();
  }

  // Prepares consent info
  public void prepareConsent(boolean ageGroup) {
    // Membership is tested against the device locale's country, not the network location;
    // checkConsent later takes the location from the consent SDK instead.
    String[] euCountries = {"AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU",
        "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
        "GB", "GF", "GP", "MQ", "ME", "YT", "RE", "MF", "GI", "AX", "PM", "GL", "BL", "SX", "AW",
        "CW", "WF", "PF", "NC", "TF", "AI", "BM", "IO", "VG", "KY", "FK", "MS", "PN", "SH",
        "GS", "TC", "AD", "LI", "MC", "SM", "VA", "JE", "GG", "GI", "CH"};
    String countryCode = Locale.getDefault().getCountry();
    boolean isEU = ArrayUtils.contains(euCountries, countryCode);
    boolean isUSA = countryCode.equals("US");
    mIsUserFromEU = isEU;
    CrashlyticsLog(Log.INFO, "AWESOME", "prepareConsent called -- mIsUserFromEU: " + mIsUserFromEU);
		// Flags for the game's own consent screen; consent_prepared tells it that this step has
		// run, and consent_ios14 is always 0 on Android.
		Cocos2dxHelper.setIntegerForKey("consent_eu", isEU ? 1 : 0);
		Cocos2dxHelper.setIntegerForKey("consent_usa", isUSA ? 1 : 0);
		Cocos2dxHelper.setStringForKey("consent_country", countryCode);
		Cocos2dxHelper.setIntegerForKey("consent_askage", ageGroup ? 1 : 0);
		Cocos2dxHelper.setIntegerForKey("consent_ios14", 0);
		Cocos2dxHelper.setIntegerForKey("consent_prepared", 1);

    URL privacyUrl = null;
    try {
      // The app name is URI-encoded into the query so that names with spaces or symbols stay a
      // valid URL.
      privacyUrl = new URL("https://policy.example/privacy.php?name=" + Uri.encode(getApplicationName(appActivity)));
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
	  String policyUrl = privacyUrl.toString();
		Cocos2dxHelper.setStringForKey("consent_policy_url", policyUrl);
  }

  // Check if consent was given, then apply consent status and prepare ads
  public void checkConsent() {
    // The game writes its consent version into consent_given; any positive value skips the legacy
    // form and goes straight to applying consent and preparing ads.
    boolean consentGiven = Cocos2dxHelper.getIntegerForKey("consent_given", 0) > 0;
    // NEW CONSENT: it was already set by the game, proceed
		if (consentGiven) {
      CrashlyticsLog(Log.INFO, "AWESOME", "New Consent Given, proceeding");
			setConsentStatus();
			prepareAds();
			return;
		}
    // LEGACY CONSENT: shows old consent dialog to user
    CrashlyticsLog(Log.WARN, "AWESOME", "No consent given, must show Legacy consent screen");
    // Publisher ids sent with the legacy consent info request.
    String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
    ConsentInformation consentInformation = ConsentInformation.getInstance(appActivity);
    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
      @Override
      public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // The callback arrived, so the failsafe timer must not also report readiness.
        if (mSkipConsent != null) {
          mSkipConsent.cancel();
        }
        mConsentStatus = consentStatus;
        // The consent SDK's location result replaces the locale-based guess made in
        // prepareConsent.
        mIsUserFromEU = ConsentInformation.getInstance(appActivity).isRequestLocationInEeaOrUnknown();
        boolean needToShowConsent = false;

        // needToShowConsent is false at this point, so the stored flag is 1 exactly when the user
        // is in the EEA or the location is unknown.
        Cocos2dxHelper.setIntegerForKey("needToShowConsent", (mIsUserFromEU && !needToShowConsent) ? 1 : 0);

        // The form is only shown to EEA or unknown-location users whose status is still UNKNOWN
        // and who have not removed ads. Outside the EEA the status is forced to PERSONALIZED, and
        // EEA users keep their stored answer.
        if (mIsUserFromEU && mConsentStatus == ConsentStatus.UNKNOWN &&
          !isNoAdsVersion && !needToShowConsent) {
          showConsent();
        }
        else {
          if (needToShowConsent) {
            mConsentStatus = ConsentStatus.NON_PERSONALIZED;
          }
          else {
            if (!mIsUserFromEU) {
              mConsentStatus = ConsentStatus.PERSONALIZED;
            }
          }
          setConsentStatus();
          prepareAds();
        }
      }
      @Override
      public void onFailedToUpdateConsentInfo(String errorDescription) {
        if (mSkipConsent != null) {
          mSkipConsent.cancel();
        }
        CrashlyticsLog(Log.INFO, "AWESOME", "User consent info wasn't updated: " + errorDescription);
        // A failed update goes straight to adNetworksReady without setConsentStatus or prepareAds,
        // so no interstitials are loaded on this path.
        adNetworksReady();
      }
    });
    // Failsafe consent timeout in case consent wouldn't be ever shown (missing callback)
    mSkipConsent = new Timer();
    // TimerTask runs on the timer's own thread; adNetworksReady posts to the UI thread, which
    // makes this call valid.
    mSkipConsent.schedule(new TimerTask() {
      @Override
      public void run() {
        CrashlyticsLog(Log.WARN, "AWESOME", "Consent form loading timeout - proceeding anyway");
        mSkipConsent = null;
        adNetworksReady();
      }
    }, 15000);
  }

  // Shows Legacy consent dialog
  public void showConsent() {
    CrashlyticsLog(Log.INFO, "AWESOME", "showConsent");
    URL privacyUrl = null;
    try {
      privacyUrl = new URL("https://policy.example/privacy.php?name=" + Uri.encode(getApplicationName(appActivity)));
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    ConsentFormListener consentFormListener = new ConsentFormListener() {
      @Override
      public void onConsentFormLoaded() {
        if (mSkipConsent != null) {
          mSkipConsent.cancel();
        }
        // The form is shown only while the activity is alive, because showing a dialog on a
        // finishing activity would fail.
        if (appActivity != null && !appActivity.isFinishing()) {
          mConsentForm.show();
        }
      }

      @Override
      public void onConsentFormOpened() {
      }

      @Override
      public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        mConsentStatus = consentStatus;
        // Choosing ad-free starts the remove-ads purchase and skips setConsentStatus. prepareAds
        // still runs and skips loading only if isNoAdsVersion is already true by then.
        if (userPrefersAdFree) {
          mPurchaseFromConsent = true;
          removeAds();
        }
        else {
          setConsentStatus();
        }
        prepareAds();
      }

      @Override
      public void onConsentFormError(String errorDescription) {
        if (mSkipConsent != null) {
          mSkipConsent.cancel();
        }
        CrashlyticsLog(Log.WARN, "AWESOME", "User consent wasn't shown: " + errorDescription);
        // A form error is treated as a non-personalized answer, so startup continues with consent
        // applied.
        mConsentStatus = ConsentStatus.NON_PERSONALIZED;
        setConsentStatus();
        prepareAds();
      }
    };
    // The ad-free choice is left out when the meta-data says "yes" or the user already has no ads,
    // because a purchase would be pointless.
    if (getMetaData("hide_remove_ads_from_consent").equals("yes") || isNoAdsVersion) {
      mConsentForm = new ConsentForm.Builder(appActivity, privacyUrl)
        .withListener(consentFormListener)
        .withPersonalizedAdsOption()
        .withNonPersonalizedAdsOption()
        .build();
    }
    else {
      mConsentForm = new ConsentForm.Builder(appActivity, privacyUrl)
        .withListener(consentFormListener)
        .withPersonalizedAdsOption()
        .withNonPersonalizedAdsOption()
        .withAdFreeOption()
        .build();
    }
    // Loading is asynchronous; onConsentFormLoaded shows the form and cancels the failsafe below.
    mConsentForm.load();
    // Failsafe consent timeout in case consent wouldn't be ever shown (missing callback)
    mSkipConsent = new Timer();
    mSkipConsent.schedule(new TimerTask() {
      @Override
      public void run() {
        CrashlyticsLog(Log.WARN, "AWESOME", "Consent form loading timeout - proceeding anyway");
        mSkipConsent = null;
        adNetworksReady();
      }
    }, 15000);
  }

  // Update consent status which is needed to be passed to Ad SDK
  public void setConsentStatus() {
		// consent_given doubles as the consent version: 0 means the legacy form's answer in
		// mConsentStatus, and anything else means the game stored individual consent_ads,
		// consent_analytics and consent_donotsell flags.
		int version = Cocos2dxHelper.getIntegerForKey("consent_given", 0);
		boolean consentAds;
		boolean consentTrackAnalytics;
		boolean consentAgeRestricted = (Cocos2dxHelper.getIntegerForKey("consent_agerestricted", 0) == 1);
		boolean consentDoNotSell;
		// APPLOVIN CONSENT: set consent status
		if (version == 0) {
			// LEGACY CONSENT
	    consentAds = mConsentStatus == ConsentStatus.PERSONALIZED;
			consentTrackAnalytics = consentAds;
			consentDoNotSell = false;
		}
		else {
			// NEW CONSENT
			consentAds = (Cocos2dxHelper.getIntegerForKey("consent_ads", 0) == 1);
			consentTrackAnalytics = (Cocos2dxHelper.getIntegerForKey("consent_analytics", 0) == 1);
	    consentDoNotSell = (Cocos2dxHelper.getIntegerForKey("consent_donotsell", 0) == 1);
		}
		CrashlyticsLog(Log.INFO, "AWESOME", "Consent version: " + version + " - ads: " + consentAds + " - analytics: " + consentTrackAnalytics + " - do not sell: " + consentDoNotSell);
		// The same three answers are pushed to AppLovin, Facebook, Firebase and OneSignal, so each
		// SDK must be set up before this runs.
		AppLovinPrivacySettings.setHasUserConsent(consentAds, appActivity);
		AppLovinPrivacySettings.setIsAgeRestrictedUser(consentAgeRestricted, appActivity);
		AppLovinPrivacySettings.setDoNotSell(consentDoNotSell, appActivity);
    // Facebook SDK
    FacebookSdk.setAutoLogAppEventsEnabled(consentTrackAnalytics);
    FacebookSdk.setAdvertiserIDCollectionEnabled(consentAds);
    FacebookSdk.setLimitEventAndDataUsage(appActivity, !consentAds);
		if (consentDoNotSell) {
			// Facebook's limited data use option is set only when do-not-sell is chosen; this
			// method never clears it.
			AdSettings.setDataProcessingOptions(new String[] {"LDU"});
		}
		// Firebase SDK
		if (consentTrackAnalytics) {
			// Collection is switched on here only when analytics consent is true; this method
			// never switches it off.
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
		}
		// OneSignal SDK
		OneSignal.provideUserConsent(consentTrackAnalytics);
		OneSignal.setLocationShared(consentTrackAnalytics);
  }

  // Reads ad configuration and starts loading interstitials, then calls adNetworksReady()
  public void prepareAds() {
    // Runs its body once per process, because startup can reach it from several consent paths.
    if (awesomeAlreadyInitialized) { return; }
    // With no config, or an empty one, nothing is prepared here and adNetworksReady is not called
    // from this method.
    if ((mAppConfig != null) && !mAppConfig.isEmpty()) {

      // Config integers index AdMode, so inter_mode 3 selects AdModeFallback; a value outside 0 to
      // 3 throws ArrayIndexOutOfBoundsException.
      mInterstitialMode = AdMode.values()[(int) mAppConfig.get("inter_mode")];
      mBannerMode = AdMode.values()[(int) mAppConfig.get("banner_mode")];
      // The lists are built after the modes are set, so IterateRandom shuffles the first pass too.
      adNetworksOrder = getAdNetworksOrder("inter_ad_formats");
      bannersOrder = getAdNetworksOrder("banner_ad_formats");
      CrashlyticsLog(Log.INFO, "AWESOME", "Interstitial Mode: " + mInterstitialMode);
      CrashlyticsLog(Log.INFO, "AWESOME", "Banner Mode: " + mBannerMode);

      // If after 30 seconds ad networks still didn't complete initiation, proceed anyway
      mAutoStartTimer = new Timer();
      // After 30 seconds without a finished interstitial chain the game is released anyway;
      // checkIfCanProceed cancels this timer when the chain finishes first.
      mAutoStartTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          CrashlyticsLog(Log.INFO, "AWESOME", "Ad loading timeout - proceeding anyway");
          mAutoStartTimer = null;
          adNetworksReady();
        }
      }, 30000);

      // Initial values for all the flags and timers
      isShowingAd = false;
      awesomeAlreadyInitialized = false;
      canShowAds = true;
      showAdOnFg = false;
      ALhasAd = false;
      ALuseAlt = false;
      FBhasAd = false;
      ADhasAd = false;
      UNhasAd = false;
      IRhasAd = false;
      TJhasAd = false;
      AMhasAd = false;

      // Users without ads finish startup at once: the initialized flag is set and the timer
      // cancelled, so a later checkIfCanProceed or timeout cannot report a second time.
      if (isNoAdsVersion) {
        CrashlyticsLog(Log.INFO, "AWESOME", "User purchased full version, no ads will be loaded");
        awesomeAlreadyInitialized = true;
        if (mAutoStartTimer != null) { mAutoStartTimer.cancel(); }
        adNetworksReady();
      }
      else {
        loadInterstitials();
      }
    }
  }

  private void initAwesome() {

    // The first fetch goes out after about 1 ms and every retry after one second.
    final long configLoadDelay = mConfigLoadTries >= 1 ? TimeUnit.SECONDS.toMillis(1) : 1;

    // The Handler uses the calling thread's looper; retries from the config task are posted
    // through runOnUiThread so they come back here on the UI thread.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        new RetrieveLoadConfigTask().execute("");
      }
    }, configLoadDelay);
  }

  private void adsRemoved(String productId) {
    // Hides the banner before telling the activity; restorePurchases passes an empty product id.
    hideBanner();
    appActivity.onProductPurchased(productId);
  }

  private void consumablePurchased(String productId) {
    appActivity.onConsumablePurchased(productId);
  }

  // -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// ADS HELPERS

	private Timer mAutoStartTimer;

  // Starts the banner initialization process
  public void initBanners() {
    // Does nothing when banners are disabled, none are configured, or a MAX banner is already the
    // current banner.
    if (((int) mAppConfig.get("ads_on_banner")) == 0 || bannersOrder.isEmpty()) {
      return;
    }
    if (currentBanner == AdType.AdTypeAppLovinBannerMax) {
      CrashlyticsLog(Log.INFO, "AWESOME", "initBanners: NOT initing, already inited");
      return;
    }
    CrashlyticsLog(Log.INFO, "AWESOME", "initBanners");
		resetBanners();
  }

  private long lastBannersFailedLoadTime = 0;
  private boolean mShouldPauseGLThread = true;

  /**
   * Called from onResume and banner clicks. Fallback mode clears the list so loading restarts at
   * the first configured network, while iterate modes continue with the next one.
   */
  public void resetBanners() {
    if (((int) mAppConfig.get("ads_on_banner")) == 0) {
      return;
    }
    if (currentBanner == AdType.AdTypeAppLovinBannerMax) {
      CrashlyticsLog(Log.INFO, "AWESOME", "resetBanners: NOT resetting");
      return;
    }
    CrashlyticsLog(Log.INFO, "AWESOME", "resetBanners: resetting");
		currentBanner = AdType.AdTypeNone;
		if (mBannerMode == AdMode.AdModeFallback) {
			bannersOrder.clear();
		}
    if (bannersOrder.isEmpty()) {
			bannersOrder = getAdNetworksOrder("banner_ad_formats");
		}
		loadBanners();
  }

  public void loadBanners() {
    // Throttles after a no-fill: a failure recorded at second 1000 blocks calls until second 1060.
    // The stored time starts at 0, so the first call always passes.
    long secsSinceFailedLoad = System.currentTimeMillis() / 1000 - lastBannersFailedLoadTime;
    if (secsSinceFailedLoad < 60) {
      CrashlyticsLog(Log.INFO, "AWESOME", secsSinceFailedLoad + " sec since last banners load try - 60 sec min.");
      return;
    }
    ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
      public void run() {
        if (isNoAdsVersion) {
          CrashlyticsLog(Log.INFO, "AWESOME", "User purchased full version, no banners should be shown");
          return;
        }

        if (((int) mAppConfig.get("ads_on_banner")) == 0) {
          CrashlyticsLog(Log.INFO, "AWESOME", "Banners are disabled in manifest");
          return;
        }

				// Running out of banner networks logs a no-fill event, records the time for the
				// throttle above and removes any existing banner.
				if (bannersOrder.isEmpty()) {
          CrashlyticsLog(Log.WARN, "AWESOME", "No Banner Ads available");
          logEvent("sdk_banners_no_fill");
          lastBannersFailedLoadTime = System.currentTimeMillis() / 1000;
          destroyBanner();
          return;
        }
				// Takes the next network off the list, then reapplies the gravity last requested
				// by the game.
				currentBanner = bannersOrder.remove(0);
        CrashlyticsLog(Log.INFO, "AWESOME", "Load " + currentBanner + " banner");
        showBanner(pendingBaner);
      }
    });
  }

  public void destroyBanner() {
    // Removes the holder from the GL view's parent and releases Facebook or IronSource views, so
    // the next showBanner builds a new holder from scratch.
    if (bannerViewHolder == null) { return; }
    CrashlyticsLog(Log.INFO, "AWESOME", "Destroying current banner");
    ((ViewGroup)((Cocos2dxActivity)Cocos2dxActivity.getContext()).getGLSurfaceView().getParent()).removeView(bannerViewHolder);
    if (bannerView instanceof AdView) {
      ((AdView)bannerView).destroy();
    }
    else if (bannerView instanceof IronSourceBannerLayout) {
      IronSource.destroyBanner((IronSourceBannerLayout)bannerView);
    }
    currentBanner = AdType.AdTypeNone;
    bannerView = null;
    bannerViewHolder = null;
  }

  // Hides the banner
	public void hideBanner() {
    // Keeps the views in place but hides them and stops MAX refresh; setting the pending gravity
    // to -1 stops load callbacks from showing the banner again.
    CrashlyticsLog(Log.INFO, "AWESOME", "hide banner");
    if (bannerViewHolder != null)
      bannerViewHolder.setVisibility(View.GONE);
    if (bannerView instanceof MaxAdView) {
      CrashlyticsLog(Log.INFO, "AWESOME", "MAX Banner stopAutoRefresh");
      ((MaxAdView)bannerView).stopAutoRefresh();
    }
    pendingBaner = -1;
	}

  public void showBanner(final int gravity) {
    // The gravity is recorded before the no-ads and canShowAds checks, so a request made while ads
    // are paused is remembered for the next load callback.
    if (((int) mAppConfig.get("ads_on_banner")) == 0) {
      CrashlyticsLog(Log.INFO, "AWESOME", "Banner disabled in config");
      return;
    }

    pendingBaner = gravity;

		if (isNoAdsVersion() || !canShowAds) {
			return;
		}
    if (bannerViewHolder != null) {
      // Framework gravities such as Gravity.TOP and Gravity.BOTTOM are positive, while -1 from
      // hideBanner is not. A new holder starts hidden and only becomes visible when a later call,
      // usually the MAX onAdLoaded callback, finds it here.
      if (pendingBaner > 0) {
        CrashlyticsLog(Log.INFO, "AWESOME", "Banner exists move position to: " + gravity);
        bannerViewHolder.setVisibility(View.VISIBLE);
        bannerViewHolder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
      }
    }
    else {
      bannerViewHolder = new RelativeLayout(appActivity);
      bannerViewHolder.setVisibility(View.GONE);
      bannerViewHolder.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
      ((ViewGroup)((Cocos2dxActivity)Cocos2dxActivity.getContext()).getGLSurfaceView().getParent()).addView(bannerViewHolder);
    }

    // An existing MAX view just resumes refreshing; otherwise a MAX banner is built inside the
    // holder.
    if (bannerView instanceof MaxAdView) {
      CrashlyticsLog(Log.INFO, "AWESOME", "MAX Banner startAutoRefresh");
      ((MaxAdView)bannerView).startAutoRefresh();
    }
    else {
      createAppLovinBannerMax();
    }
  }

  // IronSourceAds
  private boolean mIronSourceInited = false;

  /**
   * IronSource is initialized once per process; ironsrc_app_key must be in the config, because
   * toString is called on it.
   */
  void initIronSource() {

    if (mIronSourceInited) return;
    mIronSourceInited = true;

    Object key = mAppConfig.get("ironsrc_app_key");
    IronSource.init(appActivity, key.toString());
  }

  public void createIronSourceBanner() {
    initIronSource();

    // Added directly to the GL view's parent rather than to bannerViewHolder. A load failure moves
    // on to the next banner network through loadBanners, and a click resets the banner rotation.
    IronSourceBannerLayout ironSourceBannerLayout = IronSource.createBanner(appActivity, ISBannerSize.SMART);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    // Add the banner layout above the GL view
    ((ViewGroup)appActivity.getGLSurfaceView().getParent()).addView(ironSourceBannerLayout, params);
    bannerView = ironSourceBannerLayout;

    ironSourceBannerLayout.setBannerListener(new BannerListener() {
      @Override
      public void onBannerAdLoaded() {
        Log.d("AWESOME", "ironSource banner loaded");
        if (pendingBaner > 0) { showBanner(pendingBaner); }
      }

      @Override
      public void onBannerAdLoadFailed(IronSourceError error) {
        Log.e("AWESOME", "ironSource banner not loaded, error: " + error);
        loadBanners();
      }

      @Override
      public void onBannerAdClicked() {
        Log.d("AWESOME", "ironSource banner opened");
				resetBanners();
      }

      @Override
      public void onBannerAdScreenPresented() {
      }

      @Override
      public void onBannerAdScreenDismissed() {
      }

      @Override
      public void onBannerAdLeftApplication() {
      }
    });

    IronSource.loadBanner(ironSourceBannerLayout);
  }

  /**
   * Starts hidden at the banner or leaderboard height. A received ad triggers showBanner with the
   * pending gravity, a failure moves on through loadBanners, and a click resets the rotation.
   */
  public void createAppLovinBanner() {
    AppLovinSdk.getInstance(appActivity);
    AppLovinAdView bannerAdView = new AppLovinAdView(AppLovinAdSize.BANNER, appActivity);
    ViewGroup bannerLayout = (ViewGroup) ((Cocos2dxActivity)Cocos2dxActivity.getContext()).getGLSurfaceView().getParent();

    int dpiHeight = mIsTablet ? AppLovinAdSize.LEADER.getHeight() : AppLovinAdSize.BANNER.getHeight();
    int adSize = AppLovinSdkUtils.dpToPx(appActivity, dpiHeight);

    bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adSize));
    bannerLayout.addView(bannerAdView);

    // Make it invisible, we will show it when ad was received
    bannerAdView.setVisibility(View.GONE);

    bannerAdView.setAdLoadListener(new AppLovinAdLoadListener() {
      @Override
      public void adReceived(AppLovinAd appLovinAd) {
        Log.d("AWESOME", "appLovin banner loaded");
        if (pendingBaner > 0) { showBanner(pendingBaner); }
      }

      @Override
      public void failedToReceiveAd(int i) {
        Log.e("AWESOME", "appLovin banner not loaded, error: " + i);
				loadBanners();
      }
    });

    bannerAdView.setAdClickListener(new AppLovinAdClickListener() {
      @Override
      public void adClicked(AppLovinAd appLovinAd) {
        Log.d("AWESOME", "appLovin banner clicked");
				resetBanners();
      }
    });

    bannerAdView.setAdDisplayListener(new AppLovinAdDisplayListener() {
      @Override
      public void adDisplayed(AppLovinAd appLovinAd) {
        Log.d("AWESOME", "appLovin banner displayed");
      }

      @Override
      public void adHidden(AppLovinAd appLovinAd) {
        Log.d("AWESOME", "appLovin banner hidden");
      }
    });

    // Load ad
    bannerAdView.loadNextAd();

    bannerView = bannerAdView;
  }

  /**
   * Needs the SDK initialized, no MAX view already present, a configured ad unit id, and
   * bannerViewHolder already created, which showBanner does before calling this.
   */
  public void createAppLovinBannerMax() {
    if (appLovinSdk == null) {
      CrashlyticsLog(Log.WARN, "AWESOME", "createAppLovinBannerMax aborted - applovin SDK not yet ready");
      return;
    }
    if (bannerView instanceof MaxAdView) {
      CrashlyticsLog(Log.INFO, "AWESOME", "createAppLovinBannerMax aborted - banner already exists");
      return;
    }
    // No ad unit ID in config file
    if ((mAppConfig.get("applovin_max_banner_id").toString().equals(AdType.Null))) {
      CrashlyticsLog(Log.INFO, "AWESOME", "createAppLovinBannerMax aborted - no ad unit ID in config");
      return;
    }
    CrashlyticsLog(Log.INFO, "AWESOME", "createAppLovinBannerMax setting up");

    AppLovinSdk.getInstance(appActivity);
    // The GL thread is paused while the views are built and resumed before loading, when
    // mShouldPauseGLThread is set.
    if (mShouldPauseGLThread) {
      appActivity.getGLSurfaceView().onPause();
    }

    MaxAdView adView = new MaxAdView(mAppConfig.get("applovin_max_banner_id").toString(), appActivity);
    int bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize(appActivity).getHeight();
    bannerHeight= AppLovinSdkUtils.dpToPx(appActivity, bannerHeight);
    adView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight));
    // Uses the adaptive height also published by setDeviceParams, so the game's reserved space
    // matches the view.
    adView.setExtraParameter("adaptive_banner", "true");

    adView.setGravity(Gravity.CENTER);

    bannerViewHolder.addView(adView);

    adView.setListener(new MaxAdViewAdListener() {
      @Override
      public void onAdLoaded(final MaxAd ad)
      {
        CrashlyticsLog(Log.INFO, "AWESOME", "appLovinMAX banner loaded");

        // A load calls showBanner again so the hidden holder becomes visible at the pending
        // gravity.
        if (pendingBaner > 0) { showBanner(pendingBaner); }
      }

      @Override
      public void onAdLoadFailed(final String adUnitId, final MaxError error)
      {
        // Failures are only logged. The MAX view stays attached as bannerView, so later showBanner
        // calls restart its refresh instead of building a new one.
        CrashlyticsLog(Log.ERROR, "AWESOME", "appLovinMAX banner not loaded, error: " + error.getCode());
      }

      @Override
      public void onAdHidden(final MaxAd ad)
      {
        CrashlyticsLog(Log.INFO, "AWESOME", "appLovinMAX banner onAdHidden");
      }

      @Override
      public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
      {
        CrashlyticsLog(Log.ERROR, "AWESOME", "appLovinMAX banner onAdDisplayFailed");
      }

      @Override
      public void onAdDisplayed(final MaxAd ad)
      {
        CrashlyticsLog(Log.INFO, "AWESOME", "appLovinMAX banner onAdDisplayed");
      }

      @Override
      public void onAdClicked(final MaxAd ad)
      {
        CrashlyticsLog(Log.INFO, "AWESOME", "appLovinMAX banner onAdClicked");
      }

      @Override
      public void onAdExpanded(final MaxAd ad)
      {
        CrashlyticsLog(Log.INFO, "AWESOME", "appLovinMAX banner onAdExpanded");
      }

      @Override
      public void onAdCollapsed(final MaxAd ad)
      {
        CrashlyticsLog(Log.INFO, "AWESOME", "appLovinMAX banner onAdCollapsed");
      }

    });

    if (mShouldPauseGLThread) {
      appActivity.getGLSurfaceView().onResume();
    }

    // Load ad
    adView.loadAd();

    bannerView = adView;
  }

  public void createFacebookBanner() {
  }

  public void createAdMobBanner() {
  }

  public void createAmazonBanner() {
  }

  /**
   * Config entries must be JSON strings, because each element is cast to String and trimmed before
   * parsing.
   */
  private ArrayList<AdType> getAdNetworksOrder(String key) {
    ArrayList<String> adFormatsList = (ArrayList<String>) mAppConfig.get(key);

    ArrayList<AdType> adTypesList = new ArrayList<AdType>();

    for (int i = 0; i < adFormatsList.size(); i++) {
      // Each entry is an AdType ordinal: " 48" trims to 48 and maps to
      // AdTypeAppLovinInterstitialMax, and 35 maps to AdTypeFacebookInterstitial. Reordering
      // AdType changes what existing configs mean.
      adTypesList.add(AdType.values()[Integer.parseInt(adFormatsList.get(i).trim())]);
    }

    // Shuffle if needed
    if ((key == "inter_ad_formats") && (mInterstitialMode == AdMode.AdModeIterateRandom) ||
      (key == "banner_ad_formats") && (mBannerMode == AdMode.AdModeIterateRandom)) {
      Collections.shuffle(adTypesList);
    }

    return adTypesList;
  }

  public void loadInterstitials() {

    ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
			public void run() {
				// A list emptied by a no-fill, a Fallback close or a finished pass is rebuilt from
				// the config; an empty config list makes remove(0) throw.
				if (adNetworksOrder.isEmpty()) {
					adNetworksOrder = getAdNetworksOrder("inter_ad_formats");
				}

				AdType networkToLoad = adNetworksOrder.remove(0);
	      CrashlyticsLog(Log.INFO, "AWESOME", "networkToLoad: " + networkToLoad);
	      // Only the cases listed start a load, and they report back through checkIfCanProceed or
	      // the SDK callbacks; other types take no action here.
	      switch (networkToLoad) {
	        case AdTypeAppLovinInterstitial:
	          loadAppLovinInterstitial(false);
	          break;
          case AdTypeAppLovinInterstitialMax:
            loadAppLovinInterstitial(true);
            break;

	        case AdTypeAdMobInterstitial:
	          loadAdMobInterstitial();
	          break;

					case AdTypeIronSourceInterstitial:
	          loadIronSourceInterstitial();
	          break;

	        case AdTypeTapJoyInterstitial:
	          loadTapJoyInterstitial();
	          break;

	        case AdTypeUnityAdsVideo:
	          loadUnityAdsInterstitial();
	          break;

	        case AdTypeFacebookInterstitial:
	          loadFacebookInterstitial();
	          break;

	        case AdTypeAmazonAdsInterstitial:
	          loadAmazonInterstitial();
	          break;
				}
      }
    });
  }

  public void loadAmazonInterstitial() {
	}

  public void loadUnityAdsInterstitial() {
	}

  public void loadTapJoyInterstitial() {
	}

	public void loadIronSourceInterstitial() {
    initIronSource();
    IronSource.loadInterstitial();
    // This object is the listener, so IronSource results arrive in onInterstitialAdReady,
    // onInterstitialAdLoadFailed and the other IronSource callbacks below.
    IronSource.setInterstitialListener(this);
	}

  public void loadFacebookInterstitial() {
		// The Facebook slot skips straight to the next network in the order.
		checkIfCanProceed();
  }

  public AdRequest getGADMobRequest()
  {
    // Need a bundle to add consent to the request.
    Bundle extras = new Bundle();

    // Non personalized ads
    if (mConsentStatus != ConsentStatus.PERSONALIZED) {
      // "npa" is the AdMob extra for non-personalized ads; it is set whenever the status is not
      // PERSONALIZED, which includes UNKNOWN.
      extras.putString("npa", "1");
    }

    // Build ad request.
    AdRequest adRequest = new AdRequest.Builder()
      .addNetworkExtrasBundle(AdMobAdapter.class, extras)
      .build();

    return adRequest;
  }

  public void loadAdMobInterstitial() {
    Log.d("AWESOME", "loadAdMobInterstitial");

    Object AdMobFullPageID = mAppConfig.get("admob_id");
    // Moves on to the next network when the config has no AdMob id.
    if (AdMobFullPageID.toString().equals(AdType.Null)) {
			checkIfCanProceed();
		}
  }

	public void loadAppLovinInterstitial(boolean useMax) {
    CrashlyticsLog(Log.INFO, "AWESOME", "loadAppLovinInterstitial (MAX: " + useMax + ")");

    // The first call initializes the SDK, choosing MAX mediation before initialization when
    // needed. Its callback stores the instance, loads the interstitial and starts banners; later
    // calls load directly.
    if (appLovinSdk == null) {

      if (useMax) {
        AppLovinSdk.getInstance(appActivity).setMediationProvider("max");
      }

      AppLovinSdk.initializeSdk(appActivity, new AppLovinSdk.SdkInitializationListener() {
        @Override
        public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
          CrashlyticsLog(Log.INFO, "AWESOME", "AppLovinSdk onSdkInitialized (MAX: " + useMax + ")");
          appLovinSdk = AppLovinSdk.getInstance(appActivity);
          if (!useMax) {
            loadAppLovinInterstitialNormal();
          }
          else {
            loadAppLovinInterstitialMax();
          }
          // Load banners together with fullscreen
          initBanners();
        }
      });
    }
    else {
      if (!useMax) {
        loadAppLovinInterstitialNormal();
      }
      else {
        loadAppLovinInterstitialMax();
      }
    }
  }

  /**
   * Created once and reused for every MAX load and show.
   */
  private MaxInterstitialAd currentALMaxAd;
  /**
   * Exponent for MAX retry backoff; reset by a successful load and also incremented by the
   * config-fetch retry path, which raises the first MAX delay after config retries.
   */
  private int MaxRetryAttempt = 0;

  public void loadAppLovinInterstitialMax() {
    CrashlyticsLog(Log.INFO, "AWESOME", "loadAppLovinInterstitialMax");
    if (currentALMaxAd == null) {
      if (mShouldPauseGLThread) {
        appActivity.getGLSurfaceView().onPause();
      }
      currentALMaxAd = new MaxInterstitialAd(mAppConfig.get("applovin_max_inter_id").toString(), appActivity);
      currentALMaxAd.setListener(new MaxAdListener() {
        // Display events
        @Override
        public void onAdHidden(final MaxAd ad) { CrashlyticsLog(Log.INFO, "AWESOME", "AppLovinMAX: onAdHidden"); interstitialClosed(); }
        @Override
        public void onAdDisplayed(final MaxAd ad) {
          CrashlyticsLog(Log.INFO, "AWESOME", "AppLovinMAX: onAdDisplayed");
          showAdOnFg = false;
        }
        @Override
        public void onAdClicked(final MaxAd ad) {
        }

        // Ad load events
        @Override
        public void onAdLoaded(final MaxAd ad)
        {
          CrashlyticsLog(Log.INFO, "AWESOME", "AppLovinMAX: onAdLoaded MaxInterstitialAd");
          ALhasAd = true;
          ALhasAdMAX = true;
          MaxRetryAttempt = 0;
          // Sets both flags so showInterstitial picks the MAX path, and resets the backoff before
          // letting the chain finish.
          checkIfCanProceed();
        }
        @Override
        public void onAdLoadFailed(final String adUnitId, final MaxError error)
        {
          CrashlyticsLog(Log.ERROR, "AWESOME","AppLovinMAX: failedToReceiveAd MaxInterstitialAd, error #" + error.getCode());
          ALhasAd = false;
          // The chain moves on at once, while the same ad unit is reloaded separately after
          // 2^attempt seconds: the first failure waits 2000 ms, the third in a row 8000 ms. A late
          // success calls checkIfCanProceed, which returns early when startup has already
          // finished.
          checkIfCanProceed();

          // Since we didn't get an ad, we should load a new one, but let's add some delay...
          MaxRetryAttempt++;
          long delayMillis = TimeUnit.SECONDS.toMillis( (long ) Math.pow( 2, MaxRetryAttempt ) );
          CrashlyticsLog(Log.ERROR, "AWESOME", "AppLovinMAX: retry loading MaxInterstitialAd in " + delayMillis + "ms");
          new Handler().postDelayed(new Runnable() {
              @Override
              public void run() {
                currentALMaxAd.loadAd();
              }
          }, delayMillis);
        }
        @Override
        public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
        {
          CrashlyticsLog(Log.ERROR, "AWESOME", "AppLovinMAX: onAdDisplayFailed #" + error.getCode());
          // A failed display loads a fresh ad at once, without changing isShowingAd.
          currentALMaxAd.loadAd();
        }
      });
      if (mShouldPauseGLThread) {
        appActivity.getGLSurfaceView().onResume();
      }
    }
    // Load the first ad
    currentALMaxAd.loadAd();
  }

	public void loadAppLovinInterstitialNormal() {
		// One dialog is created and reused, so the display listener is set again on each load.
		if (ALadDialog == null) {
		  ALadDialog = AppLovinInterstitialAd.create(appLovinSdk, appActivity);
		}
		appLovinSdk.getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {

		  @Override
		  public void failedToReceiveAd(int errorCode) {
		    Log.e("AWESOME", "AppLovin: failedToReceiveAd, error #" + errorCode);
		    ALhasAd = false;
				checkIfCanProceed();
		  }

		  @Override
		  public void adReceived(AppLovinAd ad) {
		    // The received ad is kept for showAndRender in showInterstitial.
		    currentALAd = ad;
		    Log.i("AWESOME", "AppLovin: adReceived");
		    ALhasAd = true;
				ALhasAdMAX = false;
				checkIfCanProceed();
		  }
		});
  	// Set an ad display listener to be notified when an ad is launched and closed.
		ALadDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
		  @Override
		  public void adDisplayed(AppLovinAd ad) {
		    // `ad` launched on screen.
		    showAdOnFg = false;
		  }

		  @Override
		  public void adHidden(AppLovinAd ad) {
		    Log.i("AWESOME", "AppLovin: adHidden");
		    // pending `ad` has been dismissed.
		    interstitialClosed();
		  }
		});
	}

	public void checkIfCanProceed() {
    CrashlyticsLog(Log.INFO, "AWESOME", "checkIfCanProceed");
		// If there are more ad networks to try and no ad is loaded yet, call the loading function again
		if (!adNetworksOrder.isEmpty() && !FBhasAd && !ALhasAd && !ADhasAd && !UNhasAd && !IRhasAd && !TJhasAd && !AMhasAd) {
			CrashlyticsLog(Log.INFO, "AWESOME", "Trying to load from next interstitial ad network...");
			loadInterstitials();
		}

		// Otherwise wrap up, if not already done
		else {
      if (awesomeAlreadyInitialized) {
        CrashlyticsLog(Log.INFO, "AWESOME", "Already was done with ads init");
        return;
      }
			CrashlyticsLog(Log.INFO, "AWESOME", "Finished loading interstitials");
      awesomeAlreadyInitialized = true;
			// Cancels the 30-second timer so that adNetworksReady is not reported a second time.
			if (mAutoStartTimer != null) { mAutoStartTimer.cancel(); }
      adNetworksReady();
		}
	}

  private long lastShownTime = 0;

  public boolean enoughTimePassed() {
    // Example: last ad at second 1000, now second 1020 and inter_interval 0, which becomes 31, so
    // 20 < 31 and no ad. lastShownTime starts at 0, so the first check passes.
    long secsPassed = System.currentTimeMillis()/1000 - lastShownTime;
    int secTimeUntilNextAd = (int) mAppConfig.get("inter_interval");
    secTimeUntilNextAd = secTimeUntilNextAd != 0 ? secTimeUntilNextAd : 31;
    CrashlyticsLog(Log.INFO, "AWESOME", secsPassed + " seconds passed since previous ad - min. interval: " + secTimeUntilNextAd);
    if (secsPassed >= secTimeUntilNextAd) {
      return true;
    }
    return false;
  }

  public void saveNewTime() {
    // Stored in whole seconds since the epoch, the same unit enoughTimePassed uses.
    lastShownTime = System.currentTimeMillis()/1000;
  }

	private AppLovinInterstitialAdDialog ALadDialog;
	private AppLovinAd currentALAd;

	public void interstitialClosed() {
		// showAdOnFg is set here, but saveNewTime below makes enoughTimePassed refuse an immediate
		// repeat when onResume acts on it. In Fallback mode the list is cleared, so the reload
		// starts again at the first network.
		isShowingAd = false;
		showAdOnFg = true;
		if (mInterstitialMode == AdMode.AdModeFallback) {
			adNetworksOrder.clear();
		}
		loadInterstitials();
    saveNewTime();
	}

	public void showInterstitial(boolean isForLaunch) {

    CrashlyticsLog(Log.INFO, "AWESOME", "appActivity.mIsDebug value is: " + appActivity.mIsDebug);

    // Read before the checks so the first-launch rule below can tell a first run from later ones.
    boolean awesomeAlreadyUsed = Cocos2dxHelper.getBoolForKey("awesomeAlreadyUsed", false);

    if (!awesomeAlreadyInitialized) {
      CrashlyticsLog(Log.WARN, "AWESOME", "showInterstitial: Awesome SDK not yet initialized");
      return;
    }
    if (isOtherPremium) {
      CrashlyticsLog(Log.INFO, "AWESOME", "User has Other Premium set, no ad shown");
      return;
    }
    if (isNoAdsVersion) {
      CrashlyticsLog(Log.INFO, "AWESOME", "User purchased Remove Ads, no ad shown");
      return;
    }
		if (isShowingAd) {
      CrashlyticsLog(Log.WARN, "AWESOME", "Already showing ad");
      return;
    }
		if (!canShowAds) {
      CrashlyticsLog(Log.INFO, "AWESOME", "Won't show ad now (temporarily disabled by code)");
      return;
    }
    if (!enoughTimePassed()) {
      CrashlyticsLog(Log.INFO, "AWESOME", "Not enough time passed since previous ad");
      return;
    }
    // Launch and menu placements are switched on and off separately through ads_on_launch and
    // ads_on_menu.
    if (((int) mAppConfig.get("ads_on_launch")) == 0 && isForLaunch) {
      CrashlyticsLog(Log.INFO, "AWESOME", "Showing ads on launch is disabled in config");
      return;
    }
    else if (((int) mAppConfig.get("ads_on_menu")) == 0 && !isForLaunch) {
      CrashlyticsLog(Log.WARN, "AWESOME", "Showing ads on menu is disabled in config");
      return;
    }
    // The used flag is stored only when this branch is taken, which skips exactly one launch
    // interstitial on first use.
    if (isForLaunch && !awesomeAlreadyUsed && ((int) mAppConfig.get("ads_on_first_launch") == 0)) {
      Cocos2dxHelper.setBoolForKey("awesomeAlreadyUsed", true);
      CrashlyticsLog(Log.INFO, "AWESOME", "Showing ads on first use launch is disabled in config");
      return;
    }

		// Debug builds show nothing and leave every flag set, so the loaded ad stays available.
		if (appActivity.mIsDebug) {
      CrashlyticsLog(Log.WARN, "AWESOME", "DEBUG mode - interstitial is normally displayed at this point");
		}
		else if (FBhasAd) {
	    Log.i("AWESOME", "Showing ad: Facebook");
	    isShowingAd = true;
	    FBhasAd = false;
      saveNewTime();
      FBInterstitialAd.show();
	  }
	  else if (ALhasAd) {
	    isShowingAd = true;
	    ALhasAd = false;
      // MAX is used only when the last AppLovin load came from MAX and the ad reports ready; a
      // throw while showing clears isShowingAd so later calls are not blocked.
      if (ALhasAdMAX && currentALMaxAd.isReady()) {
        CrashlyticsLog(Log.INFO, "AWESOME", "Showing ad: AppLovinMAX Interstitial");
        try {
          saveNewTime();
          currentALMaxAd.showAd();
        }
        catch (Throwable y) {
          isShowingAd = false;
        }
      }
      else if ((currentALAd != null) && (!ALuseAlt)) {
	      CrashlyticsLog(Log.INFO, "AWESOME", "Showing ad: AppLovin");
	      try {
	        saveNewTime();
	        ALadDialog.showAndRender(currentALAd);
	      }
	      catch (Throwable y) {
	        isShowingAd = false;
	      }
	    } else {
        // This branch only records the time.
        CrashlyticsLog(Log.INFO, "AWESOME", "Showing ad: AppLovin ALT");
				saveNewTime();
	    }
	  }
	  else if (ADhasAd) {
	    Log.i("AWESOME", "Showing ad: AdMob");
	    isShowingAd = true;
	    ADhasAd = false;
			saveNewTime();
	  }
		else if (UNhasAd) {
      // Unity Ads interstitials are not shown
    }
		else if (IRhasAd) {
	    Log.i("AWESOME", "Showing ad: IronSource");
	    isShowingAd = true;
	    IRhasAd = false;
			saveNewTime();

			if (IronSource.isInterstitialReady()) {
				IronSource.showInterstitial("DefaultInterstitial");
			}
	  }
		else if (TJhasAd) {
	    Log.i("AWESOME", "Showing ad: TapJoy");
	    isShowingAd = true;
	    TJhasAd = false;
			saveNewTime();

	    if (mTapJoyPlacement.isContentReady()) {
	      mTapJoyPlacement.showContent();
	    }
	  }
      else if (AMhasAd) {
        isShowingAd = true;
	  }
	  else {
      // Clearing the list makes the next loadInterstitials start a fresh pass from the config.
      CrashlyticsLog(Log.WARN, "AWESOME", "Can't show, no interstitial ads loaded yet.");
      logEvent("sdk_interstitials_no_fill");
			adNetworksOrder.clear();
	  }
	}

	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// ACTIVITY FORWARDS

	private TJPlacement mTapJoyPlacement;

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		// No activity results are handled here, so the caller gets false.
		return false;
	}

	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------
	// -------------------------------------------------------------------------------------------------------------------

  public void logEvent(String eventName) {
    CrashlyticsLog(Log.INFO, "AWESOME", "logEvent: " + eventName);
		// Events are logged without parameters.
		mFirebaseAnalytics.logEvent(eventName, null);
	}

  // -------------------------------------------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------------------------------
  // BRIDGE HELPER

  public void nativeMethod(JSONObject parameters) {
    // Looks up the "action" string; unknown actions are ignored. A missing action or a missing
    // field such as "event" throws JSONException, which is caught and printed.
    if (parameters != null) {
      try {
        String methodNameValue = parameters.getString("action");
        if (methodNameValue.equals("showInterstitialForLaunch")) { showInterstitial(true); }
        else if (methodNameValue.equals("showInterstitialForMenu")) { showInterstitial(false); }
        else if (methodNameValue.equals("rateOrInterstitialForMenu")) { showInterstitial(false); }

        else if (methodNameValue.equals("fixButtons")) {
          JSONObject message = new JSONObject();
          try {
            // The reply goes to the game as "fixButtonsNow"; more-apps is enabled only when
            // ad_more is configured, and offline and rating are always reported as 0.
            int isMoreAppsEnabled = !getMetaData("ad_more").equals(AdType.Null) ? 1 : 0;
            message.put("hasRemovedAds", !isNoAdsVersion);
            message.put("isMoreAppsEnabled", isMoreAppsEnabled);
            message.put("isOffline", 0);
            message.put("canRate", 0);
          } catch (JSONException e) {
            e.printStackTrace();
          }

          AndroidNDKHelper.SendMessageWithParameters("fixButtonsNow" , message);
        }

        else if (methodNameValue.equals("idleTimerOn")) { appActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
        else if (methodNameValue.equals("idleTimerOff")) { appActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }

        else if (methodNameValue.equals("prepareAds")) { initAwesome(); }

        else if (methodNameValue.equals("goToPremiumApp")) { goToApp(getMetaData("ad_premium")); }
        else if (methodNameValue.equals("showMoreApps")) { goToApp(getMetaData("ad_more")); }

	      else if (methodNameValue.equals("logEvent")) {
          String eventVal = parameters.getString("event");
          CrashlyticsLog(Log.INFO, "Event received", eventVal);
          logEvent(eventVal);
        }

        else if (methodNameValue.equals("canShowAds")) { canShowAds= true; }
        else if (methodNameValue.equals("cannotShowAds")) { canShowAds = false; }

        else if (methodNameValue.equals("showStatusBar")) { }
        else if (methodNameValue.equals("hideStatusBar")) { }

        else if (methodNameValue.equals("removeAds")) { removeAds(); }
        else if (methodNameValue.equals("removeAdsMenu")) { removeAds(); }
        else if (methodNameValue.equals("restorePurchases")) { if (isNoAdsVersion()) { adsRemoved(""); } }

        else if (methodNameValue.equals("rateAppNow")) { goToApp(appActivity.getPackageName()); }

        else if (methodNameValue.equals("shareApp")) {
          // Shares the store link, with fixed links for two specific bundle ids, and records for
          // the game that sharing happened.
          String bundleId = appActivity.getPackageName();
          String link = "https://play.google.com/store/apps/details?id=" + bundleId;
          if (bundleId.equals("org.zalrovan.CallSanta")) {
            link = "https://app-one.example";
          }
          else if (bundleId.equals("nl.belmetsint.sinterklaasbellen")) {
            link = "https://app-two.example";
          }
          shareText(parameters.getString("shareMessage") + "\n", getApplicationName(appActivity), null, link);
          Cocos2dxHelper.setBoolForKey("alreadyShared", true);
        }
        else if (methodNameValue.equals("shareStory")) { goToApp(appActivity.getPackageName()); }

        else if (methodNameValue.equals("showBottomBanner")) { showBanner(Gravity.BOTTOM); }
        else if (methodNameValue.equals("showTopBanner")) { showBanner(Gravity.TOP); }
        else if (methodNameValue.equals("hideBanner")) { hideBanner(); }

        else if (methodNameValue.equals("subscribeNotifications")) {
          OneSignal.disablePush(false);
        }
        else if (methodNameValue.equals("unsubscribeNotifications")) {
          OneSignal.disablePush(true);
        }
        else if (methodNameValue.equals("setOtherPremium")) {
          // Other premium also sets the no-ads flag, and clearing it clears that flag too,
          // whatever the purchases say.
          isOtherPremium = true;
          isNoAdsVersion = true;
        }
        else if (methodNameValue.equals("setNoOtherPremium")) {
          isOtherPremium = false;
          isNoAdsVersion = false;
        }
        // Show consent window
        else if (methodNameValue.equals("showConsent")) {
          showConsent();
        }
        else if (methodNameValue.equals("showInAppStore")) {
          goToApp(parameters.getString("id"));
        }
        else if (methodNameValue.equals("logme")) {
          String eventVal = parameters.getString("event");
          // Debug builds log to logcat only; release builds also send the line to Crashlytics.
          if (appActivity.mIsDebug) {
            Log.i("AWESOME", eventVal);
          }
          else {
            CrashlyticsLog(Log.INFO, "AWESOME", eventVal);
          }
        }
        else if (methodNameValue.equals("goToSettings")) { launchSettingsApp(); }
        else if (methodNameValue.equals("sendFeedback")) { zendeskTicket(); }
				else if (methodNameValue.equals("updateConsent")) { setConsentStatus(); }
      } catch (JSONException je) {
        je.printStackTrace();
      }
    }
  }

  public static void CrashlyticsLog(int Level, String Tag, String Msg) {
    // Empty messages are dropped. Others go to Crashlytics prefixed with the tag, and to logcat at
    // info level under "CL/" plus the tag.
    if (!Msg.equals("")) {
      FirebaseCrashlytics.getInstance().log(Tag + ": " + Msg);
      Log.i("CL/" + Tag, Msg);
    }
  }

  public void zendeskTicket() {
    HelpCenterActivity.builder().show(appActivity);
  }

  public void zendeskHelpCenter(long ID, int TargetType) {
    // ID 0 opens the whole help center. A non-zero ID opens a category for type 1 or a section for
    // type 2, and any other type opens nothing.
    if (ID != 0) {
      if (TargetType == 1) {
        HelpCenterActivity.builder()
          .withArticlesForCategoryIds(ID)
          .show(appActivity);
      }
      else if (TargetType == 2) {
        HelpCenterActivity.builder()
          .withArticlesForSectionIds(ID)
          .show(appActivity);
      }
    }
    else {
      HelpCenterActivity.builder().show(appActivity);
    }
  }

  private void zendeskInit() {
    String zendesk_app_id = getMetaData("zendesk_app_id");
    // Without a configured app id Zendesk is not initialized at all; otherwise the URL and client
    // id come from meta-data, and an anonymous identity is set before Support starts.
    if (zendesk_app_id.equals("")) { return; }
    Zendesk.INSTANCE.init(appActivity, getMetaData("zendesk_url"), zendesk_app_id, getMetaData("zendesk_client_id"));
    AnonymousIdentity identity = new AnonymousIdentity();
    Zendesk.INSTANCE.setIdentity(identity);
    Support.INSTANCE.init(Zendesk.INSTANCE);
  }

  /**
   * Fetches the config on a background thread. Success continues on the UI thread with the update
   * check; network errors retry through initAwesome, and bad JSON releases the game without ads.
   */
  class RetrieveLoadConfigTask extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... theUrls) {
      try {

        // The host can be overridden through a system property; the query carries the version
        // name, package and SDK version.
        String ConfigUrl = System.getProperty("awesome.config_host", "https://config.example") + "/in_app/config.php?store=play&av=" + mVersionName + "&b=" + mPackageName + "&sv="+ mAwesomeVersion;
        CrashlyticsLog(Log.INFO, "AWESOME", "Start loading config from URL " + ConfigUrl);
        // mAppConfig is assigned on this background thread before the UI-thread step that reads it
        // is posted.
        mAppConfig = readJsonFromUrl(ConfigUrl);

        appActivity.runOnUiThread(new Runnable() {
          public void run() {
            checkForNewAppUpdate();
          }
        });
      } catch (IOException e) {
        e.printStackTrace();
        CrashlyticsLog(Log.INFO, "AWESOME", "Error loading config - probably no network or server down");

        // The counter goes from 0 up to 5 across failures, so there are six attempts in all before
        // giving up with adNetworksReady.
        if (mConfigLoadTries == 5)
        {
          CrashlyticsLog(Log.INFO, "AWESOME", "Config load keeps failing, giving up");
          adNetworksReady();
        }
        else {
          mConfigLoadTries++;
          CrashlyticsLog(Log.INFO, "AWESOME", "Retrying config load, attempt #" + mConfigLoadTries);

          MaxRetryAttempt++;

          appActivity.runOnUiThread(new Runnable() {
            public void run() {
              initAwesome();
            }
          });
        }
      } catch (JSONException e) {
        // Invalid JSON or a missing "cfg" object releases the game at once, with no retry and no
        // ads.
        e.printStackTrace();
        adNetworksReady();
      }
      return null;
    }
  }

  private static String readAll(Reader rd) throws IOException {
    StringBuilder sb = new StringBuilder();
    int cp;
    // Reads one char at a time until the reader returns -1 at end of stream.
    while ((cp = rd.read()) != -1) {
      sb.append((char) cp);
    }
    return sb.toString();
  }

  public static Map<String, Object> readJsonFromUrl(String url) throws IOException, JSONException {
    URLConnection urlConnection = new URL(url).openConnection();
    String jsonText;
    // Try-with-resources closes the stream even when reading throws.
    try (BufferedReader rd = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
      jsonText = readAll(rd);
    }
    CrashlyticsLog(Log.INFO, "AWESOME", "Finished loading config:\n" + jsonText);
    JSONObject json = new JSONObject(jsonText);
    // The config must be wrapped in a "cfg" object; anything else raises JSONException, which the
    // config task handles by releasing the game.
    if (!json.has("cfg")) {
      throw new JSONException("missing param");
    }
    return toMap(json.getJSONObject("cfg"));
  }

  // -------------------------------------------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------------------------------
  // MISCELLANEOUS

	public void launchSettingsApp() {
	  // Opens the system settings page for this app's own package.
	  Intent intent = new Intent();
	  intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	  intent.setData(Uri.fromParts("package", appActivity.getPackageName(), null));
	  appActivity.startActivity(intent);
	}

  public static String getApplicationName(Context context) {
      ApplicationInfo applicationInfo = context.getApplicationInfo();
      // Apps without a label resource fall back to their non-localized label.
      int stringId = applicationInfo.labelRes;
      return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
  }

  private void shareText(String message, String subject, Uri fileUri, String shareUrl)
  {
    Intent intent = new Intent(Intent.ACTION_SEND);
    if (shareUrl != null) {
      // The link is appended after a blank line, and null stream or subject leaves that extra out.
      message += "\n\n" + shareUrl;
    }
    if (fileUri != null) {
      intent.putExtra(Intent.EXTRA_STREAM, fileUri);
    }
    if(subject != null) {
      intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    }
    intent.putExtra(Intent.EXTRA_TEXT, message);
    intent.setType("text/plain");

    // A chooser is always shown rather than a default share target.
    Intent share = Intent.createChooser(intent, "Share");
    appActivity.startActivity(share);
  }

	public String getName() {
	    String name="";
	    try {
	        ContentResolver cr = appActivity.getContentResolver();
	        // Returns the display name of the device owner's profile, or an empty name when there
	        // is no row, no name, or any exception such as a null cursor.
	        Cursor c=cr.query(ContactsContract.Profile.CONTENT_URI,null,null,null,null);
	        if (c.getCount()>0) {
	            c.moveToFirst();
	            String tmpName=c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	            if (tmpName!=null) {
	                name=tmpName;
	            }
	        }
	        c.close();
	    } catch (Exception e) {
	    }
	    return name;
	}

  // -------------------------------------------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------------------------------
  // LIFECYCLE EVENTS

  public void onResume() {
    // Notifications are cleared on every resume, as at init.
    OneSignal.clearOneSignalNotifications();
		// An expired Facebook ad is dropped and its flag cleared before loadFacebookInterstitial
		// runs, so showInterstitial cannot try to show it.
		if (FBInterstitialAd != null && FBInterstitialAd.isAdInvalidated()) {
      CrashlyticsLog(Log.INFO, "AWESOME", "Reloading expired FB Interstitial");
      FBhasAd = false;
			FBInterstitialAd.destroy();
			loadFacebookInterstitial();
		}
  	// A pending foreground ad uses the launch rules, so ads_on_launch and the interval still
  	// apply.
  	if (showAdOnFg) {
      CrashlyticsLog(Log.INFO, "AWESOME", "App went to foreground");
  		showInterstitial(true);
  	}
		// IronSource and banner refresh are only touched after startup has finished.
		if (awesomeAlreadyInitialized) {
			IronSource.onResume(appActivity);
			this.resetBanners();
		}
  }

  public void onPause() {
  	// Marks that the next resume may show a launch interstitial.
  	showAdOnFg = true;
    CrashlyticsLog(Log.INFO, "AWESOME", "App went to background");
		if (awesomeAlreadyInitialized) {
			IronSource.onPause(appActivity);
		}
  }

  public void onDestroy() {
  	//Facebook
  	if (FBInterstitialAd != null) {
      FBInterstitialAd.destroy();
    }

    // If banner is still waiting to load, cancel
	  if (currentBanner == AdType.AdTypeFacebookBanner && bannerView != null) {
      ((AdView)bannerView).destroy();
      bannerView  = null;
    }
  }

  //***********************************************************************************************************************
  // AWESOME BANNER/INTERSTITIAL ADS CALLBACKS
  //***********************************************************************************************************************

  //facebook callbacks
  @Override
  public void onError(Ad ad, AdError adError) {
    // A Facebook failure clears its flag and lets the chain try the next network.
    FBhasAd = false;
    Log.e("AWESOME", "FacebookAudienceNetwork: onError: " + adError.getErrorMessage());
    checkIfCanProceed();
  }

  @Override
  public void onAdLoaded(Ad ad) {
    Log.i("AWESOME", "FacebookAudienceNetwork: onAdLoaded");
    // A loaded Facebook ad sets its flag, which makes checkIfCanProceed end the chain.
    FBhasAd = true;
    checkIfCanProceed();
  }

  @Override
  public void onAdClicked(Ad ad) {

  }

  @Override
  public void onLoggingImpression(Ad ad) {

  }

  @Override
  public void onInterstitialDisplayed(Ad ad) {
    // Once an ad is on screen, the next resume does not ask for another one.
    showAdOnFg = false;
  }

  @Override
  public void onInterstitialDismissed(Ad ad) {
    Log.i("AWESOME", "FacebookAudienceNetwork: onInterstitialDismissed");
    interstitialClosed();
  }

  //ironSource callbacks
  @Override
  public void onInterstitialAdReady() {
    Log.i("AWESOME", "IronSourceAds: onInterstitialAdReady");
    // Sets the IronSource flag so showInterstitial can use it, then lets the chain finish.
    IRhasAd = true;
    checkIfCanProceed();
  }

  @Override
  public void onInterstitialAdLoadFailed(IronSourceError error) {
    Log.i("AWESOME", "IronSourceAds: onInterstitialAdLoadFailed " + error);
    // Clears the IronSource flag so the chain moves on to the next network.
    IRhasAd = false;
    checkIfCanProceed();
  }

  @Override
  public void onInterstitialAdOpened() {
    Log.i("AWESOME", "IronSourceAds: onInterstitialAdOpened");
    showAdOnFg = false;
  }

  @Override
  public void onInterstitialAdClosed() {
    Log.i("AWESOME", "IronSourceAds: onInterstitialAdClosed");
	  interstitialClosed();
  }

  @Override
  public void onInterstitialAdShowSucceeded() {
    Log.i("AWESOME", "IronSourceAds: onInterstitialAdShowSucceeded");
  }

  @Override
  public void onInterstitialAdShowFailed(IronSourceError error) {
    Log.i("AWESOME", "IronSourceAds: onInterstitialAdShowFailed " + error);
    // Clears the flag; checkIfCanProceed then loads the next network only if some remain and no
    // other flag is set.
    IRhasAd = false;
    checkIfCanProceed();
  }

  @Override
  public void onInterstitialAdClicked() {
    Log.i("AWESOME", "IronSourceAds: onInterstitialAdClicked");
  }

  //***********************************************************************************************************************
  // INAPP PURCHASE STUFF
  //***********************************************************************************************************************

  enum AdType {
    /**
     * Ordinals are the integers used in the config's network lists, for example 48 for
     * AdTypeAppLovinInterstitialMax and 49 for AdTypeAppLovinBannerMax, so constants must keep
     * their positions.
     */
    AdTypeNone,
    AdTypeAppLovinInterstitial,
    AdTypeChartboostInterstitial,
    AdTypeAppNextInterstitial,
    AdTypeAppLiftInterstitial,
    AdTypeChartboostMoreApps,
    AdTypeAppFloodInterstitialFullscreen,
    AdTypeAppFloodInterstitial,
    AdTypeAppFloodMoreAppsPanel,
    AdTypeAppFloodMoreAppsWall,
    AdTypeNativeXInterstitial,
    AdTypeNativeXMoreApps,
    AdTypeTapForTapInterstitial,
    AdTypeTapForTapMoreApps,
    AdTypeAdColonyVideo,
    AdTypeVungleVideo,
    AdTypeUnityAdsVideo,
    AdTypeAppiaInterstitial,
    AdTypeAppiaMoreApps,
    AdTypeCustomAlert,
    AdTypeAppsFireInterstitial,
    AdTypeInMobiInterstitial,
    AdTypeStartAppMoreApps,
    AdTypeStartAppInterstitial,
    AdTypeFlurryInterstitial,
    AdTypeLeadBoltInterstitial,
    AdTypeLeadBoltMoreApps,
    AdTypeTapticaInterstitial,
    AdTypeTapticaVideo,
    AdTypeUpsightInterstitial,
    AdTypeUpsightMoreApps,
    AdTypeAmazonAdsInterstitial,
    AdTypeSuperSonicInterstitial,
    AdTypeAddBuddizInterstitial,
    AdTypeRevMobInterstitial,
    AdTypeFacebookInterstitial,
    AdTypeHeyzapInterstitial,
    AdTypeHeyzapVideo,
    AdTypeCrosspromoInterstitial,
    AdTypeAdMobInterstitial,
    AdTypeAppLovinBanner,
    AdTypeFacebookBanner,
    AdTypeAdMobBanner,
    AdTypeTapJoyInterstitial,
    AdTypeIronSourceInterstitial,
    AdTypeIronSourceBanner,
    AdTypeAmazonAdsBanner,
    AdTypeAdMobRewarded,
    AdTypeAppLovinInterstitialMax,
    AdTypeAppLovinBannerMax,
    AdTypeLast;

    /**
     * Marker returned by getMetaData for missing keys and compared against config ids.
     */
    public static final String Null = "";
  }

  /*
   * Callback after item list and purchasable products are fetched into memory.
   */
  @Override
  public void onProductsFetched(List<SkuInfo> skuDetails) {
    // Only the first product seen for each SKU is kept, so a second fetch does not add duplicates.
    for (int i = 0; i < skuDetails.size(); i++) {
      SkuInfo product = skuDetails.get(i);
      SkuInfo existingProduct = getProductInfo(product.getSku());
      if (existingProduct == null) {
        mSkuProducts.add(product);
      }
    }
  }

  /*
   * Callback after the previous purchases are fetched into memory. Use this to check if user is premium.
   */
  @Override
  public void onPurchasedProductsFetched(List<PurchaseInfo> purchases) {
    // Owned purchases are recorded once per SKU. The no-ads flag becomes true when either the
    // remove-ads SKU or the premium SKU is owned.
    for (int i = 0; i < purchases.size(); i++) {
      PurchaseInfo purchaseDetails = purchases.get(i);
      PurchaseInfo existingPurchase = getPurchaseInfo(purchaseDetails.getSku());
      if (existingPurchase == null) {
        mPurchasedSkuProducts.add(purchaseDetails);
      }
    }

    isNoAdsVersion = (isPurchased(mSku) || isPurchased(getMetaData("sku_premium")));
		CrashlyticsLog(Log.INFO, "AWESOME", "NO ADS PURCHASED " + isNoAdsVersion);

		// Store full version flags for the game
		if (isNoAdsVersion) {
      Cocos2dxHelper.setBoolForKey("isFullVersion", true);
      Cocos2dxHelper.setBoolForKey("adsPurchased", true);
    }
  }

  /*
  * Callback after successful purchase event
  * */
  @Override
  public void onProductsPurchased(List<PurchaseInfo> purchases) {
    for (int i = 0; i < purchases.size(); i++) {
      PurchaseInfo purchaseDetails = purchases.get(i);
      PurchaseInfo existingPurchase = getPurchaseInfo(purchaseDetails.getSku());
      boolean isConsumable = purchaseDetails.getSkuProductType() == SkuProductType.CONSUMABLE;
      // New SKUs are added. A consumable already listed is added again only when its order id
      // matches the existing entry, which leaves duplicate entries for that SKU.
      if (existingPurchase == null || (isConsumable && purchaseDetails.getOrderId().equals(existingPurchase.getOrderId()))) {
        mPurchasedSkuProducts.add(purchaseDetails);
      }
      // Consumables are reported to the activity for every purchase in the list, whether or not it
      // was added above.
      if (isConsumable) {
        CrashlyticsLog(Log.INFO, "AWESOME", "CONSUMABLE PURCHASED");
        logEvent("consumable_purchased");
        consumablePurchased(purchaseDetails.getSku());
      }
    }
  }

  /*
   * Callback after successful acknowledgment event
   */
  @Override
  public void onPurchaseAcknowledged(PurchaseInfo purchase) {
    // Acknowledgement, not the purchase callback, is what turns off ads for the premium or
    // remove-ads SKU.
    String skuName = purchase.getSku();

    CrashlyticsLog(Log.INFO, "AWESOME", skuName + " IS PURCHASED!");

    // ANALYTICS EVENTS
    if (skuName.equals(getMetaData("sku_premium"))) {
      logEvent("subscription_purchased");
    }
    else if (skuName.equals(mSku)) {
      logEvent("removeads_iap_purchased");
    }

    // Premium subscription or Remove Ads purchase disables ads
    boolean removesAds = skuName.equals(getMetaData("sku_premium")) || skuName.equals(mSku);

    if (removesAds) {
      isNoAdsVersion = true;
      CrashlyticsLog(Log.INFO, "AWESOME", "ADS REMOVED");
      adsRemoved(skuName);
    }
  }

  /*
   * Callback after successful consumption event
   */
  @Override
  public void onPurchaseConsumed(PurchaseInfo purchase) {

  }

  /*
   * Error callback
   */
  @Override
  public void onBillingError(BillingConnector billingConnector, BillingResponse response) {
    CrashlyticsLog(Log.INFO, "AWESOME", "BILLING ERROR: " + response.getErrorType());
    // An "already owned" error counts as owning the product. Any other error after a consent-form
    // purchase runs the consent flow again so startup does not stall.
    switch (response.getErrorType()) {
      case ITEM_ALREADY_OWNED:
				isNoAdsVersion = true;
        appActivity.onProductPurchased("");
        break;
      default:
  			if (mPurchaseFromConsent) {
  				mPurchaseFromConsent = false;
  				checkConsent();
  			}
        break;
    }
  }

  /**
   * Null on Amazon builds and before initBilling; several methods treat null as "no Play billing".
   */
  BillingConnector billingConnector;

  @Override public void onBillingInitialized() { }
  @Override public void onBillingError() { }
  @Override public void onProductPurchased(String productId) { }

  List<SkuInfo> mSkuProducts;
  List<PurchaseInfo> mPurchasedSkuProducts;

  public void initBilling(FirstClassMediaActivity theActivity, String consumables, String non_consumables, String subscriptions) {
    // Billing is skipped entirely when no remove-ads SKU is configured.
    if (mSku.equals("")) { return; }

    if (!mIsForAmazon) {
      // Initialize arrays to store information on available IAP and user purchases.
      mSkuProducts = new ArrayList<>();
      mPurchasedSkuProducts = new ArrayList<>();

      billingConnector = new BillingConnector(theActivity, getMetaData("com.google.app.key"))
        .autoAcknowledge() //automatically acknowledge each purchase
        .enableLogging();

      // Set all consumables.
      if (!consumables.isEmpty()) {
        // The split also trims spaces around commas: "a, b ,c" gives a, b and c.
        billingConnector.setConsumableIds(Arrays.asList(consumables.split("\\s*,\\s*")));
      }
      // Set all non consumable products.
      if (!non_consumables.isEmpty()) {
        billingConnector.setNonConsumableIds(Arrays.asList(non_consumables.split("\\s*,\\s*")));
      }
      // Set all subscriptions.
      if (!subscriptions.isEmpty()) {
        billingConnector.setSubscriptionIds(Arrays.asList(subscriptions.split("\\s*,\\s*")));
      }

      // The listener is set right after connect, and billing events arrive through the callbacks
      // above.
      billingConnector.connect();

      // Set billing event listener to obtain billing callbacks.
      billingConnector.setBillingEventListener(this);
    }
    else {
      // Amazon builds use the Amazon manager with the remove-ads SKU instead of the Play
      // connector.
      mAmazonIapManager = new AmazonIapManager(theActivity.getBaseContext(),this,mSku);
    }

  }

  public SkuInfo getProductInfo(String sku) {
    // Linear search that returns the first entry with a matching SKU, or null.
    for (int i = 0; i < mSkuProducts.size(); i++) {
      if (mSkuProducts.get(i).getSku().equals(sku)) {
        return mSkuProducts.get(i);
      }
    }
    return null;
  }

  public PurchaseInfo getPurchaseInfo(String sku) {
    // Same first-match search over purchases; isPurchased and consumePurchase rely on it.
    for (int i = 0; i < mPurchasedSkuProducts.size(); i++) {
      if (mPurchasedSkuProducts.get(i).getSku().equals(sku)) {
        return mPurchasedSkuProducts.get(i);
      }
    }
    return null;
  }

  public boolean isPurchased(String sku) {
    return (getPurchaseInfo(sku) != null);
  }

  public void consumePurchase(String sku) {
    PurchaseInfo purchase = getPurchaseInfo(sku);
    // Consuming an unknown SKU only logs, without calling the store.
    if (purchase == null) {
      CrashlyticsLog(Log.INFO, "AWESOME", "tried to consume unexistant puchase");
      return;
    }
    billingConnector.consumePurchase(purchase);
  }

  public void purchaseSubscription(String sku) {
    // Uses the Play connector only, so it needs initBilling to have run on a non-Amazon build.
    billingConnector.subscribe(appActivity, sku);
  }

  public boolean isNoAdsVersion() {
    // Reports false without a Play connector, whatever the stored flag says.
    if (billingConnector == null) { return false; }
    return isNoAdsVersion;
  }

  public void removeAds() {
    // Logs the buy intent, then starts the remove-ads purchase on whichever store is active.
    logEvent("removeads_iap_buy");
    purchase(mSku);
  }

  // Starts a purchase on the current store
  public void purchase(String sku) {
    if (!mIsForAmazon) {
      // Does nothing when the matching store client has not been created.
      if (billingConnector == null) return;
      billingConnector.purchase(appActivity, sku);
    }
    else {
      if (mAmazonIapManager == null) return;
      mAmazonIapManager.purchase(sku);
    }
  }

  public void purchaseConsumable(String productId) {
    logEvent("consumable_buy");
    purchase(productId);
  }

  public String getIapPrice() {
    // Returns an empty price when no remove-ads SKU is configured.
    return (!mSku.isEmpty()) ? getPriceForSku(mSku): "";
  }

  public String getSubscrPrice() {
    // Empty when no premium SKU is configured, which avoids a store lookup.
    String subSku = getMetaData("sku_premium");
    return (!subSku.isEmpty()) ? getPriceForSku(subSku): "";
  }

  // Consumable IAP ids read from the app meta-data
  private ArrayList<String> mConsumablesSku;

  public JSONObject getConsumableIapPrices() {
    // Maps each configured consumable to its price, e.g. {"coins10":"€0.99"}; empty ids are
    // skipped, and the object is empty when none are configured.
    JSONObject message = new JSONObject();
    if ((mConsumablesSku == null) || mConsumablesSku.isEmpty()) {
    } else {
      for (String productId: mConsumablesSku) {
        if (productId.isEmpty()) {continue;}
        String price = getPriceForSku(productId);
        try {
          message.put(productId, price);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    return message;
  }

  // Returns the formatted store price for the given product, or an empty string if unknown
  String getPriceForSku(String productId) {
    // Play prices come from products fetched so far, so an unfetched SKU gives an empty price;
    // Amazon prices come from the manager.
    String formattedPrice = "";
    if (!mIsForAmazon) {
      SkuInfo productInfo = getProductInfo(productId);
      if (productInfo != null) {
        formattedPrice = productInfo.getPrice();
      }
    }
    else {
      formattedPrice = mAmazonIapManager.getPrice(productId);
    }
    return formattedPrice;
  }

  // -------------------------------------------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------------------------------
  // -------------------------------------------------------------------------------------------------------------------
  // AMAZON

  private AmazonIapManager mAmazonIapManager;

  void initAmazonAds() {
  }
}
