/*
 * Counts down the gift banner's display time for CuteNewGiftManager. Each tick stores the time
 * left in the manager's remainingMillis. On finish it hides the banner and sets the per-user shown
 * flag that show checks.
 */
package syvemex;

import android.os.CountDownTimer;

import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import locator.ServiceLocator;

class GiftCountDownTimer extends CountDownTimer {
  final CuteNewGiftManager owner;

  GiftCountDownTimer(CuteNewGiftManager manager,
      long millisInFuture,
      long countDownInterval) {
    super(millisInFuture, countDownInterval);
    owner=manager;
  }

  @Override
  public void onFinish() {
    // Sets the same preference key that show reads, so after a full countdown the banner stays
    // hidden for this user.
    owner.hide();
    SharedPrefsUtil.putBoolean("community_pref",
        "cute_new_gift_" + ServiceLocator.get(AccountManagerApi.class).getUserId(), true);
  }

  @Override
  public void onTick(long millisUntilFinished) {
    // Lets a later show restart from this point rather than from the full vanish time.
    owner.remainingMillis = millisUntilFinished;
  }
}
