/*
 * Stores app flags, counters, selections, timestamps and per-venue or per-user markers in one
 * SharedPreferences file. An injected instance runs a one-way migration from an older file when it
 * is built, and offers flush methods that clear session data in one editor batch. Most access goes
 * through static helpers that take a Context and reopen the same file by name. Every write uses
 * apply(), so the in-memory value changes at once while the disk write happens in the background.
 * Time checks store epoch seconds taken from AppUtil's calendar and treat -1 as never checked.
 */
package prilatia.net.optixapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.APIAuthService;
import prilatia.net.optixapp.persistence.PersistenceMigration;
import prilatia.net.optixapp.venue.venueLocation.VenueLocation;

/**
 * Wrapper over the "prilatia.net.optixapp.palette" preferences file. Instance methods and static
 * helpers read the same file, so a value written through either is visible to both.
 */
public class PersistenceUtil {

  // KEYS
  public static final String SWITCHING_VENUE_ID = "switching_venue_id";
  /**
   * Of the public keys, flush removes the member-status, switching-venue, reduce-animation and
   * contact-permission entries, but keeps silent mode, feed markers, access requests and the
   * Firebase token.
   */
  public static final String UPDATED_MEMBER_STATUS = "updated_member_status";
  public static final String SILENT_MODE_PERMISSION = "control_silent_mode";
  /**
   * Used as a prefix, with "_venue_location_user" appended per entry; a bare "_venue" suffix is
   * the older form that is still read as a fallback.
   */
  public static final String LAST_SEEN_FEED_DATE_AND_VENUE = "last_seen_feed_date_and_venue";
  public static final String HAVE_SEEN_LATEST_FEED = "have_seen_latest_feed";
  public static final String CONTACT_PERMISSION_AGREED = "contact_permission_agreed";

  /**
   * Only one venue and user pair is held at a time, so a new access request replaces the previous
   * one.
   */
  public static final String ACCESS_REQUESTED_VENUE_ID = "access_requested_venue_id";
  public static final String ACCESS_REQUESTED_USER_ID = "access_requested_user_id";
  /**
   * Read with a default of false and removed by flush.
   */
  public static final String REDUCE_ANIMATION = "reduce_animation";

  /**
   * Flush removes the welcome flag, but the onboarding-finished flag survives it.
   */
  private static final String ONBOARDING_WELCOME_FINISHED = "ONBOARDING_WELCOME_FINISHED";
  private static final String ONBOARDING_FINISHED = "ONBOARDING_FINISHED";
  /**
   * Holds a location id; -1 is the value getters return when nothing is selected.
   */
  private static final String SELECTED_VENUE_LOCATION_ID = "prefs.selected_venue_location_id";
  private static final String UNVERIFIED_PAYMENT_METHOD = "unverified_payment_method";
  private static final String PREF_REGION_UUID = "venue_region_uuid";
  private static final String UNREAD_CHAT_MESSAGE_COUNT = "unread_chat_message_count";
  private static final String UNREAD_INVOICES_COUNT = "unread_invoices_count";
  private static final String UNREAD_PLANS_COUNT = "unread_plans_count";
  /**
   * Holds epoch seconds of the last cancel, or -1 after a reset.
   */
  private static final String LAST_ACTIVE_ON_BOARDING_CHECK_TIME = "last_on_boarding_check_time";
  private static final String WIFI_SSID_LIST = "wifi_ssid_list";
  private static final String ACCEPTED_TERMS_AND_CONDITIONS_VERSION =
      "accepted_terms_and_conditions_version";
  public static final String SELF_ON_BOARDING_FINISHED = "onBoarding_done";
  public static final String ACTIVE_ON_BOARDING_FINISHED = "active_onBoarding_done";
  public static final String WRONG_LOCATION_SWITCHER_CHECK_TIME = "wrong_location_switcher_check_time";
  public static final String FIREBASE_TOKEN = "firebase_token";

  /**
   * Used only by the instance methods; static helpers reach the same file through prefs(Context).
   */
  private final SharedPreferences prefs;

  /**
   * Takes the application rather than an activity, so the preferences file is opened through the
   * app-wide context.
   */
  @Inject public PersistenceUtil(final PrilatiaApplication app) {
    this.prefs = app.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    // Runs on every construction, copying entries from the "PRILATIA_PREFS" file into the palette
    // file before this instance is used.
    PersistenceMigration.migratePrefs(app.getSharedPreferences("PRILATIA_PREFS", Context.MODE_PRIVATE), prefs);
  }

  /**
   * Clears the unread counters, the auth_ profile and token entries, last_check_time and the
   * session flags in one batch. Onboarding-finished, selected location, terms version, Wi-Fi list,
   * region, check times, feed markers and the Firebase token are kept.
   */
  public void flush() {
    final SharedPreferences.Editor editor = prefs.edit();
    editor.remove(UNREAD_CHAT_MESSAGE_COUNT);
    editor.remove(UNREAD_INVOICES_COUNT);
    editor.remove(UNREAD_PLANS_COUNT);
    editor.remove("optix_organization_id");
    editor.remove("auth_userId");
    editor.remove("auth_firstname");
    editor.remove("auth_lastname");
    editor.remove("auth_typeId");
    editor.remove("auth_title");
    editor.remove("auth_city");
    editor.remove("auth_imagePath");
    editor.remove("auth_imageLgPath");
    editor.remove("auth_imageXLgPath");
    editor.remove("auth_phone");
    editor.remove("auth_company");
    editor.remove("auth_memberId");
    editor.remove("auth_memberStatus");
    editor.remove("auth_anonymity");
    editor.remove("auth_accessToken");
    editor.remove("auth_status");
    editor.remove("last_check_time");
    editor.remove(SELF_ON_BOARDING_FINISHED);
    editor.remove(ACTIVE_ON_BOARDING_FINISHED);
    editor.remove(UPDATED_MEMBER_STATUS);
    editor.remove(SWITCHING_VENUE_ID);
    editor.remove(REDUCE_ANIMATION);
    editor.remove(ONBOARDING_WELCOME_FINISHED);
    editor.remove(CONTACT_PERMISSION_AGREED);
    editor.apply();
  }

  /**
   * Clears only the three unread counters, leaving auth and onboarding entries in place.
   */
  public void flushOnlyUnreadCount(){
    final SharedPreferences.Editor editor = prefs.edit();
    editor.remove(UNREAD_CHAT_MESSAGE_COUNT);
    editor.remove(UNREAD_INVOICES_COUNT);
    editor.remove(UNREAD_PLANS_COUNT);
    editor.apply();
  }

  /**
   * Opens the same file name as the constructor; within one process Android returns the same
   * SharedPreferences object for a name, so writes are visible to the instance at once.
   */
  private static SharedPreferences prefs(final Context context) {
    return context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
  }

  public static void finishOnboardingWelcome(Context context) {
    prefs(context).edit().putBoolean(ONBOARDING_WELCOME_FINISHED, true).apply();
  }

  /**
   * Reads false until finishOnboardingWelcome runs, and false again after flush.
   */
  public static boolean isOnboardingWelcomeFinished(Context context) {
    return prefs(context).getBoolean(ONBOARDING_WELCOME_FINISHED, false);
  }

  public static void finishOnboarding(Context context) {
    prefs(context).edit().putBoolean(ONBOARDING_FINISHED, true).apply();
  }

  /**
   * Reads false until finishOnboarding runs; flush does not reset this flag.
   */
  public static boolean isOnboardingFinished(Context context) {
    return prefs(context).getBoolean(ONBOARDING_FINISHED, false);
  }

  public void setUnreadChatMessageCount(int cnt) {
    prefs.edit().putInt(UNREAD_CHAT_MESSAGE_COUNT, cnt).apply();
  }

  /**
   * Returns 0 when nothing is stored or after either flush method.
   */
  public int getUnreadMessageCount() {
    return prefs.getInt(UNREAD_CHAT_MESSAGE_COUNT, 0);
  }

  public static void setUnverifiedPaymentMethod(Context context, boolean show) {
    prefs(context).edit().putBoolean(UNVERIFIED_PAYMENT_METHOD, show).apply();
  }

  /**
   * Reads false until a true value is stored.
   */
  public static boolean getUnverifiedPaymentMethod(Context context) {
    return prefs(context).getBoolean(UNVERIFIED_PAYMENT_METHOD, false);
  }

  /**
   * Removes the region key, so later reads fall back to their own defaults.
   */
  public static void clearVenueRegionUUID(final Context context) {
    prefs(context).edit().remove(PREF_REGION_UUID).apply();
  }

  /**
   * Writes the same key that flushOnlyUnreadCount and flush remove.
   */
  public static void setUnreadPlansCount(Context context, int cnt){
    SharedPreferences preferences = context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(UNREAD_PLANS_COUNT,cnt);
    editor.apply();
  }

  public static int getUnreadPlansCount(Context context){
    SharedPreferences preferences = context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    return preferences.getInt(UNREAD_PLANS_COUNT,0);
  }

  public static void setAcceptedTermsAndConditionsVersion(final Context context,
      final String version) {
    prefs(context).edit().putString(ACCEPTED_TERMS_AND_CONDITIONS_VERSION, version).apply();
  }

  public static String getAcceptedTermsAndConditionsVersion(final Context context) {
    // Returns null when no version has ever been accepted.
    return prefs(context).getString(ACCEPTED_TERMS_AND_CONDITIONS_VERSION, null);
  }

  /**
   * Sets default venueLocationId if it was not selected by user.
   *
   * @throws java.lang.IllegalStateException if venue doesn't have any location.
   */
  public static void setDefaultVenueLocationIdIfNotSelectedByUser(final Context context,
      List<VenueLocation> locations) throws IllegalStateException {
    // Keeps the stored selection only if it matches one of the given locations; otherwise the
    // first location is stored. E.g. stored 7 with ids [3, 5] stores 3, while stored 5 returns
    // unchanged.
    if (prefs(context).contains(SELECTED_VENUE_LOCATION_ID)) {
      // The -1 default is never used here because contains() was checked first.
      final int locationId = prefs(context).getInt(SELECTED_VENUE_LOCATION_ID, -1);
      for (VenueLocation location : locations) {
        if (locationId == location.locationId) {
          return;
        }
      }
    }
    // Runs only when no stored id matched, so an empty list throws even when a selection is
    // stored.
    if (locations.isEmpty()) {
      throw new IllegalStateException("Venue does not have any location.");
    }
    // Uses list order: the first element becomes the default.
    prefs(context).edit().putInt(SELECTED_VENUE_LOCATION_ID, locations.get(0).locationId).apply();
  }

  public static void selectVenueLocationId(final Context context, final int locationId) {
    prefs(context).edit().putInt(SELECTED_VENUE_LOCATION_ID, locationId).apply();
  }

  public static int getSelectedVenueLocationId(final Context context) {
    // Returns -1 when no location has been selected or defaulted.
    return prefs(context).getInt(SELECTED_VENUE_LOCATION_ID, -1);
  }

  public static boolean isOnBoardingDone(final Context context) {
    // Defaults to false, so a missing entry, including after flush, means self onboarding is not
    // done.
    return context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE).getBoolean(SELF_ON_BOARDING_FINISHED, false);
  }

  public static void setOnBoardingDone(final Context context, boolean done) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(SELF_ON_BOARDING_FINISHED, done);
    editor.apply();
  }

  public static boolean isActiveOnBoardingDone(final Context context) {
    // Defaults to true, unlike the self onboarding flag: a missing entry, including after flush,
    // counts as done.
    return context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE).getBoolean(ACTIVE_ON_BOARDING_FINISHED, true);
  }

  public static void setActiveOnBoardingDone(final Context context, boolean done) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(ACTIVE_ON_BOARDING_FINISHED, done);
    editor.apply();
  }

  // The timestamp in the secs
  public static boolean shouldCheckOnBoardingRequirement(final Context context) {
    // Due when nothing was stored (-1) or the stored value is 0, or when more than 21600 seconds
    // have passed. E.g. a last check at 1000 is not due at 22600 but is due at 22601.
    boolean shouldCheck = false;
    long lastCheck = context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE)
        .getLong(LAST_ACTIVE_ON_BOARDING_CHECK_TIME, -1L);
    if (lastCheck > 0) {
      long now = AppUtil.getCalendarInstance(context).getTimeInMillis() / 1000L;
      if (now - lastCheck > TimeUnit.HOURS.toSeconds(6)) {
        shouldCheck = true;
      }
    } else {
      shouldCheck = true;
    }
    return shouldCheck;
  }

  /**
   * Storing -1 makes the next shouldCheckOnBoardingRequirement call return true.
   */
  public static void resetOnBoardingCheckTime(final Context context) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(LAST_ACTIVE_ON_BOARDING_CHECK_TIME, -1L);
    editor.apply();
  }

  /**
   * Stores the current epoch seconds, so the onboarding check is not due again for six hours.
   */
  public static void setOnBoardingCancelTime(final Context context) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(LAST_ACTIVE_ON_BOARDING_CHECK_TIME,
        AppUtil.getCalendarInstance(context).getTimeInMillis() / 1000L);
    editor.apply();
  }

  public static Set<String> getWifiSSIDList(final Context context) {
    // Returns a new empty set when unset; the set Android returns must not be modified, so copy it
    // before changing.
    return context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE).getStringSet(WIFI_SSID_LIST, new HashSet<>());
  }

  /**
   * A null list leaves the stored set untouched, and an empty list stores an empty set. Locations
   * without wifiPresence are skipped, duplicate SSIDs collapse, and the result replaces the whole
   * stored set.
   */
  public static void setWifiSSIDList(final Context context, ArrayList<VenueLocation> wifiLocations) {
    if (wifiLocations == null) return;
    Set<String> list = new HashSet<>();
    for (VenueLocation loc : wifiLocations) {
      if (loc.wifiPresence == null) continue;
      for (String ssid : loc.wifiPresence.getWifiList()) {
        list.add(ssid);
      }
    }
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putStringSet(WIFI_SSID_LIST, list);
    editor.apply();
  }

  public static boolean getUpdatedMemberStatus(final Context context) {
    // Reads false until updatedMemberStatus runs; within this class only flush sets it back.
    return context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE).getBoolean(UPDATED_MEMBER_STATUS, false);
  }

  public static void updatedMemberStatus(Context context) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(UPDATED_MEMBER_STATUS, true);
    editor.apply();
  }

  /**
   * Any id of 0 or more counts as switching; -1 or no entry means not switching.
   */
  public static boolean isInMiddleOfSwitchingVenue(final Context context) {
    return getSwitchingVenueId(context) > -1;
  }

  public static int getSwitchingVenueId(final Context context) {
    return context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE).getInt(SWITCHING_VENUE_ID, -1);
  }

  /**
   * Passing -1 marks the switch as finished, since getSwitchingVenueId treats -1 as none.
   */
  public static void setSwitchingVenueId(Context context, int id) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(SWITCHING_VENUE_ID, id);
    editor.apply();
  }

  public static boolean getSilentModePermission(final Context context) {
    // Defaults to false; flush does not remove this key.
    return context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE).getBoolean(SILENT_MODE_PERMISSION, false);
  }

  public static void setSilentModePermission(final Context context, boolean value) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(SILENT_MODE_PERMISSION, value);
    editor.apply();
  }

  /**
   * Whether the wrong location check is due: true if it never ran or last ran more than
   * 12 hours ago.
   */
  public static boolean shouldCheckWrongLocationRequirement(final Context context) {
    // Like the onboarding check, a stored 0 also counts as never checked; 12 hours is 43200
    // seconds, compared strictly.
    boolean shouldCheck = false;
    long lastCheck = context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE)
        .getLong(WRONG_LOCATION_SWITCHER_CHECK_TIME, -1L);
    if (lastCheck > 0) {
      long now = AppUtil.getCalendarInstance(context).getTimeInMillis() / 1000L;
      if (now - lastCheck > TimeUnit.HOURS.toSeconds(12)) {
        shouldCheck = true;
      }
    } else {
      shouldCheck = true;
    }
    return shouldCheck;
  }

  /**
   * Stores the current epoch seconds, making shouldCheckWrongLocationRequirement false for the
   * next 12 hours.
   */
  public static void setWrongLocationSwitcherCheckTime(final Context context) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(WRONG_LOCATION_SWITCHER_CHECK_TIME,
        AppUtil.getCalendarInstance(context).getTimeInMillis() / 1000L);
    editor.apply();
  }

  /**
   * E.g. venue 4, location 9 and user 12 read "last_seen_feed_date_and_venue_4_9_12"; if that is 0
   * or missing, the older "last_seen_feed_date_and_venue_4" is read, and 0 comes back when neither
   * exists.
   */
  public static Long getLastSeenFeedDateForLocation(final Context context, int vId, int lId) {
    SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE);
    // Adding the user id keeps separate markers for each user on the same device.
    int uId = APIAuthService.getUserId(context);
    Long lastSeen;
    // Getting old saved preference which was saved without locationId just by venueId
    if (prefs.getLong(LAST_SEEN_FEED_DATE_AND_VENUE + "_" + vId + "_" + lId + "_" + uId, 0l) == 0l) {
      lastSeen = prefs.getLong(LAST_SEEN_FEED_DATE_AND_VENUE + "_" + vId, 0l);
    } else {
      lastSeen = prefs.getLong(LAST_SEEN_FEED_DATE_AND_VENUE + "_" + vId + "_" + lId + "_" + uId, 0l);
    }
    return lastSeen;
  }

  /**
   * Writes only the per-location, per-user key; the older venue-only key is left as it was, so it
   * is still read for other locations.
   */
  public static void setLastSeenFeedDateForLocation(final Context context, long date, int vId, int lId) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    int uId = APIAuthService.getUserId(context);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putLong(LAST_SEEN_FEED_DATE_AND_VENUE + "_" + vId + "_" + lId + "_" + uId, date);
    editor.apply();
  }

  public static boolean getHaveSeenLatestFeed(final Context context, int vId, int lId) {
    SharedPreferences prefs = context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE);
    // Defaults to true, so a missing entry means the latest feed counts as seen.
    return prefs.getBoolean(HAVE_SEEN_LATEST_FEED + "_" + vId + "_" + lId + "_" + APIAuthService.getUserId(context), true);
  }

  public static void setHaveSeenLatestFeed(final Context context, int vId, int lId, boolean havSeen) {
    SharedPreferences prefs =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // The key includes the current user id, so a later user on the same device reads the default.
    editor.putBoolean(HAVE_SEEN_LATEST_FEED + "_" + vId + "_" + lId + "_" + APIAuthService.getUserId(context), havSeen);
    editor.apply();
  }

  public static void setFireBaseToken(Context context, String token) {
    // A null or empty token is ignored, so the previously stored token stays.
    if (token == null) return;
    if (token.equals("")) return;
    prefs(context).edit().putString(FIREBASE_TOKEN, token).apply();
  }

  public static String getFireBaseToken(final Context context) {
    // Returns an empty string when no token is stored; flush keeps this entry.
    return prefs(context).getString(FIREBASE_TOKEN, "");
  }

  public static boolean getContactPermissionAgreed(final Context context) {
    return context.getSharedPreferences("prilatia.net.optixapp.palette",
        Context.MODE_PRIVATE).getBoolean(CONTACT_PERMISSION_AGREED, false);
  }

  public static void setContactPermissionAgreed(final Context context, boolean agreed) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(CONTACT_PERMISSION_AGREED, agreed);
    editor.apply();
  }

  /**
   * True only when both stored ids match. With nothing stored both read -1, so a call with -1 and
   * -1 returns true.
   */
  public static boolean isAccessRequested(final Context context, int vId, int uId) {
    SharedPreferences prefs =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    int venId = prefs.getInt(ACCESS_REQUESTED_VENUE_ID, -1);
    int userId = prefs.getInt(ACCESS_REQUESTED_USER_ID, -1);
    return venId == vId && userId == uId;
  }

  /**
   * Both ids go in one batch, so they are applied together.
   */
  public static void setAccessRequestedInfo(final Context context, int vId, int uId) {
    SharedPreferences preferences =
        context.getSharedPreferences("prilatia.net.optixapp.palette", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(ACCESS_REQUESTED_VENUE_ID, vId);
    editor.putInt(ACCESS_REQUESTED_USER_ID, uId);
    editor.apply();
  }

  public static boolean getReduceAnimationSetting(final Context context) {
    // Reads false when unset or after flush.
    return prefs(context).getBoolean(REDUCE_ANIMATION, false);
  }
}
