/*
 * Robolectric tests check that SkWebChromeClient passes JavaScript alerts to an OnWebJs handler
 * and file-chooser requests to a chooser listener, then hands the chosen file back. The test class
 * itself serves as both handler and listener, so every callback appends its arguments to `seen`,
 * and each test asserts that whole sequence in order.
 */
package syterix;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.net.Uri;
import android.webkit.*;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkWebChromeClientTest implements OnWebJs, SkWebChromeClient.OnChooserListener {

    /**
     * Call log shared by every callback; it starts empty in each test because JUnit creates a new
     * instance per test.
     */
    private final List<Object> seen = new ArrayList<>();
    /**
     * The array is turned into a list so that assertEquals compares contents rather than array
     * identity; a null result for a cancelled choice stays null.
     */
    private final ValueCallback<Uri[]> files = v -> seen.add(v == null ? null : asList(v));
    private final ValueCallback<Uri> file = seen::add;
    private WebView webView;
    private SkWebChromeClient client;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        webView.setWebChromeClient(new SkWebChromeClient());
        client = (SkWebChromeClient) webView.getWebChromeClient();
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        seen.addAll(asList(view, url, message, result));
        // Returns false, yet the first test still expects the client's onJsAlert to return true.
        return false;
    }

    public void onExecute(String acceptType, String capture) {
        seen.addAll(asList(acceptType, capture));
    }

    /**
     * Builds fake chooser parameters that supply only the mode, the accept types and the capture
     * flag.
     */
    private static WebChromeClient.FileChooserParams params(boolean capture, String... acceptTypes) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return acceptTypes; }
            public boolean isCaptureEnabled() { return capture; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public android.content.Intent createIntent() { return null; }
        };
    }

    @Test
    public void alertsGoToTheHandlerAndAreHandled() {
        JsResult result = new JsResult(null);
        client.SetWebJs(this);
        assertTrue(client.onJsAlert(webView, "u", "hi", result));
        assertEquals(asList(webView, "u", "hi", result), seen);
    }

    @Test
    public void fileChooserHandsJoinedTypesToTheListenerAndTheFileBackOnce() {
        client.setChooserListener(this);
        assertTrue(client.onShowFileChooser(webView, files, params(true, "a/*", null, "", "b/c")));
        client.doCallback("content://f");
        // This second result is expected to be ignored, because the callback has already been
        // used.
        client.doCallback("content://g");
        assertEquals(asList("a/*;b/c;", "capture", asList(Uri.parse("content://f"))), seen);
    }

    @Test
    public void legacyChooserHandsTypesAsGivenAndTheFileBackOnce() {
        client.setChooserListener(this);
        client.openFileChooser(file, "a/*", "camera");
        client.doCallback("content://f");
        client.doCallback("content://g");
        assertEquals(asList("a/*", "camera", Uri.parse("content://f")), seen);
    }

    @Test
    public void noUsableTypeMeansAnyFileAndCancelledChoiceGivesNull() {
        client.setChooserListener(this);
        client.onShowFileChooser(webView, files, params(false, null, ""));
        client.doCallback(null);
        client.openFileChooser(file, "a/*", "");
        client.doCallback(null);
        assertEquals(asList("*/*", "filesystem", null, "a/*", "", null), seen);
    }

    @Test
    public void withoutHandlerOrListenerNothingIsKept() {
        // A no-op receiver lets getResult be read after the client confirms the alert.
        JsResult result = new JsResult(r -> {});
        assertTrue(client.onJsAlert(webView, "u", "hi", result));
        assertTrue(result.getResult());
        // Without a listener the chooser is refused and nothing is logged.
        assertFalse(client.onShowFileChooser(webView, files, params(true, "a/*")));
        client.openFileChooser(file, "a/*", "camera");
        client.doCallback("content://f");
        assertTrue(seen.isEmpty());
    }
}
