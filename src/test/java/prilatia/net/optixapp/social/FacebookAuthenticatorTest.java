/*
 * Checks which address the Facebook listener starts sign-in with for container and network builds.
 * The tests call the listener directly instead of clicking a view.
 */
package prilatia.net.optixapp.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prilatia.net.optixapp.login.LoginActivity;
import prilatia.net.optixapp.venue.VenueRepository;

/**
 * Container and network builds put the fixed id in state instead of the venue's own.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookAuthenticatorTest {

  /**
   * Passes the activity as both host and callback, as LoginActivity does, and calls onClick with a
   * null view.
   */
  private String urlOnClick(VenueRepository venueRepository) {
    LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    new FacebookAuthenticator(activity, activity).loginClickListener(venueRepository).onClick(null);
    return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
  }

  /**
   * The container flag switches to the anonymous page and puts the fixed id in state instead of
   * venue id 7.
   */
  @Test public void containerAppUsesAnonymousSocialPage() {
    assertEquals("https://workspace-app.example/api/auth/web/anonsocial?state=21917:facebookV2",
        urlOnClick(new VenueRepository(true, false, 7)));
  }

  /**
   * A network build keeps the normal page but still puts the fixed id in state instead of 7.
   */
  @Test public void networkAppUsesFixedIdInState() {
    assertEquals("https://workspace-app.example/api/auth/web/social?state=21917:facebookV2",
        urlOnClick(new VenueRepository(false, true, 7)));
  }
}
