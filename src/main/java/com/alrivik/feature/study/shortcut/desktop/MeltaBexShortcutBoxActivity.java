/*
 * Draws a dimmed screen backed by the wallpaper, with a three-column grid of shortcuts and, below
 * it, a card holding an icon, two labels and an action button. Tapping a grid item or the button
 * opens a deep link in BrowserActivity through openDeepLink and then finishes this activity. On
 * one device model the finish comes after 300 ms; elsewhere it is immediate. onCreate builds the
 * whole layout in code and applies the status-bar style. It also schedules the wallpaper save,
 * locks portrait where allowed, and sends a show stat tagged with how the activity was entered.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.BrowserActivity;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.statusbar.StatusBarController;

import hugo.weaving.DebugLog;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

import launch.BundleHelper;

public class MeltaBexShortcutBoxActivity extends AppCompatActivity {

    /**
     * Tint set once in onCreate and used for both the root background and the navigation bar; its
     * ARGB alpha decides how much wallpaper shows through.
     */
    private int overlayColor;

    @Override
    @DebugLog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean hasWallpaper = false;
        // Prefers the wallpaper bitmap held by WelleVex2WidgetManager, and asks WallpaperManager
        // only when there is none. If that throws, no background image is set and the overlay
        // becomes a nearly opaque gray (alpha F2 = 242 of 255) instead of about 30% black (4D = 77
        // of 255).
        Bitmap savedWallpaper = WelleVex2WidgetManager.getSavedWallpaper();
        if (savedWallpaper != null) {
            getWindow().setBackgroundDrawable(new BitmapDrawable(savedWallpaper));
            overlayColor = Color.parseColor("#4D000000");
            hasWallpaper = true;
        } else {
            try {
                Drawable wallpaperDrawable = WallpaperManager.getInstance(this).getDrawable();
                getWindow().setBackgroundDrawable(wallpaperDrawable);
                overlayColor = Color.parseColor("#4D000000");
                hasWallpaper = true;
            } catch (Exception e) {
                overlayColor = Color.parseColor("#F2999999");
            }
        }
        getWindow().setNavigationBarColor(overlayColor);
        FrameLayout rootView = new FrameLayout(this);
        // fitsSystemWindows pads the root by the system bar insets, so the centered content stays
        // clear of the status and navigation bars.
        rootView.setFitsSystemWindows(true);
        rootView.setBackgroundColor(overlayColor);

        RelativeLayout content = new RelativeLayout(this);

        RecyclerView recyclerView = new RecyclerView(this);
        // Three columns; with WRAP_CONTENT width below, the grid's width follows its items plus
        // the 14 dp side padding.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setPadding(
                DimenUtil.dpToPx(14),
                DimenUtil.dpToPx(28),
                DimenUtil.dpToPx(14),
                DimenUtil.dpToPx(4)
        );
        // Items are loaded from ShortcutItemProvider once, at creation; this activity never
        // reloads them.
        ShortcutAdapter adapter = new ShortcutAdapter(ShortcutItemProvider.loadShortcutItems());
        // Clicks go to the static onItemClick with this activity, which opens the item URL and
        // then finishes.
        adapter.setItemClickCallback(item -> onItemClick(this, item));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackground(
                ShapeDrawables.createRoundRect(Color.parseColor("#66ffffff"), 40.0F)
        );
        // Id 3 is the anchor for the card's RelativeLayout.BELOW rule further down, so both values
        // must change together.
        recyclerView.setId(3);
        RelativeLayout.LayoutParams recyclerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        content.addView(recyclerView, recyclerParams);

        LinearLayout bottomCard = new LinearLayout(this);
        bottomCard.setOrientation(LinearLayout.VERTICAL);
        bottomCard.setBackground(
                ShapeDrawables.createRoundRect(Color.parseColor("#66ffffff"), 40.0F)
        );
        bottomCard.setPadding(
                DimenUtil.dpToPx(28),
                DimenUtil.dpToPx(30),
                DimenUtil.dpToPx(28),
                DimenUtil.dpToPx(28)
        );

        LinearLayout topRow = new LinearLayout(this);
        topRow.setOrientation(LinearLayout.HORIZONTAL);
        topRow.setGravity(Gravity.CENTER_VERTICAL);

        ImageView iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.icon_meltabex);
        topRow.addView(iconView, DimenUtil.dpToPx(48), DimenUtil.dpToPx(48));

        LinearLayout labelLayout = new LinearLayout(this);
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        labelLayout.setGravity(Gravity.CENTER_VERTICAL);
        labelLayout.setPadding(DimenUtil.dpToPx(12), 0, 0, 0);

        TextView title = new TextView(this);
        title.setText(ResourceUtil.getString(R.string.MeltaBexShortcutBoxActivity_65ce482b));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        title.setTypeface(Typeface.DEFAULT_BOLD);
        labelLayout.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        TextView subtitle = new TextView(this);
        subtitle.setText(ResourceUtil.getString(R.string.MeltaBexShortcutBoxActivity_cc80e478));
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The subtitle is white at 80% alpha, dimmer than the bold white title.
        subtitle.setTextColor(ColorUtils2.applyAlpha(0.8f, Color.WHITE));
        subtitle.setSingleLine();
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        subtitleParams.topMargin = DimenUtil.dpToPx(2);
        labelLayout.addView(subtitle, subtitleParams);

        topRow.addView(labelLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        TextView actionButton = new TextView(this);
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setText(ResourceUtil.getString(R.string.MeltaBexShortcutBoxActivity_ead86d09));
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTypeface(Typeface.DEFAULT_BOLD);
        actionButton.setBackground(
                ShapeDrawables.createRoundRect(Color.parseColor("#0053FF"), 12.0F)
        );
        actionButton.setOnClickListener(view -> onActionButtonClick(this, view));

        bottomCard.addView(topRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(46)
        );
        actionParams.topMargin = DimenUtil.dpToPx(8);
        bottomCard.addView(actionButton, actionParams);

        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        cardParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dd20);
        cardParams.addRule(RelativeLayout.BELOW, 3);
        cardParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cardParams.setMarginStart(DimenUtil.dpToPx(25));
        cardParams.setMarginEnd(DimenUtil.dpToPx(25));
        content.addView(bottomCard, cardParams);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootParams.gravity = Gravity.CENTER;
        rootView.addView(content, rootParams);

        // Taps that no child consumes reach the root and are handled by FinishClickListener.
        rootView.setOnClickListener(new FinishClickListener(this));
        setContentView(rootView);
        StatusBarController mStatusBarController = new StatusBarController(this);
        StatusBarManager.getInstance().getStatusBarHelper().applyStyle(mStatusBarController);
        // Only when a wallpaper was set as background is saveWallpaper called with this activity,
        // one second after creation through ThreadManager.
        if (hasWallpaper) {
            ThreadManager.executeDelayed(new Runnable() {
                @Override
                public void run() {
                    WelleVex2WidgetManager.saveWallpaper(MeltaBexShortcutBoxActivity.this);
                }
            }, 1000);
        }
        try {
            // Portrait is requested on every API level except 26 (O). Any exception from the
            // request is caught and ignored, so the screen still opens in its default orientation.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception exception) {
            String msg = exception.getMessage();
        }

        // An intent carrying a data URI yields "passive_add"; a missing intent or missing data
        // yields "active_add".
        final String entryType = getIntent() != null && getIntent().getData() != null ? "passive_add" : "active_add";
        // The show stat goes through ThreadManager.execute, so onCreate does not wait on it.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                ShortcutStats.sendShortcutShow(entryType);
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Opens the fixed desktop landing URL, finishes the activity, then queues the banner-click
     * stat. On the delayed path the stat is queued before the activity has finished.
     */
    private static void onActionButtonClick(MeltaBexShortcutBoxActivity activity, View view) {
        activity.openDeepLink("https://apps.example/meltabex/desktop?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7Cqk_enable_gesture%3Atrue&entry=product_meltabex_desktop");
        // OD103 devices finish after a short delay
        if (Build.MODEL.equals("OD103")) {
            // activity.finish runs 300 ms later from a posted runnable, after the BrowserActivity
            // launch has already been requested.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 300);
        } else {
            activity.finish();
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                ShortcutStats.sendBannerClick();
            }
        });
    }

    /**
     * Same flow as onActionButtonClick, but opens the clicked item's URL and sends no click stat.
     */
    private static void onItemClick(MeltaBexShortcutBoxActivity activity, ShortcutItem item) {
        activity.openDeepLink(item.url);
        // OD103 devices finish after a short delay
        if (Build.MODEL.equals("OD103")) {
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 300);
        } else {
            activity.finish();
        }
    }

    /**
     * Launches BrowserActivity with the URL stored under "scan_king_deeplink" in a bundle, and
     * that bundle stored under the extra "META DATA".
     */
    private void openDeepLink(String url) {
        try {
            Intent intent = new Intent(this, BrowserActivity.class);
            // Reuses the launch bundle from BundleHelper when there is one, so its existing keys
            // travel along with the URL; a new bundle is made when it returns null.
            Bundle launchBundle = BundleHelper.getLaunchBundle(this);
            if (launchBundle == null) {
                launchBundle = new Bundle();
            }
            launchBundle.putString("scan_king_deeplink", url);
            intent.putExtra("META DATA", launchBundle);
            startActivity(intent);
        } catch (Throwable th) {
            Log.e("Booter", "startActivity: ", th);
            startActivity(new Intent(this, BrowserActivity.class));
        }
    }
}
