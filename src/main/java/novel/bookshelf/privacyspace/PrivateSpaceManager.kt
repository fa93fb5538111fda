/*
 * Coordinates moving books into the private group and gating private-space operations behind a
 * password. moveToPrivateSpace checks login and NetworkUtil.m(), then asks PrivacySpaceHelper
 * whether the space is enabled. If it is, the password is verified and the books are added to the
 * existing group, or the group is created. Otherwise a password is created first and the group is
 * created afterward. needVerify and lastVerifyTime are shared by both paths and let one successful
 * check cover later operations for three hours. BookShelfFacadeManager is created lazily under its
 * lock when no instance exists.
 */
package novel.bookshelf.privacyspace

import android.content.Context
import android.text.TextUtils
import app.bookshelf.facade.BookShelfFacadeManager
import shelfcallback.ResultCallback
import com.norveza.platform.framework.api.AccountManagerApi
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.bookshelf.privacy.OperateType
import com.uc.application.novel.bookshelf.privacy.dialog.PasswordAuthDialog
import com.uc.application.novel.bookshelf.privacy.dialog.PasswordAuthListener
import com.uc.application.novel.bookshelf.privacy.dialog.PrivacyDialogCallback
import com.uc.application.novel.bookshelf.privacy.dialog.PwdSettingType
import com.uc.application.novel.model.domain.ShelfItem
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import appcontext.AppContextHolder
import group.BookGroup
import locator.ServiceLocator

object PrivateSpaceManager {
  interface PrivateSpaceCallback {
    fun onSuccess()
    fun onFailure()
  }

  /**
   * Declared as a fun interface so lambdas can be passed, as moveToPrivateSpace does.
   */
  fun interface VerifyResultCallback {
    fun onVerified(success: Boolean)
  }

  fun moveToPrivateSpace(
    context: Context,
    items: List<Any>,
    callback: PrivateSpaceCallback?,
    showSuccessToast: Boolean,
  ) {
    // Login gets the wrapped callback; the move is abandoned either way and not retried here.
    if (!NovelSDKEngine.getInstance().getAccountService().isLogin()) {
      ServiceLocator.get(AccountManagerApi::class.java).login(context, "shelf_privacy_space",
        AccountResultCallback(callback))
      return
    }
    val defaultState: Int = PrivacySpaceHelper.defaultState
    val hasNetwork: Boolean = NetworkUtil.m()
    // When m() is false the user sees a toast and the method returns without calling callback.
    if (!hasNetwork) {
      ToastManager.getInstance().showToast("网络异常，请检查网络后重试", 0)
    }
    if (!hasNetwork) {
      return
    }
    PrivacySpaceHelper.queryPrivacySpaceStatus(PrivacyOpResultCallback { isOpen, msg ->
      if (isOpen == null) {
        ToastManager.getInstance().showToast(msg ?: "", 0)
        return@PrivacyOpResultCallback
      }
      if (isOpen) {
        verifyForOperation(OperateType.MOVE_IN, VerifyResultCallback { success ->
          if (success) {
            lastVerifyTime = System.currentTimeMillis()
            // The group is looked up by its fixed name. If it is missing, a group is created, and
            // PrivacySwitchToastRunnable runs only if creation reports true.
            var group =
              BookShelfFacadeManager.facade.getGroup("私密空间_PRIVATE_SPACE") as BookGroup?
            if (group != null) {
              BookShelfFacadeManager.facade.addBooksToGroup(
                group,
                items
              )
              if (showSuccessToast) {
                ToastManager.getInstance().showToast("已移入私密空间", 0)
              }
              if (callback != null) {
                callback.onSuccess()
              }
            } else {
              createPrivateGroup(
                items, PrivacySwitchToastRunnable(showSuccessToast,callback)
              )
            }
          }
        })
      } else {
        // Space not enabled: the user first sets a password, and the group is created only if that
        // succeeds.
        PrivacySpaceHelper.requestPwdSetting(
          PwdSettingType.CREATE, null, PrivacyDialogCallback { success ->
            if (success) {
              // Clears needVerify but leaves lastVerifyTime untouched, so the three-hour window in
              // verifyForOperation still depends on the last verified time.
              if (needVerify) {
                needVerify = false
              }
              createPrivateGroup(
                items, PrivacySwitchSuccessRunnable(showSuccessToast,callback)
              )
            }
          })

      }
    })
  }

  /**
   * Forces the next verifyForOperation to show the password dialog, whatever time has passed.
   */
  fun resetVerification() {
    needVerify = true
    lastVerifyTime = 0
  }

  fun createPrivateGroup(items: List<Any>, runnable: Runnable?) {
    // Double-checked creation: a check without the lock, then a recheck under
    // BookShelfFacadeManager's lock, so only one instance is installed via setInstance.
    var facadeManager : BookShelfFacadeManager? =
      BookShelfFacadeManager.getInstance();
    if (facadeManager == null) {

      synchronized (BookShelfFacadeManager.getLock()) {

        facadeManager =
          BookShelfFacadeManager.getInstance();
        if (facadeManager == null) {
          facadeManager = BookShelfFacadeManager(null);
          BookShelfFacadeManager.setInstance(facadeManager!!);
        }
      }
    }
    facadeManager!!.getFacade2()
      .createGroupAsync("私密空间_PRIVATE_SPACE", items,
        object : ResultCallback {
          override fun onResult(any: Any?) {
            // The runnable runs only for an exact Boolean true; false or null leaves it unrun and
            // nobody else is notified.
            if (any as Boolean? == true) {
              if (runnable != null) {
                runnable.run()
              }
            }
          }
        })
  }

  fun getNeedVerify(): Boolean {
    return needVerify
  }

  /**
   * Returns true only when bookId is non-null and non-empty, the private group exists and isValid,
   * and one of its books matches both id and readType.
   */
  fun isBookInPrivateSpace(bookId: String?, readType: Int): Boolean {
    if (bookId != null) {
      var facadeManager: BookShelfFacadeManager? = BookShelfFacadeManager.getInstance()
      if (facadeManager == null) {
        synchronized(BookShelfFacadeManager.getLock()) {
          facadeManager = BookShelfFacadeManager.getInstance()
          if (facadeManager == null) {
            facadeManager = BookShelfFacadeManager(null)
            BookShelfFacadeManager.setInstance(facadeManager!!)
          }
        }
      }
      val localBookGroup: BookGroup? = facadeManager!!.getFacade2()
        .getGroup("私密空间_PRIVATE_SPACE") as BookGroup?
      if (localBookGroup != null && localBookGroup.isValid &&
        !TextUtils.isEmpty(bookId)
      ) {
        for (localShelfItem in localBookGroup.getBooks()) {
          if (TextUtils.equals(
              (localShelfItem as ShelfItem).getBookId(),
              bookId
            ) && localShelfItem.getReadType() == readType
          ) {
            return true
          }
        }
      }
    }
    return false
  }

  fun verifyForOperation(
    operateType: OperateType,
    callback: VerifyResultCallback?,
  ) {
    // Starts login with no callback and returns, so callback never receives a result in this case.
    if (!NovelSDKEngine.getInstance().getAccountService().isLogin()) {
      ServiceLocator.get(AccountManagerApi::class.java)
        .login(AppContextHolder.getContext(), "shelf_privacy_space", null)
      ToastManager.getInstance().showToast("请先登录", 0)
      return
    }
    // The dialog is skipped only when needVerify is false and at most 10800000 ms (3 × 3600 ×
    // 1000) have elapsed; for example, a check 2 hours ago returns true at once.
    val currentTimeMillis = System.currentTimeMillis()
    // a successful check stays valid for 3 hours
    if (!needVerify && currentTimeMillis - lastVerifyTime <= 10800000) {
      if (callback != null) {
        callback!!.onVerified(true)
      }
      return
    }
    var str = ""
    // Each OperateType maps to the prompt shown in the dialog; any other value gives an empty
    // prompt.
    when (operateType) {
      OperateType.UNLOCK -> str = "输入密码解锁私密空间"
      OperateType.MOVE_IN -> str = "输入密码确认移入私密空间"
      OperateType.MOVE_OUT -> str = "输入密码确认移出私密空间"
      OperateType.MOVE_TO_OTHER_GROUP -> str = "输入密码确认移到其它分组"
      OperateType.DELETE_BOOKS -> str = "输入密码确认删除书籍"
      OperateType.DISBAND_GROUP -> str = "输入密码确认解散私密空间"
      OperateType.DELETE_GROUP -> str = "输入密码确认删除私密空间"
      else -> str = ""
    }
    val listener = object : PasswordAuthListener
    {
      // On success both fields are updated, so calls within the next three hours skip the dialog.
      override fun onAuthResult(success: Boolean, resultCode: Int) {
        if (success) {
          if (needVerify) {
            needVerify = false
          }
          lastVerifyTime = System.currentTimeMillis()
        } else if (resultCode == 4030010) {
          // no password set yet: offer to create one
          PrivacySpaceHelper.requestPwdSetting(
            PwdSettingType.CREATE, null, PrivacyDialogCallback { setSuccess ->
              if (setSuccess) {
                ToastManager.getInstance().showToast("密码设置成功", 0)
              }
            })
        }
        // The callback gets the raw result even when code 4030010 led to password creation, so it
        // sees false then.
        if (callback != null) {
          callback!!.onVerified(success)
        }
      }
    }
    val defaultState: Int = PrivacySpaceHelper.defaultState
    val dialog = PasswordAuthDialog(AppContextHolder.getContext(), str)
    dialog.setListener(listener)
    dialog.show()
  }

  /**
   * Setting false still needs a recent lastVerifyTime; with lastVerifyTime 0 the elapsed time
   * exceeds three hours and the dialog still shows.
   */
  fun setNeedVerify(needVerify: Boolean) {
    this.needVerify = needVerify
  }

  fun setLastVerifyTime(lastVerifyTime: Long) {
    this.lastVerifyTime = lastVerifyTime
  }

  /**
   * Starts true, so the first operation in a process always shows the dialog.
   */
  private var needVerify = true
  private var lastVerifyTime: Long = 0
}
