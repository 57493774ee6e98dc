/*
 * Opens an HTTPS address for a host in the in-app web view activity, passing it as the load_url
 * extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import net.zenlevik.isecsp.browser.ISecSPWebview;

public abstract class OAuthLauncher {
  public void openOAuthPage(Activity activity, String host, int port) {
    String url = "https://" + host;
    if (port != 443) url = url + ":" + port;
    Intent intent = new Intent(activity, ISecSPWebview.class);
    intent.putExtra("load_url", url);
    activity.startActivity(intent);
  }
}
