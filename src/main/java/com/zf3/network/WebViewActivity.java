/*
 * Shows the page named by the intent's url extra in a full-window WebView with JavaScript enabled.
 * After each page finishes loading, it runs the script from the embedJs extra. Links that use the
 * intent scheme are sent to their browser fallback URL inside the same view. The activity finishes
 * as soon as it is paused, so leaving it ends the session.
 */
package com.zf3.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

/** Activity for showing content from web. */
public class WebViewActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        final String url = intent.getStringExtra("url");
        final String embedJs = intent.getStringExtra("embedJs");

        // Window features must be requested before content is set, which happens at the end of
        // onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        WebView web = new WebView(this);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);

        // load the url
        web.loadUrl(url);

        // set web client
        web.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (embedJs.length() > 0) {
                    webView.evaluateJavascript(embedJs, null);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url)
            {
                // for "intent" urls, load their browser fallback url instead, if there is one.
                if (url.startsWith ("intent")) {
                    try {
                        Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        String fallbackUrl = i.getStringExtra ("browser_fallback_url");
                        if (fallbackUrl != null) {
                            view.loadUrl (fallbackUrl);
                        }
                    } catch (URISyntaxException e) {
                        // malformed intent urls are ignored
                    }

                    // Returning true stops the WebView from loading the intent URL itself, even
                    // when there is no fallback.
                    return true;
                }

                // All other URLs load normally in this WebView.
                return false;
            }
        });

        setContentView (web);
    }

    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

}
