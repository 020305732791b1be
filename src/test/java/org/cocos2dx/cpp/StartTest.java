/*
 * Checks launch and prepareAds: the values saved at launch, the config load from the loopback
 * server with its retries, the update dialog and the consent choices. The tests change the served
 * config, the locale or the consent preferences, then check the messages the game gets, the log
 * lines and the dialogs shown.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Launch, prepareAds with the config server, the update check and consent. */
public class StartTest extends GameCase {
  /**
   * ALL followed by REST is the list at launch; an EU user gets "privacy" between the two.
   */
  static final String ALL = "setPurchasableObjects {\"purchasableObjects\":[\"noads\",\"everything\",\"allitems\","
    + "\"geigercounter\",\"chainsaw\",\"stunguntaser\",\"goat\",\"metaldetector\",\"zombie\",";
  static final String REST = "\"feedback\",\"more\",\"stories\"]}";

  @Test
  public void launchStoresTheDeviceValuesConnectsBillingAndTakesTheGamesCalls() throws Exception {
    // A TreeMap sorts the keys, so the saved values can be compared as one string.
    assertEquals("{androidVersion=35, appVersion=2.0.7, banner_height=50.0, consent_askage=0, consent_country=US, "
      + "consent_eu=0, consent_ios14=0, consent_policy_url=https://policy.example/privacy.php?name=Hair%20Trimmer%20Prank, "
      + "consent_prepared=1, consent_usa=1, countryCode=US, has_notch=false, isMetric=0, is_tablet=false, languageCode=en, "
      + "offset_bottom=0.0, offset_top=0.0, pushEnabled=true, pushStatusOS=1, screen_height=470.0}",
      new TreeMap<>(userDefault()).toString());
    assertTrue(log("CL/AWESOME").contains("NO ADS PURCHASED false"));
    call("updatePurchasableObjects");
    assertEquals(List.of(ALL + REST), game());
  }

  @Test
  @Config(qualifiers = "de-rDE")
  public void anEuUserIsOfferedPrivacy() throws Exception {
    call("updatePurchasableObjects");
    assertEquals(List.of(ALL + "\"privacy\"," + REST), game());
  }

  @Test
  public void prepareAdsLoadsTheConfigAndReleasesTheGame() throws Exception {
    start();
    // No dialog is expected, because the game already gave consent through the preference.
    assertEquals(List.of(ALL + REST, "adNetworksReady null"), game());
    assertEquals(null, ShadowDialog.getLatestDialog());
  }

  @Test
  public void anUnreachableConfigServerIsRetriedThenGivenUp() throws Exception {
    // The socket is closed before start(), so the app is pointed at a free port where nothing
    // listens.
    try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      System.setProperty("awesome.config_host", "http://127.0.0.1:" + closed.getLocalPort());
    }
    start();
    for (int retry = 1; retry <= 5; retry++) {
      assertEquals(List.of(), game());
      // Each second of looper time brings one retry; until the fifth one, nothing reaches the
      // game.
      after(1);
    }
    assertTrue(log("CL/AWESOME").contains("Retrying config load, attempt #5"));
    assertEquals(List.of(ALL + REST, "adNetworksReady null"), game());
  }

  @Test
  public void aReplyWithoutCfgReleasesTheGameAtOnce() throws Exception {
    // A reply without cfg releases the game straight away, without any retry.
    served = new JSONObject("{\"config\":{}}");
    start();
    assertEquals(List.of(ALL + REST, "adNetworksReady null"), game());
    assertTrue(log("CL/AWESOME").stream().noneMatch(line -> line.startsWith("Retrying")));
  }

  @Test
  public void aNewerRequiredBuildOffersTheUpdateThenConsent() throws Exception {
    cfg.put("required_build", 20702);
    // prepareAds is sent without the consent preference, so the consent dialog follows the update
    // dialog.
    act("prepareAds");
    Dialog update = ShadowDialog.getLatestDialog();
    assertEquals("App update available!", shadowOf(update).getTitle());
    call("tap Install now");
    assertEquals("market://details?id=org.zalrovan.hairtrimmerprank", started().getDataString());
    assertTrue(log("CL/AWESOME").contains("showConsent"));
    assertTrue(ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void consentGivenByTheGameIsApplied() throws Exception {
    call("pref consent_ads 1");
    call("pref consent_donotsell 1");
    start();
    // The two preferences set above appear in the applied consent, and AppLovin is told about
    // both.
    assertTrue(log("CL/AWESOME").contains("Consent version: 1 - ads: true - analytics: false - do not sell: true"));
    assertTrue(log("AppLovinSdk").containsAll(List.of("setHasUserConsent true", "setDoNotSell true")));
    assertEquals(null, ShadowDialog.getLatestDialog());
  }

  @Test
  public void eachConsentChoiceIsAppliedAndTheGameCanAskAgain() throws Exception {
    act("prepareAds");
    call("tap Personalized ads");
    assertTrue(log("CL/AWESOME").contains("Consent version: 0 - ads: true - analytics: true - do not sell: false"));
    // Index 1, after the purchasable list: the choice releases the game.
    assertEquals("adNetworksReady null", game().get(1));
    act("showConsent");
    call("tap Non-personalized ads");
    act("updateConsent");
    // The second choice is applied by the tap, and then again by updateConsent, so its line
    // appears twice.
    assertEquals(2, log("CL/AWESOME").stream()
      .filter(line -> line.equals("Consent version: 0 - ads: false - analytics: false - do not sell: false")).count());
  }

  @Test
  public void theAdFreeChoiceStartsThePurchaseWhoseFailureBringsConsentBack() throws Exception {
    act("prepareAds");
    Dialog form = ShadowDialog.getLatestDialog();
    call("tap Ad-free");
    assertTrue(log("CL/AWESOME").containsAll(List.of("logEvent: removeads_iap_buy", "BILLING ERROR: BILLING_UNAVAILABLE")));
    // The failed purchase brings back a new consent dialog, not the one that was tapped.
    assertTrue(ShadowDialog.getLatestDialog() != form && ShadowDialog.getLatestDialog().isShowing());
  }
}
