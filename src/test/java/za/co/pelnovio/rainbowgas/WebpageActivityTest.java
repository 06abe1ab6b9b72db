/*
 * Checks that WebpageActivity loads the HTML passed in its html extra. Its WebViewClient must load
 * ordinary links in the view, and finish the activity with RESULT_OK when the app's return address
 * is requested.
 */
package za.co.pelnovio.rainbowgas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebpageActivityTest extends AppTest {

    @Test
    public void showsTheBankPageAndFinishesOnlyAtTheReturnAddress() {
        String html = "<html><body><a href=\"https://bank.example/confirm\">Confirm payment</a></body></html>";
        WebpageActivity web = Robolectric.buildActivity(WebpageActivity.class, new Intent().putExtra("html", html)).setup().get();
        WebView webView = web.findViewById(R.id.wvWebPage);
        assertEquals(html, shadowOf(webView).getLastLoadData().data);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // True means the client handled the URL itself. For an ordinary link it loads that URL in
        // the same WebView and keeps the activity open.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://bank.example/confirm"));
        assertFalse(web.isFinishing());
        assertEquals("https://bank.example/confirm", shadowOf(webView).getLastLoadedUrl());

        // The return address ends the flow: the client still returns true, and the activity
        // finishes with RESULT_OK.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://apprainbowgas/"));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }
}
