/*
 * Renders an HTML string into a TextView as spanned text by parsing it with Html.fromHtml and an
 * image getter whose callbacks count how many spans have finished loading. displayHtmlText tags
 * the view with the HTML and reuses a cached result if one exists. Otherwise it runs
 * HTMLWorkerThread, which posts a TYPE_SET message to the shared handler. Four static LruCaches
 * keyed by the full HTML string hold the cached text, a completion flag, the span total and the
 * loaded count. When a type 3 load finds every span accounted for, TYPE_INVALIDATE re-parses the
 * HTML, and the next TYPE_SET caches the finished text.
 */
package util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.alaric.norris.aars.bulltip.bullog.BulLog;
import com.jalrarix.bbs.v4.ui.util.UILImageGetter;

public class UniversalHtmlLoader {
    /**
     * Message's types mantained in UHLHandler
     */
    public final static int TYPE_SET = 0;//set the spanned text on the TextView
    public final static int TYPE_INVALIDATE = 1;//all images loaded, rebuild the spanned text
    private static volatile UniversalHtmlLoader mInstance;

    /**
     * LruCache's default sizeOf counts each entry as 1, so these limits are entry counts rather
     * than memory sizes.
     */
    static LruCache<String, CharSequence> SpannedCharSequenceCache = new LruCache<String, CharSequence>(5120);//String CharSequence
    static LruCache<String, Boolean> LoadCompleteMap = new LruCache<String, Boolean>(1024);//String Boolean
    /**
     * Holds the number of spans of every type found after parsing, so style spans count as well as
     * images.
     */
    static LruCache<String, Integer> SpannedStatistics = new LruCache<String, Integer>(512);//String HTML ImageNums
    /**
     * Counts load callbacks, failures included, and is compared against the span total to decide
     * completion.
     */
    static LruCache<String, Integer> SpannedLoadedCounter = new LruCache<String, Integer>(512);//String HTML LoadedNums

    protected UniversalHtmlLoader() {

    }

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static UniversalHtmlLoader getInstance() {
        if (mInstance == null) {
            synchronized (UniversalHtmlLoader.class) {
                if (mInstance == null) {
                    mInstance = new UniversalHtmlLoader();
                }
            }
        }
        return mInstance;
    }

    /**
     * Pairs a TextView with the text to be shown in it.
     */
    public static class WrapObject {
        public TextView mTextView;
        public CharSequence mCharSequence;

        public WrapObject(TextView mTextView, CharSequence mCharSequence) {
            this.mTextView = mTextView;
            this.mCharSequence = mCharSequence;
        }
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that initializes
     * the class. Each message carries its type in arg1, a WrapObject in obj, and the HTML under
     * BUNDLE_KEY_HTML.
     */
    public static Handler UHLHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String HtmlTag = (String) msg.getData().getSerializable(BUNDLE_KEY_HTML);
            WrapObject obj = (WrapObject) msg.obj;
            if (obj != null) {
                TextView mTextView = obj.mTextView;
                switch (msg.arg1) {
                    case TYPE_SET:
                        // The tag check skips a view that has since been given different HTML,
                        // such as a reused list row.
                        if (mTextView != null && mTextView.getTag() != null && mTextView.getTag().equals(HtmlTag)) {
                            mTextView.setText(obj.mCharSequence);
                        }
                        // Text is cached only once loading is complete, so displayHtmlText never
                        // reuses a version with images still pending.
                        if (LoadCompleteMap.get(HtmlTag) != null && LoadCompleteMap.get(HtmlTag) == true) {
                            SpannedCharSequenceCache.put(HtmlTag, obj.mCharSequence);
                        }
                        break;
                    case TYPE_INVALIDATE:
                        // only rebuild if the TextView still shows this HTML
                        if (mTextView != null && mTextView.getTag() != null && mTextView.getTag().equals(HtmlTag)) {
                            // The new worker posts its own TYPE_SET. Because the completion flag
                            // is already true, that result is the one that gets cached.
                            new HTMLWorkerThread(HtmlTag, mTextView).run();
                        }
                        break;
                    default:
                        break;
                }
                BulLog.d("handleMessage:setText", "UHL");
            }
        }
    };

    static class HTMLWorkerThread extends Thread {

        private Context mContext;
        @NonNull
        private TextView mTextView;
        @NonNull
        private String HTML;

        public HTMLWorkerThread(String HTML, TextView mTextView) {
            this.HTML = HTML;
            this.mTextView = mTextView;
            mContext = mTextView.getContext();
        }

        @Override
        public void run() {

            // Callers invoke run() directly, so parsing happens on the caller's thread. Image
            // callbacks may fire during fromHtml or later.
            Spanned resultSpanned = Html.fromHtml(HTML, new UILImageGetter(mTextView, mContext, new UILImageGetter.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(int LoadType) {
                    BulLog.d("fromHtmlonLoadComplete" + LoadType, "UHL");
                    // After completion the counter stops growing, so later runs for the same HTML
                    // leave it unchanged.
                    if (LoadCompleteMap.get(HTML) == null || !LoadCompleteMap.get(HTML)) {
                        Integer count = SpannedLoadedCounter.get(HTML);
                        if (count == null) {
                            SpannedLoadedCounter.put(HTML, 1);
                        } else {
                            SpannedLoadedCounter.put(HTML, ++count);
                        }
                    }
                    // Before the span total is stored, completion cannot be set. For example, with
                    // 2 spans the counter goes 0, 1, 2, and the second callback marks the HTML
                    // complete because 2 <= 2.
                    if (SpannedStatistics.get(HTML) != null && SpannedLoadedCounter.get(HTML) != null) {
                        if (SpannedStatistics.get(HTML).compareTo(SpannedLoadedCounter.get(HTML)) <= 0) {//loaded count reached the span count
                            LoadCompleteMap.put(HTML, true);
                        }
                    }
                    switch (LoadType) {
                        // Only load type 3 triggers a rebuild; other types only update the
                        // counters.
                        case 3:
                            if (LoadCompleteMap.get(HTML) != null && LoadCompleteMap.get(HTML) == true) {
                                Message message = new Message();
                                message.arg1 = TYPE_INVALIDATE;
                                message.obj = new WrapObject(mTextView, mTextView.getText());
                                Bundle mBundle = new Bundle();
                                mBundle.putString(BUNDLE_KEY_HTML, HTML);
                                message.setData(mBundle);
                                UHLHandler.sendMessage(message);
                            }
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onLoadFailed() {
                    // A failed load still raises the counter, so a later successful load can reach
                    // the total. Failures themselves never mark completion or post a rebuild.
                    if (LoadCompleteMap.get(HTML) == null || !LoadCompleteMap.get(HTML)) {
                        Integer count = SpannedLoadedCounter.get(HTML);
                        if (count == null) {
                            SpannedLoadedCounter.put(HTML, 1);
                        } else {
                            SpannedLoadedCounter.put(HTML, ++count);
                        }
                    }
                }
            }), null);
            if (resultSpanned != null) {
                int len = resultSpanned.length();
                // Because getSpans is given Object.class, it returns every span, so the total can
                // exceed the number of images.
                SpannedStatistics.put(HTML, resultSpanned.getSpans(0, len, Object.class).length);
                // Seeds zero only when no count exists yet, keeping counts made by callbacks
                // during parsing or by earlier runs.
                if (SpannedLoadedCounter.get(HTML) == null) {
                    SpannedLoadedCounter.put(HTML, 0);
                }
            }
            BulLog.w("SpannedStatistics" + SpannedStatistics.snapshot());
            BulLog.w("SpannedLoadedCounter" + SpannedLoadedCounter.snapshot());
            BulLog.e("Spanned:" + resultSpanned, "UHL");
            // TYPE_SET is posted even when fromHtml returned null.
            Message message = new Message();
            message.arg1 = TYPE_SET;
            Bundle mBundle = new Bundle();
            mBundle.putString(BUNDLE_KEY_HTML, HTML);
            message.setData(mBundle);
            message.obj = new WrapObject(mTextView, resultSpanned);
            UHLHandler.sendMessage(message);
        }
    }

    public static final String BUNDLE_KEY_HTML = "BUNDLE_KEY_HTML";

    public void displayHtmlText(String HTML, TextView mTextView) {
        if (TextUtils.isEmpty(HTML)) {
            mTextView.setText(HTML);
            return;
        }

        // The tag records which HTML the view currently belongs to; the handler compares it before
        // touching the view.
        mTextView.setTag(HTML);
        if (SpannedCharSequenceCache != null) {
            BulLog.i(SpannedCharSequenceCache.snapshot() + "");
            // TextUtils.isEmpty is also true for null, so a missing entry falls through to
            // parsing.
            if (!TextUtils.isEmpty(SpannedCharSequenceCache.get(HTML))) {
                if (mTextView.getTag() != null && mTextView.getTag().equals(HTML)) {
                    BulLog.e("SpannedCache:setText", "UHL");
                    mTextView.setText(SpannedCharSequenceCache.get(HTML));
                    return;
                }
            }
        }

        // Calling run() executes the worker synchronously on this thread; no new thread is
        // started.
        new HTMLWorkerThread(HTML, mTextView).run();
    }
}
