/*
 * Checks purchases, which answer unpaid unless BillingConnector.allowPurchasesForTests(true) is
 * set; GameCase switches that back off after each test. The tests check the billing errors logged
 * and the exact messages sent to the game.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import games.moisoni.google_iab.BillingConnector;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Purchases, unpaid unless the test allows them. */
public class PurchaseTest extends GameCase {
  /**
   * The list of purchasable objects the game gets once Remove Ads is owned, shorter than the list
   * at launch.
   */
  static final String SHORT = "setPurchasableObjects {\"purchasableObjects\":[\"feedback\",\"more\",\"stories\"]}";

  @Test
  public void everyPurchaseAnswersUnpaidByDefault() throws Exception {
    call("purchaseItem {\"responseSelector\":\"itemBought\",\"object\":\"chainsaw\"}");
    call("purchaseBgr {\"responseSelector\":\"bgrBought\",\"object\":\"bgr2\"}");
    call("removeAds");
    act("removeAds");
    act("removeAdsMenu");
    // Each of the five requests logs one BILLING_UNAVAILABLE, and nothing reaches the game.
    assertEquals(5, Collections.frequency(log("CL/AWESOME"), "BILLING ERROR: BILLING_UNAVAILABLE"));
    assertEquals(List.of(), game());
  }

  @Test
  public void aTestAllowedPurchaseRemovesAdsAndAnOwnedOneCountsAsBought() throws Exception {
    BillingConnector.allowPurchasesForTests(true);
    act("removeAds");
    assertEquals(List.of(SHORT, "extrasUpdated {}", "adsRemoved null"), game());
    // Clears the logs, so each following assertion sees only the messages of the next step.
    ShadowLog.clear();
    call("purchaseItem {\"responseSelector\":\"itemBought\",\"object\":\"chainsaw\"}");
    // Chainsaw already counts as owned, so the game is told itemBought even though billing reports
    // ITEM_ALREADY_OWNED.
    assertTrue(log("CL/AWESOME").contains("BILLING ERROR: ITEM_ALREADY_OWNED"));
    List<String> bought = List.of(SHORT, "itemBought {\"object\":\"chainsaw\"}", "adsRemoved null");
    assertEquals(bought, game());
    ShadowLog.clear();
    act("restorePurchases");
    assertEquals(bought, game());
    start();
    act("showInterstitialForMenu");
    assertTrue(log("CL/AWESOME").contains("User purchased Remove Ads, no ad shown"));
  }
}
