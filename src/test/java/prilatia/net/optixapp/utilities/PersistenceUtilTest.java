/*
 * Exercises PersistenceUtil against the palette file under Robolectric, which gives each test
 * empty preferences. Tests seed and inspect raw keys through the palette field, so key names and
 * defaults are checked along with behaviour: what sign-out clears, the timed recheck windows,
 * venue location defaults, the SSID set, per-user feed state, access requests and settings flags.
 */
package prilatia.net.optixapp.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.venue.venueLocation.VenueLocation;
import prilatia.net.optixapp.venue.venueLocation.WifiPresence;

@RunWith(RobolectricTestRunner.class)
public class PersistenceUtilTest {
  private final PrilatiaApplication app = (PrilatiaApplication) RuntimeEnvironment.getApplication();
  /**
   * The file APIAuthService reads the user id from, and where these tests seed raw keys.
   */
  private final SharedPreferences palette =
      app.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);

  /**
   * Gives a Unix time in seconds, the unit the check-time keys hold; for example,
   * secondsAgo(21000) is five hours fifty minutes back.
   */
  private long secondsAgo(long seconds) {
    return System.currentTimeMillis() / 1000L - seconds;
  }

  /**
   * Signs in by writing the user id straight to the key that APIAuthService.getUserId reads.
   */
  private void signIn(int userId) {
    palette.edit().putInt("auth_userId", userId).commit();
  }

  /**
   * Fills every kind of stored value, then checks that flush drops the signed-in user's state but
   * keeps device and venue choices.
   */
  @Test public void signOutClearsPerUserStateOnly() {
    PersistenceUtil util = new PersistenceUtil(app);
    signIn(42);
    palette.edit().putString("auth_accessToken", "token").putInt("unread_invoices_count", 2).commit();
    util.setUnreadChatMessageCount(3);
    PersistenceUtil.setUnreadPlansCount(app, 4);
    PersistenceUtil.setOnBoardingDone(app, true);
    PersistenceUtil.setActiveOnBoardingDone(app, false);
    PersistenceUtil.setSwitchingVenueId(app, 5);
    PersistenceUtil.setContactPermissionAgreed(app, true);
    palette.edit().putBoolean(PersistenceUtil.REDUCE_ANIMATION, true).commit();
    PersistenceUtil.finishOnboarding(app);
    PersistenceUtil.selectVenueLocationId(app, 9);
    PersistenceUtil.setWifiSSIDList(app, new ArrayList<>(Collections.singletonList(
        new VenueLocation(9, new WifiPresence(Collections.singletonList("office"))))));
    // Stored under a key built from venue 5, location 9 and the current user 42, so it has to be
    // written while that user is signed in.
    PersistenceUtil.setLastSeenFeedDateForLocation(app, 100L, 5, 9);
    PersistenceUtil.setFireBaseToken(app, "fcm");

    util.flush();

    // flush removes the user id, so the read falls back to the -1 default.
    assertEquals(-1, palette.getInt("auth_userId", -1));
    assertFalse(palette.contains("auth_accessToken"));
    assertEquals(0, util.getUnreadMessageCount());
    assertEquals(0, PersistenceUtil.getUnreadPlansCount(app));
    assertFalse(palette.contains("unread_invoices_count"));
    assertFalse(PersistenceUtil.isOnBoardingDone(app));
    // This was set to false above, so true here shows that flush restores the default.
    assertTrue(PersistenceUtil.isActiveOnBoardingDone(app));
    assertFalse(PersistenceUtil.isInMiddleOfSwitchingVenue(app));
    assertFalse(PersistenceUtil.getContactPermissionAgreed(app));
    assertFalse(PersistenceUtil.getReduceAnimationSetting(app));
    assertTrue(PersistenceUtil.isOnboardingFinished(app));
    assertEquals(9, PersistenceUtil.getSelectedVenueLocationId(app));
    assertEquals(Collections.singleton("office"), PersistenceUtil.getWifiSSIDList(app));
    // The feed key ends in _5_9_42: venue, location and user id.
    assertTrue(palette.contains("last_seen_feed_date_and_venue_5_9_42"));
    assertEquals("fcm", PersistenceUtil.getFireBaseToken(app));

    // flushOnlyUnreadCount clears the three unread counts but keeps the sign-in.
    signIn(42);
    util.setUnreadChatMessageCount(3);
    PersistenceUtil.setUnreadPlansCount(app, 4);
    palette.edit().putInt("unread_invoices_count", 2).commit();
    util.flushOnlyUnreadCount();
    assertEquals(0, util.getUnreadMessageCount());
    assertEquals(0, PersistenceUtil.getUnreadPlansCount(app));
    assertFalse(palette.contains("unread_invoices_count"));
    assertEquals(42, palette.getInt("auth_userId", -1));
  }

  /**
   * Each onboarding flag starts at its default and flips independently of the others.
   */
  @Test public void onboardingFlagsAndSixHourRecheck() {
    assertFalse(PersistenceUtil.isOnboardingWelcomeFinished(app));
    PersistenceUtil.finishOnboardingWelcome(app);
    assertTrue(PersistenceUtil.isOnboardingWelcomeFinished(app));
    assertFalse(PersistenceUtil.isOnboardingFinished(app));
    PersistenceUtil.finishOnboarding(app);
    assertTrue(PersistenceUtil.isOnboardingFinished(app));
    assertFalse(PersistenceUtil.isOnBoardingDone(app));
    PersistenceUtil.setOnBoardingDone(app, true);
    assertTrue(PersistenceUtil.isOnBoardingDone(app));
    assertTrue(PersistenceUtil.isActiveOnBoardingDone(app));
    PersistenceUtil.setActiveOnBoardingDone(app, false);
    assertFalse(PersistenceUtil.isActiveOnBoardingDone(app));

    // With no stored check time a recheck is due. Setting the cancel time to now postpones it, and
    // the reset makes it due again.
    assertTrue(PersistenceUtil.shouldCheckOnBoardingRequirement(app));
    PersistenceUtil.setOnBoardingCancelTime(app);
    assertFalse(PersistenceUtil.shouldCheckOnBoardingRequirement(app));
    PersistenceUtil.resetOnBoardingCheckTime(app);
    assertTrue(PersistenceUtil.shouldCheckOnBoardingRequirement(app));
    // 21000 s back is not yet due and 22000 s back is, so the cutoff lies between them, where six
    // hours (21600 s) falls.
    palette.edit().putLong("last_on_boarding_check_time", secondsAgo(21000)).commit();
    assertFalse(PersistenceUtil.shouldCheckOnBoardingRequirement(app));
    palette.edit().putLong("last_on_boarding_check_time", secondsAgo(22000)).commit();
    assertTrue(PersistenceUtil.shouldCheckOnBoardingRequirement(app));
  }

  /**
   * Same pattern with a twelve-hour window: 43000 s back is inside 43200 s, and 44000 s back is
   * past it.
   */
  @Test public void wrongLocationRecheckAfterTwelveHours() {
    assertTrue(PersistenceUtil.shouldCheckWrongLocationRequirement(app));
    PersistenceUtil.setWrongLocationSwitcherCheckTime(app);
    assertFalse(PersistenceUtil.shouldCheckWrongLocationRequirement(app));
    palette.edit().putLong(PersistenceUtil.WRONG_LOCATION_SWITCHER_CHECK_TIME, secondsAgo(43000))
        .commit();
    assertFalse(PersistenceUtil.shouldCheckWrongLocationRequirement(app));
    palette.edit().putLong(PersistenceUtil.WRONG_LOCATION_SWITCHER_CHECK_TIME, secondsAgo(44000))
        .commit();
    assertTrue(PersistenceUtil.shouldCheckWrongLocationRequirement(app));
  }

  /**
   * The default is the first location, applied when nothing is selected or when the selection is
   * not among the given ids.
   */
  @Test public void defaultVenueLocationIsFirstUnlessAValidOneIsSelected() {
    List<VenueLocation> locations =
        Arrays.asList(new VenueLocation(10, null), new VenueLocation(20, null));
    assertEquals(-1, PersistenceUtil.getSelectedVenueLocationId(app));
    PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, locations);
    assertEquals(10, PersistenceUtil.getSelectedVenueLocationId(app));

    PersistenceUtil.selectVenueLocationId(app, 20);
    PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, locations);
    assertEquals(20, PersistenceUtil.getSelectedVenueLocationId(app));

    // 99 is not in the list, so the call replaces it with the first id, 10.
    PersistenceUtil.selectVenueLocationId(app, 99);
    PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, locations);
    assertEquals(10, PersistenceUtil.getSelectedVenueLocationId(app));

    // An empty list has no first location, so the call throws.
    assertThrows(IllegalStateException.class, () ->
        PersistenceUtil.setDefaultVenueLocationIdIfNotSelectedByUser(app, new ArrayList<>()));
  }

  /**
   * The stored set is the union of all the SSIDs. "office" appears in two locations but is stored
   * once, and location 3, with null presence, adds nothing.
   */
  @Test public void wifiSsidsAreStoredOnceAndNullKeepsThem() {
    ArrayList<VenueLocation> locations = new ArrayList<>(Arrays.asList(
        new VenueLocation(1, new WifiPresence(Arrays.asList("lobby", "office"))),
        new VenueLocation(2, new WifiPresence(Collections.singletonList("office"))),
        new VenueLocation(3, null)));
    PersistenceUtil.setWifiSSIDList(app, locations);
    assertEquals(new HashSet<>(Arrays.asList("lobby", "office")),
        PersistenceUtil.getWifiSSIDList(app));

    // A null list leaves the stored set as it was, while an empty list replaces it with an empty
    // set.
    PersistenceUtil.setWifiSSIDList(app, null);
    assertEquals(2, PersistenceUtil.getWifiSSIDList(app).size());
    PersistenceUtil.setWifiSSIDList(app, new ArrayList<>());
    assertTrue(PersistenceUtil.getWifiSSIDList(app).isEmpty());
  }

  /**
   * Feed state is keyed by venue, location and user. The venue-only key seeded here is the
   * fallback when no such key exists.
   */
  @Test public void feedStateIsScopedByVenueLocationAndUser() {
    signIn(42);
    palette.edit().putLong(PersistenceUtil.LAST_SEEN_FEED_DATE_AND_VENUE + "_5", 100L).commit();
    assertEquals(100L, (long) PersistenceUtil.getLastSeenFeedDateForLocation(app, 5, 9));
    PersistenceUtil.setLastSeenFeedDateForLocation(app, 200L, 5, 9);
    assertEquals(200L, (long) PersistenceUtil.getLastSeenFeedDateForLocation(app, 5, 9));
    assertEquals(100L, (long) PersistenceUtil.getLastSeenFeedDateForLocation(app, 5, 8));

    // The flag reads true until it is set to false for that venue, location and user.
    assertTrue(PersistenceUtil.getHaveSeenLatestFeed(app, 5, 9));
    PersistenceUtil.setHaveSeenLatestFeed(app, 5, 9, false);
    assertFalse(PersistenceUtil.getHaveSeenLatestFeed(app, 5, 9));

    // User 43 sees neither user 42's 200 nor its false flag, only the fallbacks.
    signIn(43);
    assertEquals(100L, (long) PersistenceUtil.getLastSeenFeedDateForLocation(app, 5, 9));
    assertTrue(PersistenceUtil.getHaveSeenLatestFeed(app, 5, 9));
  }

  /**
   * Only one venue-and-user pair is kept. A match needs both ids, and a new request replaces the
   * old pair.
   */
  @Test public void accessRequestMatchesOnlyTheLastVenueAndUserPair() {
    PersistenceUtil.setAccessRequestedInfo(app, 5, 42);
    assertTrue(PersistenceUtil.isAccessRequested(app, 5, 42));
    assertFalse(PersistenceUtil.isAccessRequested(app, 5, 43));
    assertFalse(PersistenceUtil.isAccessRequested(app, 6, 42));
    PersistenceUtil.setAccessRequestedInfo(app, 6, 43);
    assertFalse(PersistenceUtil.isAccessRequested(app, 5, 42));
  }

  /**
   * Checks the settings defaults, and that a null or empty token does not overwrite a stored one.
   */
  @Test public void settingsFlags() {
    assertEquals("", PersistenceUtil.getFireBaseToken(app));
    PersistenceUtil.setFireBaseToken(app, "fcm");
    PersistenceUtil.setFireBaseToken(app, null);
    PersistenceUtil.setFireBaseToken(app, "");
    assertEquals("fcm", PersistenceUtil.getFireBaseToken(app));

    assertFalse(PersistenceUtil.getReduceAnimationSetting(app));
    palette.edit().putBoolean(PersistenceUtil.REDUCE_ANIMATION, true).commit();
    assertTrue(PersistenceUtil.getReduceAnimationSetting(app));

    // Not switching by default; a switching venue id of 0 still counts as switching.
    assertFalse(PersistenceUtil.isInMiddleOfSwitchingVenue(app));
    PersistenceUtil.setSwitchingVenueId(app, 0);
    assertTrue(PersistenceUtil.isInMiddleOfSwitchingVenue(app));
  }
}
