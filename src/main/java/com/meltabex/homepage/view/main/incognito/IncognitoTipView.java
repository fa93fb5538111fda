/*
 * Builds the incognito-mode notice: a header with an icon and bold title, three centred lines of
 * explanatory text, a rounded blue button that opens a camera page, and a blue text link that
 * turns incognito mode off. The constructor creates every view and adds them top to bottom, since
 * the vertical layout stacks them in add order. The constructor checks the shared surgeon with id
 * "1", the close link with "2", the button with "3", and getView with "4". Taps leave this view by
 * two routes: the button posts a LOAD_URL message on MessageBus, and the link calls
 * CameraConfig.setIncognitoMode(false).
 */
package com.meltabex.homepage.view.main.incognito;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import dimen.DimenUtil;

import messaging.MessageBus;

public class IncognitoTipView extends LinearLayout {
  private static transient ISurgeon $surgeonFlag;

  public IncognitoTipView(@NonNull Context context) {
    super(context);

    // Orientation is set before the surgeon check, so even a dispatched constructor returns a
    // vertical layout.
    setOrientation(VERTICAL);

    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1")) {
      // When the surgeon handles id "1", none of the children below are built.
      surgeon.surgeon$dispatch("1", new Object[]{this});
      return;
    }

    {
      LinearLayout titleLayout = new LinearLayout(getContext());
      titleLayout.setOrientation(HORIZONTAL);

      ImageView hat = new ImageView(getContext());
      hat.setImageResource(R.drawable.incognito_safe);
      int size = ResourceUtil.sk_fashion_navi_icon_size;
      // The header icon is a 30dp square, placed left of the title with a 4dp gap between them.
      LayoutParams hatParams = new LayoutParams(DimenUtil.dpToPx(30), DimenUtil.dpToPx(30));
      hatParams.gravity = Gravity.CENTER;
      titleLayout.addView(hat, hatParams);

      TextView title = new TextView(getContext());
      title.setText(R.string.home_incognito_mode_tip);
      title.setTextSize(20);
      title.setTypeface(Typeface.DEFAULT_BOLD);
      // Passes black to withAlpha with factor 0.86. The second line uses the same factor, and the
      // two lines after it use 0.6.
      title.setTextColor(ColorUtils2.withAlpha(0.86F, 0xFF000000));

      LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      titleParam.gravity = Gravity.CENTER;
      titleParam.leftMargin = DimenUtil.dpToPx(4);
      titleLayout.addView(title, titleParam);

      LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      titleLayoutParams.gravity = Gravity.CENTER;
      // Puts 10dp above the header and 16dp below it before the text lines begin.
      titleLayoutParams.bottomMargin = DimenUtil.dpToPx(16);
      titleLayoutParams.topMargin = DimenUtil.dpToPx(10);
      this.addView(titleLayout, titleLayoutParams);
    }
    {
      TextView title = new TextView(getContext());
      title.setText(R.string.home_incognito_mode_tip_2);
      title.setTextSize(14);
      title.setTypeface(Typeface.DEFAULT_BOLD);
      title.setTextColor(ColorUtils2.withAlpha(0.86F, 0xFF000000));

      LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      titleParam.gravity = Gravity.CENTER;
      this.addView(title, titleParam);
    }
    {
      TextView title = new TextView(getContext());
      title.setText(R.string.home_incognito_mode_tip_3);
      title.setTextSize(14);
      title.setTextColor(ColorUtils2.withAlpha(0.6F, 0xFF000000));

      LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      titleParam.gravity = Gravity.CENTER;
      titleParam.topMargin = DimenUtil.dpToPx(5);
      this.addView(title, titleParam);
    }
    {
      TextView title = new TextView(getContext());
      title.setText(R.string.home_incognito_mode_tip_4);
      title.setTextSize(14);
      title.setTextColor(ColorUtils2.withAlpha(0.6F, 0xFF000000));

      // This last text line gets a fixed 30dp height instead of wrapping its content.
      LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
      titleParam.gravity = Gravity.CENTER;
      titleParam.topMargin = DimenUtil.dpToPx(5);
      this.addView(title, titleParam);
    }

    // The button is a fixed 163dp by 46dp, centred, with 10dp above it.
    LayoutParams incognitoSearchLayoutParam = new LayoutParams(DimenUtil.dpToPx(163),
            DimenUtil.dpToPx(46));
    incognitoSearchLayoutParam.topMargin = DimenUtil.dpToPx(10);
    incognitoSearchLayoutParam.gravity = Gravity.CENTER;
    FrameLayout incognitoGoCamera = new FrameLayout(getContext());
    incognitoGoCamera.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          ISurgeon surgeon = $surgeonFlag;
          if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{IncognitoTipView.this});
            return;
          }
          // Reads the page address from the CMS parameter cms_sk_incognito_camera_url, passing the
          // long URL literal as the second argument.
          String cameraAssetsUrl = CMSService.getInstance()
                  .getParamConfig(
                          "cms_sk_incognito_camera_url",
                          "https://www.app-portal.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.app-portal.example%2Fapps%2FAPP_ID%2Froutes%2FROUTE_ID%3Fentry%3Dscan_king_camera%26subtab%3Dscan_document%26trytab%3Dscan_document%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%7D");
          // Wraps the URL in WebWindowParams and posts LOAD_URL with both int arguments set to 0.
          // The page is opened by whatever handles that message; this view only sends it.
          WebWindowParams params = new WebWindowParams();
          params.url = cameraAssetsUrl;
          MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL,0, 0, params);
        }
    });
    // Gives the button 12dp corners and a 0xFF3B45EF blue fill, behind the white label.
    int rounded = DimenUtil.dpToPx(12);
    incognitoGoCamera.setBackground(ResourceUtil.getRoundRectDrawable(rounded, rounded, rounded, rounded, 0xFF3B45EF));
    {
      LinearLayout buttonTitle = new LinearLayout(getContext());
      buttonTitle.setOrientation(HORIZONTAL);

      ImageView cameraIcon = new ImageView(getContext());
      cameraIcon.setImageResource(R.drawable.incognito_go_camera);
      LayoutParams iconParams = new LayoutParams(
              DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
      iconParams.gravity = Gravity.CENTER;
      buttonTitle.addView(cameraIcon, iconParams);

      TextView cameraText = new TextView(getContext());
      cameraText.setText(R.string.home_incognito_mode_go_scan);
      cameraText.setTextSize(14);
      cameraText.setTextColor(0xFFFFFFFF);
      LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      textParams.gravity = Gravity.CENTER;
      textParams.leftMargin = DimenUtil.dpToPx(4);
      buttonTitle.addView(cameraText, textParams);

      // The icon-and-label row is centred inside the FrameLayout, so the button's fixed size does
      // not stretch them.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
              LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.CENTER;
      incognitoGoCamera.addView(buttonTitle, params);
    }
    addView(incognitoGoCamera, incognitoSearchLayoutParam);

    {
      TextView incognitoClose = new TextView(getContext());
      incognitoClose.setText(R.string.home_incognito_mode_close);
      incognitoClose.setTextSize(14);
      incognitoClose.setTypeface(Typeface.DEFAULT_BOLD);
      incognitoClose.setTextColor(0xFF0D53FF);
      incognitoClose.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          ISurgeon surgeon = $surgeonFlag;
          if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{IncognitoTipView.this});
            return;
          }
          // Only switches the mode off in CameraConfig; nothing here removes or hides this view.
          CameraConfig.setIncognitoMode(false);
        }
      });

      LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      titleParam.gravity = Gravity.CENTER;
      titleParam.topMargin = DimenUtil.dpToPx(10);
      // The 20dp bottom margin closes the view below the link.
      titleParam.bottomMargin = DimenUtil.dpToPx(20);
      this.addView(incognitoClose, titleParam);
    }

  }

  /**
   * Returns the view itself for the caller to place, unless the surgeon takes id "4" and supplies
   * the View.
   */
  public View getView() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "4")) {
      return (View) surgeon.surgeon$dispatch("4", new Object[]{this});
    }
    return this;
  }
}
