/*
 * Builds the launcher screen by reading this build's container flag, network flag and venue id
 * from resources into a VenueRepository. It then hands that repository to FacebookAuthenticator
 * and sets the returned listener on the Facebook button. The activity passes itself as both the
 * host and the SocialCallback.
 */
package prilatia.net.optixapp.login;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import prilatia.net.optixapp.R;
import prilatia.net.optixapp.social.FacebookAuthenticator;
import prilatia.net.optixapp.social.SocialCallback;
import prilatia.net.optixapp.venue.VenueRepository;

/**
 * The launcher: one button that starts the Facebook sign-in for this build's venue.
 */
public class LoginActivity extends Activity implements SocialCallback {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    final Resources res = getResources();
    final VenueRepository venueRepository = new VenueRepository(
        res.getBoolean(R.bool.is_optix_container), res.getBoolean(R.bool.is_network),
        res.getInteger(R.integer.venue_id));
    findViewById(R.id.facebook_login).setOnClickListener(
        new FacebookAuthenticator(this, this).loginClickListener(venueRepository));
  }
}
