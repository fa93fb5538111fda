/*
 * Singleton that requests the coupon notice and limits how often it is handled per user per day.
 * requestNotice checks the caller's source and compares today's stored count with a config limit,
 * then starts an async workflow. That workflow's VoucherReceiveCallback later calls
 * incrementShowCount. The count lives in PreferenceStore under a key built from the session user
 * id and the current date, so it starts again from 0 whenever the date part changes.
 */
package com.uc.application.novel.vip.voucher.dialog;

import android.text.TextUtils;

import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.operate.QuarkNormalNoticeBean;
import com.ucweb.common.util.SystemUtil;

import app.config3.ConfigReader;

import operation.OperationAction;

import fv2.PreferenceStore;

import operation2.OperationRegistry;

import java.util.Date;

/**
 * 代金券弹框请求及每日展示次数控制
 */
public class VoucherReceiveHelper {

    private static volatile VoucherReceiveHelper instance;
    public static final OperationAction<QuarkNormalNoticeBean> noticeKey =
            new OperationAction<>("QuarkNormalCouponNotice");

    private VoucherReceiveHelper() {
    }

    /**
     * Adds one to the current user's count for today, starting from 0 when the key has no stored
     * value yet.
     */
    static void incrementShowCount(VoucherReceiveHelper helper) {
        PreferenceStore.putInt(helper.buildDailyKey(), PreferenceStore.getInt(helper.buildDailyKey(), 0) + 1);
    }

    /**
     * Double-checked locking; the volatile field makes the instance created inside the lock
     * visible to threads that skip the lock.
     */
    public static VoucherReceiveHelper getInstance() {
        if (instance == null) {
            synchronized (VoucherReceiveHelper.class) {
                if (instance == null) {
                    instance = new VoucherReceiveHelper();
                }
            }
        }
        return instance;
    }

    // 按用户和日期区分的展示次数key
    private String buildDailyKey() {
        String userId = NovelSDKEngine.getInstance().getSessionService().getUserId();
        String date;
        try {
            date = SystemUtil.getDateFormat("yyyyMMdd").format(new Date());
        } catch (Exception e) {
            // If formatting throws, the key falls back to whole days since the epoch. For example,
            // 1,700,000,000 s / 86,400 gives 19675. This also changes once a day, but at UTC
            // midnight, and it never matches a key built from the formatted date.
            date = "" + System.currentTimeMillis() / 1000L / 60L / 60L / 24L;
        }

        // For example, user id "abc" gives "abc_" followed by the eight-digit date string.
        return userId + "_" + date;
    }

    public void requestNotice(String from, String bookId) {
        // Calls from any of the four popup-window sources are ignored, so the coupon popup itself
        // never triggers another notice request.
        boolean notPopupPage = !TextUtils.equals(from, "voucher_popup_wnd") && !TextUtils.equals(from, "voucher_popup_wnd_reader") && !TextUtils.equals(from, "voucher_popup_wnd_shelf") && !TextUtils.equals(from, "voucher_popup_wnd_store");
        // The limit defaults to 1 when the config key is missing. With that default, once the
        // callback has counted one showing today, later calls do nothing until the date part of
        // the key changes.
        boolean isUnderLimit = PreferenceStore.getInt(this.buildDailyKey(), 0) < ConfigReader.getInt("voucherDialogShowTimes", 1);
        if (notPopupPage && isUnderLimit) {
            Request request = new Request(noticeKey, true);
            request.putParam("from", from);
            request.putParam("bookId", bookId);
            // The callback holds this helper so it can raise the count after the async result
            // arrives. The count is only read here, so several calls made before any result
            // returns can all pass the limit check.
            OperationRegistry.INSTANCE.createWorkFlow(request).async(new VoucherReceiveCallback(this, from));
        }

    }
}
