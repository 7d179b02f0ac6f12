/*
 * Shows a news or notice detail page in a WebView and, when launched with the flag extra set,
 * downloads tapped links to external storage instead of following them. initParams reads the
 * intent extras, builds the page address when a titleId is given, configures the WebView and loads
 * the page, so webView must already be set by findView. Link taps reach the WebViewClient, which
 * either calls downloadFile or navigates. downloadFile runs the request on OkHttp's worker thread
 * and reports the outcome through handler, which shows a toast.
 */
package com.melriza.hsgjj.ui.sy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.melriza.hsgjj.R;
import com.melriza.hsgjj.common.Base.BaseActivity;
import com.melriza.hsgjj.common.Net.NetApi;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class XwdtmxActivity extends BaseActivity {
    public static final String TAG = "XwdtmxActivity";
    private WebView webView;
    private String contentlink;
    private String titleId;
    private String title;
    /**
     * When true, every link tap is treated as a file download instead of navigation; read from the
     * "flag" extra, default false.
     */
    private boolean flag = false;
    private String classification;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(XwdtmxActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(XwdtmxActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected void initParams() {
        showBackwardView(true);
        showForwardView(true);

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        flag = intent.getBooleanExtra("flag",false);
        setTitle(title);
        //新闻动态和公告信息详细
        if (intent.hasExtra("titleId")) {
            titleId = intent.getStringExtra("titleId");
            // The address is the gateway form of the fixed news URL, then the public fields for
            // code 5501, then the titleId parameter; without a titleId extra, contentlink stays
            // null.
            contentlink = NetApi.toGateway("https://service.fund.example/miapp/APPHS.APPDynamicNews.html/gateway")+api.getPublicFieldForWsdc("5501")+"&titleId=" + titleId;
        }
        webView.getSettings().setSupportZoom(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.freeMemory();
        // JavaScript, window opening and DOM storage are enabled so script-driven pages render.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.requestFocus();
        webView.loadUrl(contentlink);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("下载路径",url);
                // In download mode the tapped URL is fetched directly, and the method returns
                // true, so the WebView stays on the current page.
                if (flag) {
                    Toast.makeText(XwdtmxActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
                    downloadFile(url);
                } else {
                    try {
                        // http and https links load in this same WebView so browsing stays inside
                        // the activity; returning true tells the WebView the load is handled here.
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url);
                            return true;
                        }
                        // Any other scheme, such as tel: or mailto:, goes to whichever installed
                        // app can view it.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                        startActivity(intent);
                    } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        // Returning false hands the URL back to the WebView to load itself.
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // The posted runnable runs after initParams returns, loading the same address again once
        // the clients above are installed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(contentlink);
            }
        });
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.newsWebView);
    }

    @Override
    protected void onForward() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; only when there is no earlier page does the key
        // reach the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 使用okhttp下载文件
     *
     * @param url
     */
    private void downloadFile(String url) {
        // Captured so the success path can log total elapsed milliseconds.
        final long startTime = System.currentTimeMillis();
        Log.i("DOWNLOAD", "startTime=" + startTime);
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call = new OkHttpClient().newCall(request);
        // enqueue runs the request off the main thread, so the callbacks touch no views and post
        // to handler instead.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD", "download failed1");
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx responses become an exception so they take the same failure path
                        // as write errors.
                        throw new IOException("HTTP " + response.code());
                    }
                    String sd = Environment.getExternalStorageDirectory().getAbsolutePath();//获取sd卡根目录
                    // The file name is the URL text after the last slash, e.g.
                    // ".../files/guide.pdf" is saved as guide.pdf in the external storage root; a
                    // file with that name is overwritten.
                    sink = Okio.buffer(Okio.sink(new File(sd, url.substring(url.lastIndexOf("/") + 1))));
                    // Streams the whole response body into the file.
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD", "download success");
                    handler.sendEmptyMessage(2);
                    Log.i("DOWNLOAD", "totalTime=" + (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                    Log.i("DOWNLOAD", "download failed2");
                } finally {
                    // Runs on every path, so the sink and the response are released even when
                    // writing fails partway.
                    if (sink != null) {
                        sink.close();
                    }
                    response.close();
                }
            }
        });
    }
}
