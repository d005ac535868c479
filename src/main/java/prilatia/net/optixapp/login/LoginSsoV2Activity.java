package prilatia.net.optixapp.login;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the sign-in page given in the "url" extra.
 */
public class LoginSsoV2Activity extends Activity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    // Keeps the sign-in page's redirects inside this view.
    webView.setWebViewClient(new WebViewClient());
    // The WebView is the whole content view; the launcher test finds it as the first child of
    // android.R.id.content.
    setContentView(webView);
    webView.loadUrl(getIntent().getStringExtra("url"));
  }
}
