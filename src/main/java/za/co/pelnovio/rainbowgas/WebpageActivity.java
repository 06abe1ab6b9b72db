/*
 * Displays an HTML page handed over in the "html" extra, titled as a 3D Secure step, with
 * JavaScript on, and finishes with RESULT_OK once the page navigates to a fixed return address.
 * Callers start it for a result, with REQUEST_3DSECURE available as the request code.
 */
package za.co.pelnovio.rainbowgas;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebpageActivity extends AppCompatActivity {
    public static final int REQUEST_3DSECURE = 34;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webpage);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("3D Secure");

        Bundle parameters = this.getIntent().getExtras();

        webView = (WebView)findViewById(R.id.wvWebPage);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The return address is matched as an exact string; every other link loads in this
                // same view rather than in an outside browser.
                if (url.equals("http://apprainbowgas/")) {
                    setResult(RESULT_OK);

                    finish();

                    return true;
                } else {
                    view.loadUrl(url);

                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        // Callers must pass extras holding "html", since parameters is used without a null check.
        String html = parameters.getString("html");

        webView.loadData(html, "text/html", "utf-8");
    }
}
