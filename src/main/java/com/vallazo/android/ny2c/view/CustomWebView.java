/*
 * Web view that adds query parameters to each URL it loads and copies the HTTP client's session
 * cookies into the WebView cookie store before loading. Callers should set viewWidth and
 * viewHeight before calling loadUrl, because both values are sent as the width and height
 * parameters.
 */
package com.vallazo.android.ny2c.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import app.http.CustomHttpClient;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomWebView extends WebView {

    public Context context;
    public float viewWidth = 0;
    public float viewHeight = 0;

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void loadUrl(String url) {
        if (url == null) return;
        Map<String, String> params = new LinkedHashMap<>();

        // Each check is a plain substring test, so a URL that already contains the marker anywhere
        // keeps its own value and gets no duplicate.
        if (url.indexOf("embed=true") < 0)
            params.put("embed", "true");

        if (url.indexOf("appcd") < 0)
            params.put("appcd", "ny2c");

        if (url.indexOf("accapp") < 0)
            params.put("accapp", "ny2c");

        // The floats are truncated to ints, so 360.7 is sent as "360". With the defaults, both are
        // sent as 0.
        params.put("width", Integer.valueOf((int)viewWidth).toString());
        params.put("height", Integer.valueOf((int)viewHeight).toString());

        // Picks the separator: "page?a=1" becomes "page?a=1&", and "page" becomes "page?".
        if (url.indexOf("?") >= 0) {
            //already has params
            url = url + "&";
        } else {
            url = url + "?";
        }

        CustomHttpClient client = CustomHttpClient.getInstance(this.context);
        String urlParams = client.encodeParams(params);

        url = url + urlParams;
        Log.w("CustomWebView", "loadUrl, url = " + url);

        // hand the HTTP client's session cookies over to the WebView
        for (Cookie cookie : CustomHttpClient.cookieStore.getCookies()) {
            String cookieString = cookie.getName() + "=" + cookie.getValue() + "; " +
                    "Domain=" + cookie.getDomain();

            Log.i("CustomWebView" , "loadUrl, cookie = " + cookie.getName());

            // Each cookie is set under its own domain and carries only its name, value and domain.
            CookieManager.getInstance().setCookie(cookie.getDomain(), cookieString);
        }

        super.loadUrl(url);

    }
}
