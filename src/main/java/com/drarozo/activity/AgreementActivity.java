/*
 * Shows the privacy page bundled in the app's assets inside a WebView with JavaScript enabled, and
 * closes itself as soon as it stops being visible.
 */
package com.drarozo.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.drarozo.R;
import com.drarozo.base.BaseActivity;

public class AgreementActivity extends BaseActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        webView = (WebView) findViewById(R.id.webview);
        //启用支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/web/privacy.htm");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that leaving the screen discards it, so a return opens a new
        // instance.
        finish();
    }
}
