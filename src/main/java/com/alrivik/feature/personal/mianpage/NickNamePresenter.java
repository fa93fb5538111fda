/*
 * Presents the nickname edit window. bindView shows the current nickname, falling back to the
 * account name, and for accounts whose tag matches it also starts a RandomNicknameTask whose
 * result goes to NicknameUpdateCallback. showNicknameError checks a submitted name: it rejects
 * empty, longer than 20, or unchanged names; otherwise it sends the name through
 * getProfileByParams with a NicknameReviewCallback. onNicknameReviewed hides the keyboard and
 * posts the dismiss message. requestNickname fetches a random nickname with a token guard, so only
 * one request runs at a time; the result or a 5-second timer releases the guard.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.RandomNicknameTask;
import com.alrivik.feature.personal.mianpage.view.PersonalNickNamePageWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import account.AccountInfo;
import messaging.MessageBus;
import app.media.FileUtils;

public class NickNamePresenter implements EditNicknameView {

    private Context context;
    private PersonalNickNamePageWindow nickNameWindow;
    private PendingCallbackHolder editData;
    private boolean submitting = false;
    /**
     * Identifies the request that currently owns submitting. It is compared by identity while
     * holding the presenter's lock.
     */
    private Object submitToken;
    /**
     * Set in bindView and compared in showNicknameError. It stays null when no account was cached.
     */
    private String lastNickName;

    public NickNamePresenter(Context context) {
        this.context = context;
    }

    /**
     * Requires bindView to have run, since nickNameWindow is null until then.
     */
    public static void updateNickName(NickNamePresenter presenter, String nickName) {
        presenter.nickNameWindow.setNickName(nickName);
    }

    public void bindView(PersonalNickNamePageWindow nickNamePageWindow) {
        this.nickNameWindow = nickNamePageWindow;
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            lastNickName = TextUtils.isEmpty(accountInfo.getNickName()) ? accountInfo.getAccountName() : accountInfo.getNickName();
            nickNamePageWindow.setNickName(lastNickName);
            if (FileUtils.isTagMatched(accountInfo)) {
                ThreadManager.execute(new RandomNicknameTask(new NicknameUpdateCallback(this)));
            }
        }
    }

    /**
     * 隐藏键盘并关闭昵称页
     */
    @Override
    public void onNicknameReviewed(boolean pass, Context context, View editText) {
        if (context != null && editText != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method manager reports it is active.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }

        // The review result pass is sent as the message payload.
        MessageBus.getInstance().post(MessageDef.MSG_DISMISS_PERSONAL_NICKNAME_PAGE_WINDOW, 0, 0, pass);


    }

    @Override
    public void showNicknameError(String nickname, Context context, View editText) {
        if (TextUtils.isEmpty(nickname)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_no_empty), Toast.LENGTH_SHORT);
            return;
        }
        // length() counts UTF-16 units, so a 21-unit name is rejected, and a character outside the
        // basic plane counts as two.
        if (nickname.length() > 20) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_too_long), Toast.LENGTH_SHORT);
            return;
        }
        // Compares with the name captured in bindView, which nothing here updates after a
        // submission.
        if (nickname.equals(lastNickName)) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_no_modify), Toast.LENGTH_SHORT);
            return;
        }

        TreeMap<String, String> params = new TreeMap<>();
        params.put("nickname", nickname);
        AccountManager.getInstance().getProfileByParams(params, new NicknameReviewCallback(NickNamePresenter.this, context, editText));

        Map<String, String> map = new HashMap<>();
        // Without editData, the stat is sent with an empty map.
        if (editData != null) {
            map.put("bluepoint", editData.isPending() ? "1" : "0");
        }
        StatAgent.onClickWithParams(AccountNicknameStats.nameDefineStat, map);
        // The callback receives null as soon as the request is sent, before the review result
        // arrives.
        if (editData != null && editData.getCallback() != null) {
            editData.getCallback().onReceiveValue(null);
        }
    }

    @Override
    public void requestNickname(ValueCallback<String> callback) {
        // A fresh token is created for each call, so clearSubmitting can tell this request from
        // any later one.
        final Object token = new Object();
        synchronized (this) {
            // A call made while a request is pending returns at once, without recording a stat or
            // starting a task.
            if (submitting) {
                return;
            }
            submitting = true;
            submitToken = token;
        }

        Map<String, String> map = new HashMap<>();
        if (editData != null) {
            map.put("bluepoint", editData.isPending() ? "1" : "0");
        }
        StatAgent.onClickWithParams(AccountNicknameStats.nameChangeStat, map);

        ValueCallback<String> nicknameCallback = nickname -> {
            // The flag is released before the result is checked, so an empty nickname still frees
            // it. Only a non-empty result reaches the callback, and it is delivered on the UI
            // thread.
            clearSubmitting(token);
            if (!TextUtils.isEmpty(nickname)) {
                ThreadManager.runOnUiThread(() -> callback.onReceiveValue(nickname));
            }
        };
        ThreadManager.execute(new RandomNicknameTask(nicknameCallback));

        // 随机昵称接口5秒内没有返回，重置submitting状态
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> clearSubmitting(token), 5 * 1000);
    }

    /**
     * Only the current token can clear the flag. For example, if request A times out after 5
     * seconds and request B starts, A's late result calls clearSubmitting(A), but submitToken is
     * B, so B stays marked as submitting.
     */
    private synchronized void clearSubmitting(Object token) {
        if (submitToken == token) {
            submitting = false;
        }
    }

    public void setEditData(PendingCallbackHolder data) {
        editData = data;
    }

}
