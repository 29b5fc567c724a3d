package app.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.conn.ConnectionPoolTimeoutException;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mutable static state shared by all callers; getInstance assigns it, and getClient reads it, so
 * getInstance must run first or client is still null.
 */
public final class CustomHttpClient {

    public static CustomHttpClient instance = null;
    public static AsyncHttpClient client = null;
    public static PersistentCookieStore cookieStore = null;

    /**
     * Encode parameters in a list of http "key=value" string,
     * stripping encoded '=' and line feeds
     *
     * @param params parameters to encode
     * @return encoded parameter string
     */
    public static String encodeParams(Map<String, ?> params) {
        // Builds "k1=v1&k2=v2" in map iteration order; for example {"q":"a b","n":1} gives
        // "q=a+b&n=1", because URLEncoder turns spaces into '+'.
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Skipping happens before the separator is appended, so a null key or value leaves no
            // stray '&'.
            if (entry.getKey() == null || entry.getValue() == null)
                continue;
            if (encodedParams.length() > 0) {
                encodedParams.append("&");
            }
            String k,v;
            try {
                k = URLEncoder.encode(entry.getKey().toString(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // expected to run.
                throw new UnsupportedOperationException(e);
            }

            try {
                v = URLEncoder.encode(entry.getValue().toString(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new UnsupportedOperationException(e);
            }
            String s = String.format("%s=%s", k, v );
            // Encoded '=' and line feeds are removed after encoding; value "x=\n" encodes to
            // "x%3D%0A" and ends up as "x". Because the whole "k=v" pair is scanned, the same
            // stripping also applies to the key.
            s = s.replace("%3D%0A", "");
            s = s.replace("%3D","");
            s = s.replace("%0A","");
            encodedParams.append( s );
        }
        return encodedParams.toString();
    }

    /**
     * adding params to API url string
     *
     * @param url the API url
     * @param params the parameters to pass to API
     * @return return string url+?+parameters
     */
    public static String addParams(String url, Map<String, ? super String> params) {
        // A null map is replaced with an empty ordered one so the fixed parameters can still be
        // added.
        if (params == null) {
            params = new LinkedHashMap<String, Object>();
        }
        // These puts change the caller's map and overwrite any values it already held under the
        // same keys.
        params.put("apikey", "YOUR_API_KEY");
        params.put("appcd", "sampleapp");
        params.put("accapp", "sampleapp");

        url += "?" + encodeParams(params);
        // Only the part before '?' is logged, so the query string with its parameters stays out of
        // the log.
        Log.d("CustomHttpClient", "addParams, url = " + url.substring(0, url.indexOf('?')));

        return url;
    }

    public static String getAbsoluteUrl(String relativeUrl, Map<String, ? super String> params) {
        if (params == null) {
            params = new LinkedHashMap<String, Object>();
        }
        params.put("apikey", "YOUR_API_KEY");
        params.put("appcd", "sampleapp");
        params.put("accapp", "sampleapp");
        // relativeUrl is joined straight after the host with nothing in between, so it has to
        // supply its own leading slash.
        String url = "http://sampleapp.example" + relativeUrl + "?" + encodeParams(params);
        Log.d("CustomHttpClient", "getAbsoluteUrl, url = " + relativeUrl);

        return url;
    }

    /**
     * Each call reapplies the same settings to the shared client: 20 second timeouts and up to 18
     * retries.
     */
    public static AsyncHttpClient getClient() {

        // Set the default timeout variables
        client.setMaxRetriesAndTimeout(18, 20000);
        client.setTimeout(20000);
        client.setConnectTimeout(20000);
        client.setResponseTimeout(20000);
        client.setUserAgent("android-async-http-1.4.9");

        // Retry the request when one of these exceptions is thrown
        AsyncHttpClient.allowRetryExceptionClass(IOException.class);
        AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
        AsyncHttpClient.allowRetryExceptionClass(ConnectTimeoutException.class);
        AsyncHttpClient.allowRetryExceptionClass(UnknownHostException.class);
        AsyncHttpClient.allowRetryExceptionClass(ConnectionPoolTimeoutException.class);

        // Send the stored cookies as a Cookie header
        List<Cookie> cookies = cookieStore == null ? Collections.<Cookie>emptyList() : cookieStore.getCookies();
        String cookieStr = "";
        if (cookies.isEmpty()) {
            Log.i("CustomHttpClient", "getClient, no cookies");
        } else {
            for (int i = 0; i < cookies.size(); i++) {
                // Cookies are joined as "name=value;", so a=1 and b=2 give "a=1;b=2;".
                cookieStr = cookieStr + cookies.get(i).getName() + "=" + cookies.get(i).getValue()+ ";";
            }
            Log.i("CustomHttpClient", "getClient, cookies = " + cookies.size());
        }
        // When there are no cookies, the header is still added, with an empty value.
        client.addHeader("Cookie", cookieStr);

        return client;
    }

    /**
     * Creates the instance and client on the first call, and attaches a persistent cookie store
     * only when a context is given.
     */
    public static CustomHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new CustomHttpClient();
            client = new AsyncHttpClient();
            if(context!=null) {
                cookieStore = new PersistentCookieStore(context);
                client.setCookieStore(cookieStore);
            }

        } else if (cookieStore == null && context != null) {
            // a first call without a context left the client without its cookie store
            cookieStore = new PersistentCookieStore(context);
            client.setCookieStore(cookieStore);
        }
        return instance;
    }


}
