/*
 * Builds a dialog with confirm and close buttons around an ExpandedView that takes the source and
 * target languages, and keeps the user's choices in pending fields until a button is pressed. The
 * static setters write that pending state, and handleButtonClick reads it when the dialog's click
 * listener fires. On confirm it saves and reports each setting whose changed flag is set, and
 * passes the language pair to the banner presenter behind the confirm callback. That presenter may
 * then start translating. On close it only records a stat.
 */
package com.alrivik.feature.pagetranslate.banner;

import android.content.Context;

import com.uc.base.jssdk.JsSdkBridge;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.pagetranslate.TranslateLanguageConfig;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import ms1.PageTranslateStat;
import os1.AutoTranslateSwitchCallback;
import os1.ConfirmCallback;
import os1.DialogReminderSwitchCallback;
import os1.TranslateModeCallback;
import os1.TranslateSwitchManager;
import appconfig.AppConfig;

public class PageTranslateDialog extends BaseProDialog {
   /**
    * Each of the three settings is held as a changed flag plus a value, and handleButtonClick
    * applies a value only when its flag is true, so untouched settings are not rewritten.
    */
   private boolean autoTranslateChanged;
   private boolean autoTranslateSwitch;
   private boolean pageTranslateSwitch;
   private boolean translateModeChanged;
   private String srcLanguage;
   private int translateMode;
   private String tgtLanguage;
   private boolean translateSwitchChanged;

   public PageTranslateDialog(Context context, String srcLanguage, String tgtLanguage, final ConfirmCallback confirmCallback) {
      super(context);
      // Every flag starts false, so confirming without touching anything writes only the language
      // pair and sends the target-language stat.
      this.autoTranslateChanged = false;
      this.autoTranslateSwitch = false;
      this.translateSwitchChanged = false;
      this.pageTranslateSwitch = false;
      this.translateModeChanged = false;
      this.srcLanguage = srcLanguage;
      this.tgtLanguage = tgtLanguage;
      ExpandedView expandedView = new ExpandedView(context, srcLanguage, tgtLanguage);
      expandedView.setSrcCallback(new DialogSrcCallback(this));
      expandedView.setTgtCallback(new DialogTgtCallback(this));
      expandedView.setAutoTranslateSwitchChangeCallback(new AutoTranslateSwitchCallback() {
      });
      expandedView.setDialogReminderSwitchChangeCallback(new DialogReminderSwitchCallback() {
      });
      expandedView.setTranslateModeSelectedCallback(new TranslateModeCallback() {
      });
      // Rows are added in order: the settings view first, then the yes/no buttons.
      addNewRow().addView(expandedView);
      addNewRow().addYesNoButton();
      // Button clicks go to the static handleButtonClick, which gets this dialog and the
      // constructor's confirmCallback.
      this.setOnClickListener(new OnClickListener() {
         @Override
         public boolean onClick(final ProDialog3 proDialog3, final int buttonId, final Object extra) {
            return handleButtonClick(PageTranslateDialog.this, confirmCallback, proDialog3, buttonId, extra);
         }
      });
   }

   /**
    * These static setters only record pending state; nothing is saved until handleButtonClick runs
    * for the confirm button.
    */
   static void setTranslateMode(final PageTranslateDialog pageTranslateDialog, final int translateMode) {
      pageTranslateDialog.translateMode = translateMode;
   }

   static void setTranslateModeChanged(final PageTranslateDialog pageTranslateDialog, final boolean translateModeChanged) {
      pageTranslateDialog.translateModeChanged = translateModeChanged;
   }

   static void setAutoTranslateChanged(final PageTranslateDialog pageTranslateDialog, final boolean autoTranslateChanged) {
      pageTranslateDialog.autoTranslateChanged = autoTranslateChanged;
   }

   static void setAutoTranslateSwitch(final PageTranslateDialog pageTranslateDialog, final boolean autoTranslateSwitch) {
      pageTranslateDialog.autoTranslateSwitch = autoTranslateSwitch;
   }

   static void setTranslateSwitchChanged(final PageTranslateDialog pageTranslateDialog, final boolean translateSwitchChanged) {
      pageTranslateDialog.translateSwitchChanged = translateSwitchChanged;
   }

   static void setPageTranslateSwitch(final PageTranslateDialog pageTranslateDialog, final boolean pageTranslateSwitch) {
      pageTranslateDialog.pageTranslateSwitch = pageTranslateSwitch;
   }

   public static void setSrcLanguage(final PageTranslateDialog pageTranslateDialog, final String srcLanguage) {
      pageTranslateDialog.srcLanguage = srcLanguage;
   }

   /**
    * Dispatches on buttonId: confirm applies the pending settings, close sends a close stat, and
    * any other id does nothing; every path returns false.
    */
   public static boolean handleButtonClick(final PageTranslateDialog dialog, final ConfirmCallback confirmCallback,
                                           final ProDialog3 proDialog3, final int buttonId, final Object extra) {
      if (buttonId == ProDialog3.BUTTON_CONFIRM) {
         // The page-translate switch is saved to AppConfig and pushed to TranslateSwitchManager
         // before the stat, which sends state 1 for on and 0 for off.
         if (dialog.translateSwitchChanged) {
            boolean isNewPageTranslateOn = dialog.pageTranslateSwitch;
            AppConfig.getInstance().setBoolean("setting_page_translate_switch", isNewPageTranslateOn);
            TranslateSwitchManager.setPageTranslateEnabled(isNewPageTranslateOn);
            HashMap<String, String> switchParams = new HashMap<>();
            switchParams.put("state", isNewPageTranslateOn ? "1" : "0");
            StatAgent.trackEvent(PageTranslateStat.translateSwitchStat, switchParams);
         }

         // The mode is saved as its raw int; the stat labels 0 as contrast and any other value as
         // trans, so mode 1 sends mode=trans.
         if (dialog.translateModeChanged) {
            AppConfig.getInstance().setInt("setting_page_translate_mode", dialog.translateMode);
            int translateMode = dialog.translateMode;
            HashMap<String, String> modeParams = new HashMap<>();
            modeParams.put("mode", translateMode == 0 ? "contrast" : "trans");
            StatAgent.trackEvent(PageTranslateStat.translateModeStat, modeParams);
         }

         // A null confirmCallback skips the language update and translation start, but not the
         // auto-translate step or the target-language stat below.
         if (confirmCallback != null) {
            String srcLanguage = dialog.srcLanguage;
            String tgtLanguage = dialog.tgtLanguage;
            // A non-null confirmCallback must be a
            // PageTranslateBannerPresenter$DialogConfirmCallback, or this cast throws
            // ClassCastException.
            PageTranslateBannerPresenter presenter = ((PageTranslateBannerPresenter$DialogConfirmCallback) confirmCallback).owner;
            PageTranslateBannerPresenter.setSrcLanguage(presenter, srcLanguage);
            PageTranslateBannerPresenter.setTgtLanguage(presenter, tgtLanguage);
            // The presenter's fields and the banner's texts get the same pair, so both hold the
            // confirmed languages before any translation starts.
            PageTranslateBannerPresenter.getBannerView(presenter).setSrcLanguageText(srcLanguage);
            PageTranslateBannerPresenter.getBannerView(presenter).setTgtLanguageText(tgtLanguage);
            // Translation starts only when the presenter's window ID is not already marked as
            // translated, so confirming on a translated page just updates the languages.
            if (!TranslateSwitchManager.isWindowTranslated(PageTranslateBannerPresenter.getWindow(presenter).getID())) {
               presenter.startPageTranslate();
            }
         }

         // The value is stored in TranslateLanguageConfig and AppConfig before the event is built;
         // the event's value then reads TranslateSwitchManager and is sent as 1 or 0.
         if (dialog.autoTranslateChanged) {
            TranslateLanguageConfig.INSTANCE.setAutoTranslate(dialog.autoTranslateSwitch);
            AppConfig.getInstance().setBoolean("setting_auto_translate_switch", dialog.autoTranslateSwitch);
            JSONObject switchEvent = new JSONObject();
            try {
               switchEvent.put("value", TranslateSwitchManager.isAutoTranslateEnabled() ? "1" : "0");
            } catch (JSONException e) {
               // the event is sent without a value
            }
            JsSdkBridge.getInstance().dispatchEvent("UCEVT_AutoTranslate_SwitchChange", switchEvent);
            PageTranslateStat.statAutoTranslateSwitch(dialog.autoTranslateSwitch);
         }

         // Sent on every confirm, whether or not any setting changed.
         PageTranslateStat.statTargetLanguage(dialog.tgtLanguage);
      } else if (buttonId == ProDialog3.BUTTON_CLOSE) {
         PageTranslateStat.statDialogClose();
      }

      return false;
   }

   public static void setTgtLanguage(final PageTranslateDialog pageTranslateDialog, final String tgtLanguage) {
      pageTranslateDialog.tgtLanguage = tgtLanguage;
   }
}
