/*
 * Builds and shows the reading-preference dialog and saves the chosen type. show creates a
 * UserPreferenceView, wraps it in a PlatformDialog, layers a skin-aware image under the content
 * and wires listeners: item selections restyle the title view, a title click with a chosen type
 * runs PreferenceSubmitTask, and cancel or dismiss log events and notify the caller. The dialog
 * and view live in fields that the nested listeners read through the static accessors.
 * savePreference saves a type without any dialog and records whether the save succeeded.
 */
package com.uc.application.novel.userpreference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import b60.SkinAware;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TopCropImageWidget;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.alrivik.feature.readingcenter.operate.dialog.UserPreferenceListener;

import app.service.api.EventService;
import app.service.api.TrackerService;
import listener.ListenerRegistry;
import preference.PreferenceStore;
import locator.ServiceLocator;
import fv2.KeyValueStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class UserPreferenceHelper implements SkinAware {
   /**
    * Maps gender names to the same codes the preference items bind: male 1, female 2.
    */
   public static final HashMap<String, Integer> GENDER_CODES = new HashMap<String, Integer>() {
      {
         this.put("male", 1);
         this.put("female", 2);
      }
   };
   private PlatformDialog dialog;
   private FrameLayout bgContainer;
   private UserPreferenceView preferenceView;

   public UserPreferenceHelper() {
      super();
   }

   /**
    * Static accessors let the anonymous listeners below read the fields set in show; they return
    * null before show runs.
    */
   static PlatformDialog getDialog(UserPreferenceHelper helper) {
      return helper.dialog;
   }

   static UserPreferenceView getPreferenceView(UserPreferenceHelper helper) {
      return helper.preferenceView;
   }

   public static void savePreference(@UserPreferenceHelper.UserPreferenceType int preferenceType) {
      // Save in the background, then report the result back on the posting thread
      ServiceLocator.get(TrackerService.class).postDelayed(new Runnable() {
         public void run() {
            boolean saved = PreferenceStore.save(preferenceType);
            ServiceLocator.get(TrackerService.class).post(new Runnable() {
               public void run() {
                  if (saved) {
                     // On success the user id and the type as a string, e.g. "2", go to
                     // upload-result listeners, then the record flag is set to true.
                     ListenerRegistry.getDispatcher(AccountManagerApi.UploadResultListener.class).onUploadSuccess(ServiceLocator.get(AccountManagerApi.class).getUserId(), String.valueOf(preferenceType));
                     KeyValueStore.putBoolean("have_record_user_preference", true);
                  } else {
                     // A failed save writes false, so the flag never claims a record that was not
                     // stored.
                     KeyValueStore.putBoolean("have_record_user_preference", false);
                  }

               }
            });
         }
      });
   }

   public void show(Context context, final @Nullable DismissCallback dismissCallback) {
      this.preferenceView = new UserPreferenceView(context);
      PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
      builder.setTitle("选择阅读喜好");
      builder.setMessage("有助于更快找到喜欢的书哦～");
      builder.setRequestCode(2202);
      // The confirm button has no listener of its own; submission is driven by the title view
      // click below.
      builder.setPositiveButton("确定", null);
      builder.setNegativeButton("取消", new PreferenceCancelListener(this));
      builder.setCustomView(this.preferenceView);
      this.dialog = builder.build();
      this.dialog.setCanceledOnTouchOutside(false);
      this.dialog.getTitleView().setOnClickListener(new View.OnClickListener() {
         @SuppressLint({"WrongConstant"})
         public void onClick(View v) {
            UserPreferenceHelper helper = UserPreferenceHelper.this;
            int selectType = getPreferenceView(helper).getSelectType();
            // 0 is the view's initial type, so a click before any item is chosen does nothing.
            if (selectType != 0) {
               PlatformDialog currentDialog = getDialog(helper);
               // The task gets the dialog so it can dismiss it once the save succeeds.
               ServiceLocator.get(TrackerService.class).postDelayed(new PreferenceSubmitTask(selectType, currentDialog));
            }

         }
      });
      Window window = this.dialog.getWindow();
      // The window or the content's first child may be missing or of another type; then no
      // background layer is added.
      if (window != null) {
         ViewGroup vc = (ViewGroup)window.getDecorView().findViewById(android.R.id.content);
         if (vc != null && vc.getChildCount() > 0) {
            View childAt = vc.getChildAt(0);
            // Insert a decorative background layer behind the dialog content
            if (childAt instanceof RelativeLayout) {
               this.bgContainer = new FrameLayout(context);
               android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
               // Rules 5 to 8 are RelativeLayout's ALIGN_LEFT, ALIGN_TOP, ALIGN_RIGHT and
               // ALIGN_BOTTOM, so the layer matches the bounds of the view with id R.id.content.
               layoutParams.addRule(6, R.id.content);
               layoutParams.addRule(5, R.id.content);
               layoutParams.addRule(7, R.id.content);
               layoutParams.addRule(8, R.id.content);
               this.bgContainer.setLayoutParams(layoutParams);
               ((RelativeLayout)childAt).addView(this.bgContainer, 0, layoutParams);
               UserPreferenceBgView bgView = new UserPreferenceBgView(context);
               android.widget.FrameLayout.LayoutParams bgViewLP = new android.widget.FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.MATCH_PARENT, android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
               this.bgContainer.addView(bgView, bgViewLP);
            }
         }
      }

      // A cancel logs the same close event as the cancel button; outside touches were turned off
      // above.
      this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
         public void onCancel(DialogInterface dialog) {
            ServiceLocator.get(EventService.class).trackClick("page_main", "page_main", "prefer_collect_wnd_close", null);
         }
      });
      this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         public void onDismiss(DialogInterface dialog) {
            // Undoes the skin registration made just before show, whichever way the dialog closes.
            SkinHelper.unregisterSkinListener(context, UserPreferenceHelper.this);
            // A non-null callback must also be a UserPreferenceListener, since it is cast to one
            // before onComplete is called.
            if (dismissCallback != null) {
               ((UserPreferenceListener)dismissCallback).onComplete();
            }

         }
      });
      this.preferenceView.setCallback(new SelectionListener() {
         // Item listeners store the new type on the view before calling this, so getSelectType
         // already holds it.
         public void onSelect(int selectType) {
            UserPreferenceHelper helper = UserPreferenceHelper.this;
            UserPreferenceView preferenceView = getPreferenceView(helper);
            TextView titleView = getDialog(helper).getTitleView();
            Resources res = context.getResources();
            // 0 gives the idle look, CO4 text on CO8; any chosen type gives CO25 text on CO10.
            // Both use a 12dp radius on all four corners.
            if (preferenceView.getSelectType() == 0) {
               titleView.setTextColor(res.getColor(R.color.CO4));
               int bgColor = res.getColor(R.color.CO8);
               int radius = DensityUtils.dip2px(context, 12.0F);
               titleView.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
            } else {
               titleView.setTextColor(res.getColor(R.color.CO25));
               int bgColor = res.getColor(R.color.CO10);
               int radius = DensityUtils.dip2px(context, 12.0F);
               titleView.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));
            }

            ServiceLocator.get(EventService.class).trackClick("page_main", "page_main", "prefer_collect_wnd_clk", null);
         }
      });
      // Registered before show so skin changes reach the dialog while it is visible.
      SkinHelper.registerSkinListener(context, this);
      this.dialog.show();
      ServiceLocator.get(EventService.class).trackExpose("page_main", "page_main", "page_main_prefer_collect_wnd_expo", null);
   }

   @Override
   public void applySkinMask() {
   }

   /**
    * Top-cropped background image: the novel preference drawable on a non-dark skin, no image on a
    * dark one.
    */
   private static class UserPreferenceBgView extends TopCropImageWidget {
      public UserPreferenceBgView(Context context) {
         this(context, (AttributeSet)null);
      }

      public UserPreferenceBgView(Context context, @Nullable AttributeSet attrs) {
         super(context, attrs);
         this.setCornerRadii(24, 24, 0, 0);
         // Run once at construction so the image matches the current skin from the first draw.
         this.applySkinMask();
      }

      @Override
      public void applySkinMask() {
         super.applySkinMask();
         if (SkinHelper.isNotDarkContext(this.getContext())) {
            this.setImageDrawable(this.getResources().getDrawable(R.drawable.bg_novel_user_preference));
         } else {
            this.setImageDrawable(null);
         }

      }
   }
   /**
    * Marks int values as preference types: the items bind 1, 2 and 3, and 0 means none chosen.
    */
   @Retention(RetentionPolicy.CLASS)
   public @interface UserPreferenceType {
   }
}
