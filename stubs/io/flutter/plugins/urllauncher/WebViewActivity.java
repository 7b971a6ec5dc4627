// Stand-in for the url_launcher plugin's WebViewActivity (compile only: the app never opens it).
package io.flutter.plugins.urllauncher;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
