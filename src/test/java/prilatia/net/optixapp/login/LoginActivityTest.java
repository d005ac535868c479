/*
 * Runs the whole sign-in start under Robolectric. It builds the launcher, clicks its Facebook
 * button and checks that the started intent targets LoginSsoV2Activity with the venue's sign-in
 * address in its "url" extra. It then launches that same intent and checks that the web view
 * loaded the same address.
 */
package prilatia.net.optixapp.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prilatia.net.optixapp.R;

/**
 * The app's start: the launcher's Facebook button opens the venue's sign-in page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

  @Test public void facebookButtonOpensVenueSignInPage() {
    LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
    launcher.findViewById(R.id.facebook_login).performClick();

    Intent started = shadowOf(launcher).getNextStartedActivity();
    assertEquals(LoginSsoV2Activity.class.getName(), started.getComponent().getClassName());
    // Expects the venue's own id, followed by ":facebookV2", as in a build that is neither
    // container nor network.
    String url = "https://workspace-app.example/api/auth/web/social?state="
        + launcher.getResources().getInteger(R.integer.venue_id) + ":facebookV2";
    assertEquals(url, started.getStringExtra("url"));

    LoginSsoV2Activity signIn =
        Robolectric.buildActivity(LoginSsoV2Activity.class, started).setup().get();
    // LoginSsoV2Activity sets the WebView itself as its content view, so it is the first child of
    // the content frame.
    WebView webView =
        (WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    System.out.println("Sign-in page loaded: " + shadowOf(webView).getLastLoadedUrl());
  }
}
