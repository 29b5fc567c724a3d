/*
 * Chrome client for the web view screen: it passes page load progress to the activity and logs
 * page console output. When loading reaches 100, the web view is shown and the loader is hidden.
 */
package app.listeners;

import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.vallazo.android.ny2c.activity.WebviewActivity;
import util.LogHelper;

public final class WebviewChromeClient extends WebChromeClient {
   public final WebviewActivity activity;

   public WebviewChromeClient(WebviewActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onProgressChanged(WebView view, int progress) {
      // The 0 to 100 value is multiplied by 100, so 45 becomes 4500 and 100 becomes 10000.
      this.activity.self.setProgress(progress * 100);
      if(progress == 100) {
         Log.i("WebviewActivity", "onProgressChanged, load completed, height = " + this.activity._webView.getMeasuredHeight());
         this.activity._webView.setVisibility(View.VISIBLE);
         this.activity._loader.setVisibility(View.GONE);
      }

   }

   @Override
   public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
      StringBuilder message = LogHelper.newBuilder("consoleMessage = ");
      message.append(consoleMessage.message());
      Log.d("WebviewActivity", message.toString());
      // Returning true marks the message as handled, so WebView does not log it itself.
      return true;
   }
}
