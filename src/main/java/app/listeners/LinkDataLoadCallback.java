/*
 * Turns a link-list response for LinkviewActivity into LinkItem objects and passes them to
 * setupLinks. The body is HTML-unescaped and parsed as a JSON array of objects, each with "cd",
 * "nm" and "url" strings. The progress spinner is hidden both on success and on failure.
 */
package app.listeners;

import android.text.Html;
import android.util.Log;
import android.view.View;

import app.http.VideoAPIManager;
import app.model.LinkItem;
import util.LogHelper;

import com.vallazo.android.ny2c.activity.LinkviewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LinkDataLoadCallback implements VideoAPIManager.StringListener {
    public final LinkviewActivity activity;

    public LinkDataLoadCallback(LinkviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStringLoaded(String response) {
        Log.i("LinkviewActivity", "loadLinkData, onSuccess");
        String data = Html.fromHtml(response).toString();
        LogHelper.logMessage("loadLinkData, response = ", data, "LinkviewActivity");
        this.activity._progressSpinner.setVisibility(View.GONE);
        Log.i("LinkviewActivity", "parseLinks");
        // setupLinks is called even when parsing fails, with whatever items were read before the
        // error. For example, if the third object lacks "url", getString throws and the list holds
        // the first two; a body that is not an array gives an empty list.
        ArrayList links = new ArrayList();
        try {
            JSONArray linksArray = new JSONArray(data);
            for (int i = 0; i < linksArray.length(); i++) {
                JSONObject link = linksArray.getJSONObject(i);
                links.add(new LinkItem(link.getString("cd"), link.getString("nm"), link.getString("url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("LinkviewActivity", "setupLinks, unable to parse json links");
        }
        this.activity.setupLinks(links);
    }

    @Override
    public final void onStringFailed() {
        // On failure only the spinner is hidden; setupLinks is not called, so no list is built.
        Log.e("LinkviewActivity", "loadLinkData, onFailure");
        this.activity._progressSpinner.setVisibility(View.GONE);
    }
}
