/*
 * A single WebView is the whole layout. The page loads into it once, when the activity is created.
 */
package mas.gifcamera.gif;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page, Makeup_Const.PRIVACY_POLICY2.
 */
public class Privacy_Policy_activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(Makeup_Const.PRIVACY_POLICY2);
    }
}
