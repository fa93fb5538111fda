/*
 * Shows a timed gift banner on a reading layout and remembers per user that it has been shown.
 * show reads the cached CuteNewGiftBean through OperationRegistry using giftKey and checks login,
 * a per-user preference flag, the text, expiry and vanish time. It then creates or reuses the view
 * and starts a GiftCountDownTimer. The timer writes remainingMillis on each tick, and when it
 * finishes it calls hide and sets the preference flag, so the banner does not appear again for
 * that user. Clicks are forwarded through the Listener to DorriTiaPage.
 */
package syvemex;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import app.operation.Action2;
import com.norveza.platform.community.quark.giftpack.CuteNewGiftBean;
import com.norveza.platform.community.quark.giftpack.CuteNewGiftView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.alrivik.feature.readingcenter.DorriTiaPageListener;
import com.alrivik.feature.readingcenter.DorriTiaPage;
import operation2.OperationRegistry;
import locator.ServiceLocator;

public class CuteNewGiftManager {
  /**
   * Key under which the gift bean is stored and read via OperationRegistry's serializer.
   */
  public static final Action2<CuteNewGiftBean> giftKey = new Action2<CuteNewGiftBean>("CuteNewGiftPack") {
  };
  public interface Listener {
    /** The gift's show settings (text, period and vanish time) changed. */
    void onPolicyChanged(CuteNewGiftBean policy);
  }
  private CuteNewGiftView giftView;
  private CountDownTimer countDownTimer;
  /**
   * Set by setListener; it may be null, in which case clicks do nothing.
   */
  private Listener listener;
  /**
   * The listener must be a DorriTiaPageListener. Any other Listener fails the cast on click.
   */
  private void onGiftClick(View v) {
    if (listener != null) {
      DorriTiaPage.invokeCheckCuteNewGiftView(((DorriTiaPageListener) listener).page);
    }
  }

  /**
   * Holds the countdown time left in milliseconds. It is set from the vanish time on first
   * creation and updated by GiftCountDownTimer.onTick. Later calls to show restart from it, so the
   * countdown resumes instead of starting over.
   */
  long remainingMillis;

  public void show(Context context, boolean isCuteNewGiftBook, RelativeLayout readLayout,int buyButtonW) {
    // For a non-gift book, the per-user flag is set to true, which makes every later isVisible
    // check fail for this user.
    if(!isCuteNewGiftBook){
      hide();
      SharedPrefsUtil.putBoolean("community_pref", "cute_new_gift_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), true);
      return;
    }else {
      CuteNewGiftBean data = (CuteNewGiftBean) OperationRegistry.INSTANCE.getSerializer().read(giftKey).getSecond();
      AccountManagerApi accountManagerApi = ServiceLocator.get(AccountManagerApi.class);
      //已登录 && 本地未标记已展示 && 文案非空 && 未过期 && 有倒计时时长
      boolean isVisible =
              (accountManagerApi != null && accountManagerApi.isAvailable())
                      && (!SharedPrefsUtil.getBoolean2("community_pref",
                      "cute_new_gift_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), false))
                      && data != null
                      && !TextUtils.isEmpty(data.getText())
                      && data.getPeriodTime() >= (System.currentTimeMillis() / 1000)
                      && data.getVanishTime() > 0;
      // Period time is compared with the current epoch time in seconds, and equality still counts
      // as unexpired; for example, period 1000 at second 1000 shows the banner.
      if (!isVisible) {
        hide();
        return;
      }
      // Only the first visible show builds the view. Later calls reuse it and ignore their
      // context, layout and buyButtonW.
      if (giftView == null) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The banner sits at the parent's bottom, offset left by buyButtonW pixels and 55 dp above
        // the bottom edge.
        layoutParams.setMargins(buyButtonW,0,0,DensityUtils.dpToPx(context, 55f));
        giftView = new CuteNewGiftView(context);
        readLayout.addView(giftView, layoutParams);
        // Converts the vanish time from seconds, for example 5 to 5000 ms.
        remainingMillis = data.getVanishTime() * 1000;
        giftView.setOnClickListener(this::onGiftClick);
        // Cancelling first keeps two timers from ticking and hiding the view independently.
        if (countDownTimer != null) {
          countDownTimer.cancel();
          countDownTimer = null;
        }
        countDownTimer = new GiftCountDownTimer(this, remainingMillis, 1000);
        countDownTimer.start();
      } else {
        if (countDownTimer != null) {
          countDownTimer.cancel();
          countDownTimer = null;
        }
        // Resumes from the last ticked value; if a 5000 ms countdown had last reported 3200 ms,
        // the new timer runs about 3.2 s.
        countDownTimer = new GiftCountDownTimer(this, remainingMillis, 1000);
        countDownTimer.start();
      }
      if (giftView != null) {
        giftView.setVisibility(View.VISIBLE);
      }
      // The title is refreshed from the current bean on every visible show.
      giftView.setTitle(data.getText());
    }
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  /**
   * The view is kept for reuse and remainingMillis is left as is; only the timer is dropped.
   */
  public void hide() {
    if (giftView != null) {
      giftView.setVisibility(View.GONE);
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    countDownTimer = null;
  }

  /**
   * Unlike hide, this keeps the timer reference and leaves the view visible; the next show or hide
   * cancels it again and replaces or clears it.
   */
  public void cancelTimer(){
    if (countDownTimer != null){
      countDownTimer.cancel();
    }
   }
}
