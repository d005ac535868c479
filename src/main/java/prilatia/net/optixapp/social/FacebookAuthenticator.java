/*
 * Builds the click handler for a Facebook login button: on click it picks a web auth URL from the
 * venue repository's state and starts LoginSsoV2Activity with that URL in the "url" extra, using
 * the activity held by the SocialAuthenticator base.
 */
package prilatia.net.optixapp.social;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import prilatia.net.optixapp.login.LoginSsoV2Activity;
import prilatia.net.optixapp.venue.VenueRepository;

public class FacebookAuthenticator extends SocialAuthenticator {
  public FacebookAuthenticator(Activity activity, SocialCallback callback) {
    super(activity, callback);
  }

  @Override public View.OnClickListener loginClickListener(VenueRepository venueRepository) {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        String url;
        // Container and network venues use a fixed numeric state prefix, and container also uses
        // the anonsocial path; only the last branch puts the venue id into state, e.g. venue 42
        // gives "42:facebookV2".
        if (venueRepository.isOptixContainer()) {
          url = "https://workspace-app.example/api/auth/web/anonsocial?state=21917:facebookV2";
        } else if (venueRepository.isNetwork()) {
          url = "https://workspace-app.example/api/auth/web/social?state=21917:facebookV2";
        } else {
          url = "https://workspace-app.example/api/auth/web/social?state=" + venueRepository.getVenueId() + ":facebookV2";
        }
        Intent intent = new Intent(activity, LoginSsoV2Activity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
      }
    };
  }
}
