package com.util.luajava;

import android.content.Context;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityWebView extends WebView {
    class UnityWebViewClient extends WebViewClient {
        private Context mActivity;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onWebViewCallBack("lua://onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            onWebViewCallBack("lua://onReceivedError");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String urlString) {
            try {
                // Any failure here, such as an unparsable URL or a missing scheme making strScheme
                // null, is swallowed, and the URL falls through to normal loading.
                final URI uri = URI.create(urlString);
                boolean exitWebview = false;
                boolean isSchemeExists = false;
                String strScheme = uri.getScheme();
                for (int i = 0; i < mJSSchemeList.size(); ++i) {
                    String scheme = mJSSchemeList.get(i);
                    if (strScheme.equals(scheme)) {
                        isSchemeExists = true;
                        break;
                    }
                }

                if (uri != null && isSchemeExists) {
                    // A matching URL is posted as a callback on the UI thread and history is
                    // cleared; returning true keeps the WebView from loading it.
                    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onWebViewCallBack(urlString);
                        }
                    });

                    exitWebview = true;
                    view.clearHistory();
                }

                if (exitWebview) {
                    return true;
                }
            } catch (Exception e) {
            }

            // For other URLs the method waits until a UI-thread task sets the result to false,
            // which lets the WebView load; if the wait is interrupted, true may still be returned
            // and the load is skipped.
            final boolean[] result = {true};
            final CountDownLatch latch = new CountDownLatch(1);
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    result[0] = false;
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                Log.d("UnityWebViewClient", "'shouldOverrideUrlLoading' failed");
            }

            return result[0];
        }
    }

    /**
     * Each loadWebViewUrl call appends to this list and nothing clears it, so schemes from earlier
     * requests stay active and duplicates are possible.
     */
    private List<String> mJSSchemeList = new ArrayList<String>();
    /**
     * Null until a request with a url is read; the full JSON text then serves as the object-name
     * tag for every callback.
     */
    private String webParam = null;

    public UnityWebView(Context context) {
        super(context);

        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setSupportZoom(false);
        getSettings().setDomStorageEnabled(true);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        // The method is looked up by reflection so that API levels without it only log and
        // continue.
        try {
            Method method = getClass().getMethod("removeJavascriptInterface", String.class);
            method.invoke(this, "searchBoxJavaBridge_");
        } catch (Exception e) {
            Log.d("UnityWebView", "This API level do not support `removeJavascriptInterface`");
        }

        setWebViewClient(new UnityWebViewClient());

        setWebChromeClient(new WebChromeClient(){
            @Override
            public void onCloseWindow(WebView window) {
                onWebViewCallBack("lua://web_game_exit");
            }
        });
    }

    private void onWebViewCallBack(String param) {
        LuaCallJavaInterface.SendMessage(webParam,param);
    }

    public void loadWebViewUrl(String param) {
        try
        {
            JSONObject dataParser = new JSONObject(param);
            String analyUrl =  dataParser.getString("url");

            // getString throws JSONException instead of returning null when url is missing, so a
            // request without a url ends in the empty catch.
            if(analyUrl == null)
                return;

            webParam = param;

            // getJSONArray also throws when SchemeList is absent, so webParam is already set but
            // no page is loaded.
            JSONArray analyScheme = dataParser.getJSONArray("SchemeList");

            if(analyScheme != null)
            {
                for(int i=0;i<analyScheme.length();i++)
                {
                    String scheme = analyScheme.getString(i);
                    mJSSchemeList.add(scheme);
                }
            }
            loadUrl(dataParser.getString("url"));
        }
        catch (JSONException ee)
        {

        }
    }

    /**
     * Runs the task immediately on the calling thread.
     */
    public void runOnGLThread(Runnable runnable){
        if(runnable!=null)
        runnable.run();
    }
}
