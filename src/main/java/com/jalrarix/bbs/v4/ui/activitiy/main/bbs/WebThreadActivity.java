/*
 * Shows one forum thread in a WebView and connects the page's script callbacks and the top-bar
 * menu to native reply, report, favourite and share actions. The thread arrives as a serializable
 * intent extra in preparedCreate. initView then builds the top bar, the WebView and the popup
 * menu, and initData loads the page and syncs the popup's favourite state. The thread object is
 * the shared state: the reply callback rewrites its URL, FavTask flips its favourite flag, and the
 * tasks read its tid. Each network action runs as a CommonTask that shows a loading dialog before
 * the call and dismisses it in onAfterDoInBackgroup.
 */
package com.jalrarix.bbs.v4.ui.activitiy.main.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alaric.norris.aars.bulltip.bullog.BulLog;
import com.jalrarix.bbs.model.Post;
import com.jalrarix.bbs.v4.common.CommonFragmentActivity;
import com.jalrarix.bbs.v4.common.js.JavascriptInterface;
import com.jalrarix.bbs.v4.common.model.ActionItem;
import com.jalrarix.bbs.v4.common.model.Author;
import com.jalrarix.bbs.v4.common.model.Forum;
import com.jalrarix.bbs.v4.common.model.ShareInfo;
import com.jalrarix.bbs.v4.common.task.CommonTask;
import com.jalrarix.bbs.v4.ui.ShareOperation;
import com.jalrarix.bbs.v4.ui.activitiy.WebActivity;
import com.jalrarix.bbs.v4.ui.activitiy.login.LoginActivity;
import com.jalrarix.bbs.v4.ui.activitiy.main.post.WriteActivity;
import com.jalrarix.bbs.v4.ui.view.dialog.SimpleConfirmDialog;
import com.jalrarix.bbs.v4.ui.view.popup.TitlePopup;
import com.jalrarix.bbs.v4.ui.view.topbar.ThreadTopBar;
import com.jalrarix.bbs.v4.ui.view.topbar.TopBar;
import com.jalrarix.core.bean.common.CommonResultInfo;
import com.jalrarix.core.constant.CorePreferences;
import com.jalrarix.core.http.exception.HtppApiException;
import com.jalrarix.core.http.exception.HttpParseException;
import com.jalrarix.core.http.exception.NetworkUnavailableException;
import com.jalrarix.ext.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;

public class WebThreadActivity extends CommonFragmentActivity {
    /**
     * Read from the intent in preparedCreate and dereferenced without a null check by initTopBar,
     * initData and the tasks, so the "thread" extra must be present.
     */
    public com.jalrarix.bbs.v4.common.model.Thread thread;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.webview)
    WebView    webView;
    private TitlePopup         popup;
    private ThreadTopBar       topBar;
    /**
     * Registered with the WebView under the script name "house365js"; page scripts call into the
     * listener below through it.
     */
    private JavascriptInterface house365js;
    /**
     * Callbacks from page script; each one checks login at the moment the user acts rather than
     * when the page loads.
     */
    private JavascriptInterface.OnEventListener listener = new JavascriptInterface.OnEventListener() {
        @Override
        public void onReplyTo(int tid, int pid, String replyFloor, String author, String message) {
            BulLog.d("\ttid" + tid + "\tpid" + pid + "\treplyFloor" + replyFloor + "\tauthor" + author + "\tmessage" + message);
            if(!getApp().isLogin()){
                goToActivity(LoginActivity.class);
            }else {
                Intent starter = new Intent(WebThreadActivity.this, WriteActivity.class);
                try {
                    // Points the thread at the decoded reply floor before it is sent to
                    // WriteActivity. If decoding throws, the trace is printed and the thread keeps
                    // its previous URL.
                    thread.setUrl("http://mbbs.forum.example/app/showthread/"+thread.getTid()+"/"+ URLDecoder.decode(replyFloor,"UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The thread is serialized into the intent, so WriteActivity receives the URL set
                // just above.
                starter.putExtra("thread", thread);
                // With pid 0 no post extra is attached, and WriteActivity gets only the thread.
                if (pid != 0) {
                    Post post = new Post();
                    post.setPid(pid + "");
                    post.setAuthor(new Author(author));
                    post.setMessage(message);
                    starter.putExtra("post", post);
                }
                startActivity(starter);
            }
        }

        @Override
        public void onReportFloor(int tid, final int pid) {
            // Login is checked only after the user confirms, inside the click handler, so a
            // logged-out user still sees the dialog first.
            SimpleConfirmDialog.show(WebThreadActivity.this, "确认要举报该内容吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getApp().isLogin()) {
                        goToActivity(LoginActivity.class);
                    } else {
                        new ReportAsyncTask(WebThreadActivity.this, pid + "").asyncExecute();
                    }
                }
            });
        }
    };

    /**
     * Quietly does nothing for a null thread. FLAG_ACTIVITY_CLEAR_TOP finishes any activities
     * stacked above an existing instance of this activity, so they are not left behind it.
     */
    public static void goToThread(@NonNull Context context, @NonNull com.jalrarix.bbs.v4.common.model.Thread thread_) {
        if (thread_ != null) {
            Intent intent = new Intent(context, WebThreadActivity.class);
            intent.putExtra("thread", thread_);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind so that the bound views exist.
        setContentView(com.jalrarix.bbs.activity.R.layout.v4_activity_bbs_web_thread);
        thread = (com.jalrarix.bbs.v4.common.model.Thread) getIntent().getSerializableExtra("thread");
        ButterKnife.bind(this);
    }

    @Override
    protected void initView() {
        progress = (ProgressBar) findViewById(R.id.progress);
        // Runs before the WebView clients are attached, because onPageStarted and
        // onProgressChanged write to topBar.
        initTopBar();

        house365js = new JavascriptInterface();
        house365js.setOnEventListener(listener);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(house365js, "house365js");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows a loading title until onProgressChanged reaches 100 and clears it.
                topBar.setTitle("正在加载···");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading URLs that WebActivity handles
                // itself. Any other URL falls through to the default, which lets the WebView load
                // it in place.
                return WebActivity.handleSpecialUrl(WebThreadActivity.this, url) ? true : super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                CorePreferences.DEBUG("progress:" + newProgress);
                // At 100 the bar is hidden and the title cleared. Any lower value, for example 40,
                // shows the bar again if it was hidden and sets it to 40, so a second navigation
                // brings the bar back.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                    topBar.setTitle("");
                } else {
                    if (progress.getVisibility() == View.GONE) progress.setVisibility(View.VISIBLE);
                    progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // The menu is created after initTopBar, but the top-bar listener only reads popup when
        // clicked, so the order is harmless. ensurefav, however, needs popup to exist.
        popup = new TitlePopup(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The item position picks the action. Position 0 toggles the favourite and
                // requires login, position 1 shares without a login check, and other positions do
                // nothing.
                switch (position) {
                    case 0:
                        if (getApp().isLogin()) {
                            new FavTask(WebThreadActivity.this).asyncExecute();
                        } else {
                            goToActivity(LoginActivity.class);
                        }
                        break;
                    case 1:
                        new ShareTask(WebThreadActivity.this).asyncExecute();
                }
            }
        });

    }

    private void initTopBar() {
        topBar = (ThreadTopBar) findViewById(com.jalrarix.bbs.activity.R.id.topbar);
        // A Forum is built from the thread's fid and fname only so the top bar can show the
        // thread's board.
        Forum forum = new Forum();
        forum.setFid(thread.getFid() + "");
        forum.setName(thread.getFname());
        topBar.setForum(forum);
        topBar.addRightImage(com.jalrarix.bbs.activity.R.drawable.v4_topbar_icon_menu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.show(v);
            }
        });
        topBar.addWord(TopBar.RIGHT_POSITION, "更多");
        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the back button walks the WebView history before
                // leaving.
                onBackPressed();
            }
        });

        topBar.addSubText(TopBar.LEFT_POSITION, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike back, this finishes the activity at once, skipping the WebView history.
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Dereferences popup, so initView must already have run.
        ensurefav();
        String url = "";
        // A URL stored on the thread, such as a reply-floor URL, takes precedence. With an empty
        // or null URL, the page address is built from the tid alone.
        if (!TextUtils.isEmpty(thread.getUrl()))
            url = thread.getUrl();
        else
            url = "http://mbbs.forum.example/app/showthread/" + thread.getTid();

        CorePreferences.DEBUG(url);

        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited inside the WebView first, and leaves the activity only
        // when there is no history.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void ensurefav() {
        // Only a flag of exactly 1 counts as favourited; 0 or any other value shows the
        // not-favourited state.
        if (thread.getIsfav() == 1) {
            popup.refreshList(true);
        } else {
            popup.refreshList(false);
        }
    }

    /**
     * Toggles the favourite on the server, then mirrors the change locally. Example: with isfav 0
     * it sends "add"; a result of 1 sets isfav to 1, and ensurefav calls refreshList(true).
     */
    private class FavTask extends CommonTask<CommonResultInfo> {

        public FavTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException, IllegalAccessException, InstantiationException {
            // The action is chosen from the current local flag, so the flag must reflect server
            // state for the toggle to go the right way.
            return getApp().getApi().updateUserFavThread(getApp().getUser_2().getUid(), thread.getTid(), thread.getIsfav() == 1 ? "delete" : "add");
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            // On a null result the local flag and the popup are left unchanged, so the menu keeps
            // its last state.
            if (result == null) {
                Toast.makeText(WebThreadActivity.this, com.jalrarix.bbs.activity.R.string.neterror, Toast.LENGTH_SHORT).show();
            } else {
                // The flag flips only on result 1. For other results the server message is still
                // shown and the popup is refreshed from the unchanged flag.
                if (result.getResult() == 1) {
                    //收藏完成，更新本地状态
                    thread.setIsfav(thread.getIsfav() == 1 ? 0 : 1);
                }
                showToast(result.getMsg());
                ensurefav();
            }
        }
    }

    /**
     * Reports one post, identified by its pid string, under the logged-in user's name.
     */
    public class ReportAsyncTask extends CommonTask<CommonResultInfo> {
        String pid;

        public ReportAsyncTask(Context context, String pid) {
            super(context);
            this.pid = pid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        public CommonResultInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException {
            return getApp().getApi().postReport(getApp().getUser_2().getUsername(), pid);
        }

        @Override
        public void onAfterDoInBackgroup(CommonResultInfo result) {
            dismissLoadingDialog();
            // Falls back to a generic message when either the result or its message is null.
            if (result != null && result.getMsg() != null) {
                showToast(result.getMsg());
            } else {
                showToast("未知错误");
            }
        }
    }

    /**
     * Fetches share data for the thread's tid and hands it to ShareOperation.
     */
    class ShareTask extends CommonTask<ShareInfo> {
        public ShareTask(Context context) {
            super(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        public void onAfterDoInBackgroup(ShareInfo shareInfo) {
            dismissLoadingDialog();
            // A null ShareInfo means the request gave nothing usable, so a failure toast is shown
            // instead of opening the share flow.
            if (shareInfo != null) {
                ShareOperation.share("njbbs", WebThreadActivity.this, shareInfo);
            } else {
                showToast("服务器请求失败");
            }
        }

        @Override
        public ShareInfo onDoInBackgroup() throws NetworkUnavailableException, HtppApiException, HttpParseException, JSONException, IOException, IllegalAccessException, InstantiationException {
            return getApp().getApi().getShareInfo(thread.getTid());
        }
    }
}
