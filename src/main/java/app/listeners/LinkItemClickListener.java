/*
 * Routes a click on a LinkviewActivity row to a screen chosen first by the item's type and then by
 * its cd. Type "internal" maps four cd values to fixed web pages shown in WebviewActivity, and
 * type "links" opens a nested LinkviewActivity for the folder named by cd. Type "page" maps cd to
 * an in-app activity, and any other type is treated as a URI and opened with ACTION_VIEW. The
 * sign-in, subscribe and sign-out pages first tear down shared playback through PlaybackHolder. A
 * cd that is not matched under "internal" or "page" leaves the click without effect.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.model.LinkItem;
import playback.PlaybackHolder;

import com.vallazo.android.ny2c.activity.ChannelActivity;
import com.vallazo.android.ny2c.activity.LinkviewActivity;
import com.vallazo.android.ny2c.activity.LiveEventsActivity;
import com.vallazo.android.ny2c.activity.MyChurchActivity;
import com.vallazo.android.ny2c.activity.MyHistoryContentActivity;
import com.vallazo.android.ny2c.activity.SearchActivity;
import com.vallazo.android.ny2c.activity.SelectionActivity;
import com.vallazo.android.ny2c.activity.SelectionIndexActivity;
import com.vallazo.android.ny2c.activity.SigninActivity;
import com.vallazo.android.ny2c.activity.SignupActivity;
import com.vallazo.android.ny2c.activity.WatchlistActivity;
import com.vallazo.android.ny2c.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.List;

public final class LinkItemClickListener implements AdapterView.OnItemClickListener {
    public final LinkviewActivity activity;
    /**
     * The list is indexed by the clicked position, so it must keep the same order as the rows
     * shown.
     */
    public final List links;

    public LinkItemClickListener(LinkviewActivity activity, ArrayList links) {
        this.activity = activity;
        this.links = links;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        String url;
        Intent intent;
        Log.i("LinkviewActivity", "setupLinks, click");
        LinkItem item = (LinkItem) this.links.get(position);
        String type = item.type;
        String cd = item.cd;
        // An unmatched cd leaves url null, and the click does nothing. The return also keeps
        // "internal" out of the final branch, where it would otherwise be parsed as a URI.
        if (type.equals("internal")) {
            Intent i;
            url = null;
            if (cd.equals("privacy")) {
                url = "http://channel.example/privacy-policy";
            } else if (cd.equals("terms")) {
                url = "http://channel.example/terms-of-use";
            } else if (cd.equals("eula")) {
                url = "http://channel.example/end-user-license-agreement";
            } else if (cd.equals("contact")) {
                url = "http://channel.example/contact";
            }
            if (url != null) {
                i = new Intent(this.activity, WebviewActivity.class);
                i.putExtra("page", url);
                this.activity.startActivity(i);
            }
            return;
        }
        // A type that is neither "links" nor "page" reaches the last else as a URI string; for
        // example, a type holding a web address is handed to whatever app handles ACTION_VIEW for
        // it.
        if (!type.equals("links")) {
            if (type.equals("page")) {
                if (cd.equals("home")) {
                    Log.i("LinkviewActivity", "link_home clicked");
                    // This starts ChannelActivity and then calls navigateUpTo toward it, which
                    // finishes this activity. The return skips the shared startActivity at the
                    // end, so ChannelActivity is not started a second time.
                    Intent i = new Intent(this.activity, ChannelActivity.class);
                    this.activity.startActivity(i);
                    this.activity.navigateUpTo(new Intent(this.activity, ChannelActivity.class));
                    return;
                }
                if (cd.equals("signin")) {
                    Log.i("LinkviewActivity", "link_signin clicked");
                    // The shared player is destroyed only if the service exists, but
                    // playbackStarted is cleared in every case. The subscribe and signout branches
                    // repeat the same two steps.
                    if (PlaybackHolder.playbackService != null) {
                        PlaybackHolder.playbackService.destroyPlayer();
                    }
                    PlaybackHolder.playbackStarted = false;
                    intent = new Intent(this.activity, SigninActivity.class);
                } else if (cd.equals("subscribe")) {
                    Log.i("LinkviewActivity", "link_subscribe clicked");
                    if (PlaybackHolder.playbackService != null) {
                        PlaybackHolder.playbackService.destroyPlayer();
                    }
                    PlaybackHolder.playbackStarted = false;
                    intent = new Intent(this.activity, SignupActivity.class);
                } else if (cd.equals("signout")) {
                    Log.i("LinkviewActivity", "link_signout clicked");
                    if (PlaybackHolder.playbackService != null) {
                        PlaybackHolder.playbackService.destroyPlayer();
                    }
                    PlaybackHolder.playbackStarted = false;
                    intent = new Intent(this.activity, SigninActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, a SigninActivity already in the task is
                    // brought forward and the activities above it are cleared. This branch starts
                    // its own intent and returns, so it skips the shared start below.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity(intent);
                    return;
                } else if (cd.equals("search")) {
                    Log.i("LinkviewActivity", "link_search clicked");
                    intent = new Intent(this.activity, SearchActivity.class);
                } else if (cd.equals("live")) {
                    Log.i("LinkviewActivity", "link_live_broadcasts clicked");
                    intent = new Intent(this.activity, LiveEventsActivity.class);
                } else if (cd.equals("history")) {
                    Log.i("LinkviewActivity", "link_history clicked");
                    intent = new Intent(this.activity, MyHistoryContentActivity.class);
                } else if (cd.equals("watchlist")) {
                    Log.i("LinkviewActivity", "link_watchlist clicked");
                    intent = new Intent(this.activity, WatchlistActivity.class);
                } else if (cd.equals("mychurch")) {
                    Log.i("LinkviewActivity", "link_mychurch clicked");
                    intent = new Intent(this.activity, MyChurchActivity.class);
                } else {
                    // The cd values recent, popular, featured, tribute and all open
                    // SelectionActivity; categories, boroughs and celebrities open
                    // SelectionIndexActivity; any other cd returns without navigating. Both
                    // targets receive cd as the "cd" extra.
                    if (!cd.equals("recent") && !cd.equals("popular") && !cd.equals("featured")
                            && !cd.equals("tribute") && !cd.equals("all")) {
                        if (cd.equals("categories") || cd.equals("boroughs") || cd.equals("celebrities")) {
                            Log.i("LinkviewActivity", "link_selectionindex clicked, cd = " + cd);
                            intent = new Intent(this.activity, SelectionIndexActivity.class);
                        } else {
                            return;
                        }
                    } else {
                        Log.i("LinkviewActivity", "link_selection clicked, cd = " + cd);
                        intent = new Intent(this.activity, SelectionActivity.class);
                    }
                    intent.putExtra("cd", cd);
                }
            } else {
                // Uri.parse does not validate its input, so a type that no app can handle only
                // fails at startActivity, which then throws ActivityNotFoundException.
                // FLAG_ACTIVITY_NEW_TASK launches the handler as a new task.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(type));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            Log.i("LinkviewActivity", "links item clicked, cd = " + cd);
            // "mainmenu" is put as the string "false", not as a boolean, so the receiving activity
            // has to read it as a string.
            intent = new Intent(this.activity, LinkviewActivity.class);
            intent.putExtra("linkfolder", cd);
            intent.putExtra("mainmenu", "false");
        }
        // This is the one start point for every branch that did not return earlier.
        this.activity.startActivity(intent);
    }
}
