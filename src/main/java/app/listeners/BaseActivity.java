/*
 * Base screen shared by the app's activities: it builds and tints the toolbar menu, sends each
 * menu and bottom-navigation choice to a screen, and keeps the playback holder in step with
 * navigation. The menu routes to sign-up, sign-in, sign-out, the account page and the network
 * check stop the player and clear the started flag before leaving. setupToolbar needs to run
 * before the menu is created, or the header colors stay 0 and the plain menu without share is
 * used. onPause marks the activity as backgrounded when the process is not in the foreground, and
 * onResume sets up playback again and clears that mark.
 */
package app.listeners;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.art.MenuColorizer;
import app.art.MenuTintTask;
import app.model.UserProfile;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallazo.android.ny2c.R;
import com.vallazo.android.ny2c.activity.LinkviewActivity;
import com.vallazo.android.ny2c.activity.LiveEventsActivity;
import com.vallazo.android.ny2c.activity.MainActivity;
import com.vallazo.android.ny2c.activity.MyDownloadsActivity;
import com.vallazo.android.ny2c.activity.MyHistoryActivity;
import com.vallazo.android.ny2c.activity.SearchActivity;
import com.vallazo.android.ny2c.activity.SettingsActivity;
import com.vallazo.android.ny2c.activity.SigninActivity;
import com.vallazo.android.ny2c.activity.SignupActivity;
import com.vallazo.android.ny2c.activity.WatchlistActivity;
import com.vallazo.android.ny2c.activity.WebviewActivity;
import com.vallazo.android.ny2c.app.KatapyChannelApplication;
import com.vallazo.android.ny2c.services.PlayAudioService;
import playback.PlaybackHolder;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
   /**
    * Set from the header_font color in setupToolbar and used as the menu icon color and the
    * back-arrow tint; it is 0 until then.
    */
   public int headerColor;
   /**
    * Set from the same color resource as headerColor and used as the menu text color.
    */
   public int headerTextColor;
   /**
    * Set true in onPause when the process is not in the foreground, and reset to false in each
    * onResume.
    */
   public Boolean inBackground = Boolean.valueOf(false);
   public String pageName = null;
   /**
    * Non-null only after setupToolbar received a toolbar; together with shareHidden it picks the
    * menu layout.
    */
   public String toolbarTitle = null;
   /**
    * When true, the menu without share is used even if a title is set.
    */
   public Boolean shareHidden = Boolean.valueOf(false);
   /**
    * The menu handler compares this with "signin", "history", "watchlist", "search" and "live"; on
    * a match that item returns false instead of opening the same screen again. The default "base"
    * matches none of them.
    */
   public String currentSection = "base";

   @Override
   public final boolean onCreateOptionsMenu(Menu menu) {
      // The share variant is used only when share is not hidden and a title was stored, for
      // example after setupToolbar(toolbar, false, "News") with shareHidden still false.
      if(this.shareHidden.booleanValue() || this.toolbarTitle == null) {
         this.getMenuInflater().inflate(R.menu.menu_main, menu);
      } else {
         this.getMenuInflater().inflate(R.menu.menu_main_with_share, menu);
      }

      int iconColor = this.headerColor;
      int textColor = this.headerTextColor;
      ViewGroup actionBarView = null;
      // The builder takes the header colors, and each item is colored through
      // MenuColorizer.colorMenuItem before the action bar view is looked up.
      MenuColorizer.MenuColorizerBuilder builder = new MenuColorizer.MenuColorizerBuilder(menu);
      builder.iconColor = iconColor;
      builder.textColor = textColor;
      MenuColorizer colorizer = new MenuColorizer(builder);
      int size = colorizer.menu.size();
      for(int i = 0; i < size; i++) {
         MenuColorizer.colorMenuItem(colorizer.menu.getItem(i), colorizer.itemColor);
      }

      // getIdentifier returns 0 when the framework has no such id, and then the lookup by id is
      // skipped.
      int identifier = this.getResources().getIdentifier("action_bar", "id", "android");
      if(identifier != 0) {
         actionBarView = (ViewGroup)this.findViewById(identifier);
      }

      // Fall back to searching the view tree for the action bar
      if(actionBarView == null) {
         actionBarView = MenuColorizer.findActionBar((ViewGroup)this.findViewById(android.R.id.content).getRootView());
      }

      colorizer.actionBarView = actionBarView;
      if(actionBarView == null) {
         Log.w("MenuColorizer", "Could not find the ActionBar");
      } else {
         // Posting defers the tint until after this method returns; when no action bar view is
         // found, only a warning is logged and the items keep the colors set above.
         actionBarView.post(new MenuTintTask(colorizer, this));
      }

      KatapyChannelApplication.getInstance(this.getApplicationContext()).isSubscribed().booleanValue();
      // Returning true lets the inflated menu be shown.
      return true;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Each branch below handles one menu id and returns; ids that match none are passed to the
      // superclass at the end.
      int itemId = item.getItemId();
      if(itemId == R.id.link_home) {
         Log.i("BaseActivity", "link_home clicked");
         Intent intent = new Intent(this, WebviewActivity.class);
         intent.putExtra("page", "http://www.channel.example/home");
         intent.putExtra("pagenm", "home");
         // navigateUpTo goes to the home page screen and finishes this activity; the player is not
         // stopped on this path.
         this.navigateUpTo(intent);
         return true;
      }

      if(itemId == R.id.link_subscribe) {
         Log.i("BaseActivity", "link_subscribe clicked");
         // The player is destroyed before the screen changes, and playbackStarted is cleared even
         // when no service exists.
         if(PlaybackHolder.playbackService != null) {
            PlaybackHolder.playbackService.destroyPlayer();
         }
         PlaybackHolder.playbackStarted = false;
         this.startActivity(new Intent(this, SignupActivity.class));
         // Finishing removes this screen, so going back from sign-up does not return here.
         this.finish();
         return true;
      }

      if(itemId == R.id.link_signin) {
         // Already on the sign-in screen: returning false leaves the event unhandled and nothing
         // is opened or stopped.
         if("signin".equals(this.currentSection)) {
            return false;
         }

         Log.i("BaseActivity", "link_signin clicked");
         if(PlaybackHolder.playbackService != null) {
            PlaybackHolder.playbackService.destroyPlayer();
         }
         PlaybackHolder.playbackStarted = false;
         this.startActivity(new Intent(this, SigninActivity.class));
         this.finish();
         return true;
      }

      if(itemId == R.id.link_signout) {
         Log.i("BaseActivity", "link_signout clicked");
         if(PlaybackHolder.playbackService != null) {
            PlaybackHolder.playbackService.destroyPlayer();
         }
         PlaybackHolder.playbackStarted = false;
         Intent intent = new Intent(this, SigninActivity.class);
         // Activities above an existing signin screen are removed.
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         this.startActivity(intent);
         this.finish();
         return true;
      }

      if(itemId == R.id.link_account) {
         Log.i("BaseActivity", "link_account clicked");
         // The account page opens only for a signed-in user whose id is set and is not "0";
         // otherwise nothing is stopped or opened and false is returned.
         UserProfile user = KatapyChannelApplication.getInstance(this.getApplicationContext()).user;
         if(user != null) {
            String ktyId = user.ktyId;
            if(ktyId != null && !"0".equals(ktyId)) {
               if(PlaybackHolder.playbackService != null) {
                  PlaybackHolder.playbackService.destroyPlayer();
               }
               PlaybackHolder.playbackStarted = false;
               Intent intent = new Intent(this, WebviewActivity.class);
               intent.putExtra("page", "http://www.channel.example/my-account");
               // This activity is not finished here, so going back returns to this screen.
               intent.putExtra("external_load", true);
               this.startActivity(intent);
               return true;
            }
         }

         return false;
      }

      // Downloads, contact and settings open on top of this screen without stopping playback.
      if(itemId == R.id.link_downloads) {
         Log.i("BaseActivity", "link_downloads clicked");
         this.startActivity(new Intent(this, MyDownloadsActivity.class));
         return true;
      }

      if(itemId == R.id.link_checknetwork) {
         Log.i("BaseActivity", "link_checknetwork clicked");
         if(PlaybackHolder.playbackService != null) {
            PlaybackHolder.playbackService.destroyPlayer();
         }
         PlaybackHolder.playbackStarted = false;
         this.startActivity(new Intent(this, MainActivity.class));
         this.finish();
         return true;
      }

      // History, watchlist, search and live broadcasts each return false when currentSection
      // already names them, so the screen already open is not stacked again.
      if(itemId == R.id.link_history) {
         if("history".equals(this.currentSection)) {
            return false;
         }

         Log.i("BaseActivity", "link_history clicked");
         this.startActivity(new Intent(this, MyHistoryActivity.class));
         return true;
      }

      if(itemId == R.id.link_watchlist) {
         if("watchlist".equals(this.currentSection)) {
            return false;
         }

         Log.i("BaseActivity", "link_watchlist clicked");
         this.startActivity(new Intent(this, WatchlistActivity.class));
         return true;
      }

      if(itemId == R.id.link_search) {
         if("search".equals(this.currentSection)) {
            return false;
         }

         Log.i("BaseActivity", "link_search clicked");
         this.startActivity(new Intent(this, SearchActivity.class));
         return true;
      }

      if(itemId == R.id.link_live_broadcasts) {
         if("live".equals(this.currentSection)) {
            return false;
         }

         Log.i("BaseActivity", "link_live_broadcasts clicked");
         this.startActivity(new Intent(this, LiveEventsActivity.class));
         return true;
      }

      if(itemId == R.id.link_contact) {
         Log.i("BaseActivity", "link_contact clicked");
         Intent intent = new Intent(this, WebviewActivity.class);
         intent.putExtra("page", "http://www.channel.example/contact");
         this.startActivity(intent);
         return true;
      }

      if(itemId == R.id.link_settings) {
         Log.i("BaseActivity", "link_settings clicked");
         this.startActivity(new Intent(this, SettingsActivity.class));
         return true;
      }

      if(itemId == R.id.link_exit) {
         Log.i("BaseActivity", "link_exit clicked");
         // The splash's EXIT path stops both services, cancels the notifications and finishes the task.
         Intent intent = new Intent(this, MainActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.putExtra("EXIT", true);
         this.startActivity(intent);
         return true;
      }

      // Unmatched ids keep the superclass behaviour.
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onPause() {
      // Starts true, so a null process list or a list with no matching entry counts as background.
      boolean isBackground = true;
      super.onPause();
      ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
      List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
      if(processes != null) {
         String packageName = this.getPackageName();
         Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();

         // The app is in the foreground if its process has foreground importance
         while(true) {
            if(!iterator.hasNext()) {
               break;
            }

            ActivityManager.RunningAppProcessInfo info = iterator.next();
            // The process is matched by name against the package name.
            if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.processName.equals(packageName)) {
               isBackground = false;
               break;
            }
         }
      }

      // Only the true case is written here; the flag goes back to false in onResume.
      if(isBackground) {
         Log.i("BaseActivity", "onPause, isApplicationInBackground = true");
         this.inBackground = Boolean.valueOf(true);
      }

   }

   @Override
   public void onResume() {
      Log.i("BaseActivity", "onResume");
      super.onResume();

      try {
         // Both calls share one try: if initService throws, initPlayer is skipped and a message is
         // logged without the exception.
         PlaybackHolder.initService(this.getApplicationContext());
         PlaybackHolder.initPlayer(this.getApplicationContext());
      } catch (Exception e) {
         Log.e("BaseActivity", "onResume: an error occured");
      }

      this.inBackground.booleanValue();
      // Cleared after the playback setup, so every resume ends with the flag false.
      this.inBackground = Boolean.valueOf(false);
   }

   @Override
   public boolean onSupportNavigateUp() {
      Log.i("BaseActivity", "onSupportNavigateUp");
      // The screen is finished here instead of navigating to a parent activity.
      this.finish();
      return false;
   }

   public final void configureBottomNavigation(BottomNavigationView view) {
      int index = 0;
      // The menu view is taken as the first child of the navigation view; any other child type
      // there throws ClassCastException.
      ViewGroup menuView = (BottomNavigationMenuView)view.getChildAt(0);
      try {
         // Turn off the menu view's shifting mode through reflection
         Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
         shiftingMode.setAccessible(true);
         shiftingMode.setBoolean(menuView, false);
         shiftingMode.setAccessible(false);
         for(int i = 0; i < menuView.getChildCount(); i++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView)menuView.getChildAt(i);
            // Setting false and then the item's real state applies each item's checked state again
            // after the mode change.
            itemView.setChecked(false);
            itemView.setChecked(itemView.getItemData().isChecked());
         }
      } catch (NoSuchFieldException | IllegalAccessException e) {
      }

      // For non-subscribers the account tab is set GONE (8) and emptied, so it takes no space;
      // index starts at 0 from its declaration.
      if(!KatapyChannelApplication.getInstance(this.getApplicationContext()).isSubscribed()) {
         ViewGroup itemsView = (BottomNavigationMenuView)view.getChildAt(0);
         for(; index < itemsView.getChildCount(); index++) {
            BottomNavigationItemView itemView = (BottomNavigationItemView)itemsView.getChildAt(index);
            if(itemView.getId() == R.id.action_account) {
               itemView.setVisibility(8);
               itemView.removeAllViews();
            }
         }
      }

      // Each tab opens its screen: home goes home, menu and account open their link folders.
      view.setOnNavigationItemSelectedListener(menuItem -> {
         if(menuItem.getItemId() == R.id.action_home) {
            this.goHome();
            return true;
         }

         Intent intent = new Intent(this, LinkviewActivity.class);
         // Any tab other than home or menu, the account tab included, opens the "account" folder;
         // "mainmenu" is passed as the string "true", not as a boolean.
         intent.putExtra("linkfolder", menuItem.getItemId() == R.id.action_menu ? "menu" : "account");
         intent.putExtra("mainmenu", "true");
         this.startActivity(intent);
         return true;
      });
   }

   public final void goHome() {
      // The player is destroyed and playbackStarted cleared only when a service exists;
      // navigateUpTo then opens the home page and finishes this activity.
      PlayAudioService audioService = PlaybackHolder.playbackService;
      if(audioService != null) {
         audioService.destroyPlayer();
         PlaybackHolder.playbackStarted = false;
      }

      Intent intent = new Intent(this, WebviewActivity.class);
      intent.putExtra("page", "http://www.channel.example/home");
      intent.putExtra("pagenm", "home");
      this.navigateUpTo(intent);
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      int orientation = configuration.orientation;
      // In landscape the window goes fullscreen, and force-not-fullscreen is cleared. Portrait
      // reverses this, and any other value leaves the flags as they are.
      if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
         this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
         this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
         this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public final boolean dispatchTouchEvent(MotionEvent event) {
      // Only ACTION_DOWN is checked. A touch outside the focused text field drops its focus
      // and hides the keyboard.
      if(event.getAction() == MotionEvent.ACTION_DOWN) {
         View focused = this.getCurrentFocus();
         if(focused instanceof EditText) {
            Rect rect = new Rect();
            focused.getGlobalVisibleRect(rect);
            if(!rect.contains((int)event.getRawX(), (int)event.getRawY())) {
               Log.d("focus", "touchevent");
               focused.clearFocus();
               ((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
         }
      }

      // The event always continues to normal dispatch, also when focus was just cleared, so the
      // touched view still receives it.
      return super.dispatchTouchEvent(event);
   }

   public final void hideBackButton() {
      // Does nothing when there is no action bar.
      if(this.getSupportActionBar() == null) {
         ;
      } else {
         // A null indicator resets the up icon to the theme default before up display is turned
         // off.
         this.getSupportActionBar().setHomeAsUpIndicator(null);
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      }
   }

   public final void showBackButton() {
      if(this.getSupportActionBar() == null) {
         ;
      } else {
         // The arrow is tinted with headerColor through SRC_ATOP, so setupToolbar needs to set
         // that color first.
         Drawable drawable = this.getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_24dp);
         drawable.setColorFilter(this.headerColor, PorterDuff.Mode.SRC_ATOP);
         this.getSupportActionBar().setHomeAsUpIndicator(drawable);
         this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
      }
   }

   public final void setupToolbar(Toolbar toolbar, Boolean showBack, String title) {
      // Both colors come from the same header_font resource, so menu icons and text share one
      // color; they are set before the null check, so they are set even when no toolbar is given.
      this.headerColor = ContextCompat.getColor(this.getApplicationContext(), R.color.header_font);
      this.headerTextColor = ContextCompat.getColor(this.getApplicationContext(), R.color.header_font);
      if(toolbar == null) {
         Log.e("BaseActivity", "setupToolbar, toolbar not found");
      } else {
         this.setSupportActionBar(toolbar);
         // The title display is turned off here; the title string is only stored in toolbarTitle.
         this.getSupportActionBar().setDisplayShowTitleEnabled(false);
         this.getSupportActionBar().setDisplayShowHomeEnabled(true);
         // showBack is unboxed, so it must not be null; showBackButton runs after the colors
         // above, so the arrow gets headerColor.
         if(showBack.booleanValue()) {
            this.showBackButton();
         }

         // Stored only when a toolbar exists; a non-null title makes later menu creation use the
         // share layout unless shareHidden is true.
         this.toolbarTitle = title;
      }
   }
}
