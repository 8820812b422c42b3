/*
 * Routes a page's JavaScript alerts and file-picker requests from WebView to listeners that the
 * host sets. A file request stores WebView's callback, then passes an accept type and a capture
 * mode to OnChooserListener. The host later calls doCallback with a chosen URI string or null,
 * which answers whichever stored callback is pending and clears it. Each callback field holds one
 * request, so a new request replaces an unanswered one.
 */
package syterix;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class SkWebChromeClient extends WebChromeClient {

    private OnWebJs mWebJs;
    public  void SetWebJs(OnWebJs js) {
        this.mWebJs = js;
    }

    /**
     * Always returns true, so WebView shows no dialog of its own; confirming or cancelling result
     * is left to mWebJs; without it, it is confirmed.
     */
    @Override
    public boolean onJsAlert(
             WebView view, String url,  String message, JsResult result) {
        if(mWebJs != null) {
           mWebJs.onJsAlert(view, url, message, result);
        } else {
           result.confirm();
        }
        return true;
    }

    private ValueCallback<Uri[]> mFilePathCallback;
    private ValueCallback<Uri> mUploadFile;
    private OnChooserListener mChooserListener;

    public void setChooserListener(OnChooserListener chooserListener) {
        this.mChooserListener = chooserListener;
    }

    /**
     * If both callbacks are set, the newer-API one is answered first. A null result passes null
     * through. Clearing the field afterwards makes a repeat call do nothing.
     */
    public void doCallback(String result) {
        if (mFilePathCallback != null) {
            if (result != null) {
                mFilePathCallback.onReceiveValue(new Uri[]{Uri.parse(result)});
            } else {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = null;
        } else if (mUploadFile != null) {
            if (result != null) {
                mUploadFile.onReceiveValue(Uri.parse(result));
            } else {
                mUploadFile.onReceiveValue(null);
            }
            mUploadFile = null;
        }
    }

    //legacy openFileChooser API
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Without a listener, the callback is not stored, so it is never answered.
        if (mChooserListener != null) {
            this.mUploadFile = uploadMsg;
            mChooserListener.onExecute(acceptType, capture);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        boolean handled = false;
        // Returning false when no listener is set lets WebView treat the request as unhandled.
        if (mChooserListener != null) {
            this.mFilePathCallback = filePathCallback;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            String acceptType = "";
            for (int i = 0; i < acceptTypes.length; i++) {
                if (acceptTypes[i] == null || acceptTypes[i].length() == 0) {
                    continue;
                }
                acceptType += (acceptTypes[i] + ";");
            }
            if (acceptType.length() == 0) {
                acceptType = "*/*";
            }
            String capture = fileChooserParams.isCaptureEnabled() ? "capture" : "filesystem";
            mChooserListener.onExecute(acceptType, capture);
            handled = true;
        }
        return handled;
    }

    public interface OnChooserListener {
        void onExecute(String acceptType, String capture);
    }
}
