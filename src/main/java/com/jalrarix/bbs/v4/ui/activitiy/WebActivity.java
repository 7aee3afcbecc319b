package com.jalrarix.bbs.v4.ui.activitiy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalrarix.bbs.activity.R;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.js.JavascriptInterface;
import com.jalrarix.bbs.v4.ui.activitiy.main.MainActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.bbs.WebThreadActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.BigImgActivity;
import com.jalrarix.bbs.v4.ui.view.CustomWebView;
import com.jalrarix.bbs.v4.ui.view.topbar.CommonTopBar;

/** A web page (extras "url" and "title") with the house365js bridge. */
public class WebActivity extends CommonFragmentActivity {

    protected CustomWebView webView;
    private ProgressBar progress;
    private JavascriptInterface jsInterface;

    /**
     * Puts "url" and "title" into the extras; initData loads the url, and initTopBar shows the
     * title.
     */
    public static void goToWeb(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /** Opens the links the app shows itself: a picture of the thread page opens the thread's pictures. */
    public static boolean handleSpecialUrl(Context context, String url) {
        // Only the path is matched, so a query string does not stop a match. For example,
        // "/a/b.JPG?x=1" matches after lowercasing.
        String path = Uri.parse(url).getPath();
        // This only happens on a WebThreadActivity page. It returns true when it has opened the
        // pictures itself, and false when the caller should load the url as usual.
        if (context instanceof WebThreadActivity && path != null
                && path.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp)")) {
            Intent intent = new Intent(context, BigImgActivity.class);
            intent.putExtra("thread", ((WebThreadActivity) context).thread);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        // This must be set before initWebView hands it to addJavascriptInterface and before
        // setJSEventListener is called.
        jsInterface = new JavascriptInterface();
        jsInterface.setOnWebEventListener(new JavascriptInterface.OnWebEventListener() {
            @Override
            public void goBackToHome() {
                Intent intent = new Intent(WebActivity.this, MainActivity.class);
                // CLEAR_TOP returns to the MainActivity already in the back stack and drops the
                // screens above it. This screen also finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        setContentView(R.layout.v4_activity_web);
        initTopBar();
        initWebView();
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    protected void initTopBar() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.topbar);
        topBar.setTitle(getIntent().getStringExtra("title"));
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void initWebView() {
        progress = (ProgressBar) findViewById(R.id.progress);
        webView = (CustomWebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts call the bridge by this name, so renaming it breaks their calls.
        webView.addJavascriptInterface(jsInterface, "house365js");
        // A plain WebViewClient keeps followed links inside this WebView instead of opening an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100, so every new navigation shows it again.
                progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progress.setProgress(newProgress);
            }
        });
    }

    protected void setJSEventListener(JavascriptInterface.OnEventListener listener) {
        jsInterface.setOnEventListener(listener);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and leaves the screen only when no earlier
        // page is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
