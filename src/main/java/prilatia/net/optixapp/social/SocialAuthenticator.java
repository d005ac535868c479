/*
 * Base for sign-in providers: each keeps the host activity and returns a button listener that
 * starts sign-in for the given venue settings.
 */
package prilatia.net.optixapp.social;

import android.app.Activity;
import android.view.View;

import prilatia.net.optixapp.venue.VenueRepository;

public abstract class SocialAuthenticator {
  protected final Activity activity;

  public SocialAuthenticator(Activity activity, SocialCallback callback) {
    this.activity = activity;
  }

  public abstract View.OnClickListener loginClickListener(VenueRepository venueRepository);
}
