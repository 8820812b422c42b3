/*
 * Contract that SkWebChromeClient passes a page's JavaScript alerts to.
 */
package syterix;

import android.webkit.JsResult;
import android.webkit.WebView;

public interface OnWebJs {
    boolean onJsAlert(WebView view, String url, String message, JsResult result);
}
