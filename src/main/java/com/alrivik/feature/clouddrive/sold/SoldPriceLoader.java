package com.alrivik.feature.clouddrive.sold;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the cloud drive server for the sale price of the super VIP package in a scene (for the
 * video being played) and keeps it in {@link SoldStateManager}. Callers waiting at the same time
 * share one request; each is told on the main thread when it ends, whatever the outcome.
 */
public class SoldPriceLoader {
    private static final String PATH_PRICE = "/1/clouddrive/member/sold_price";
    private static final SoldPriceLoader INSTANCE = new SoldPriceLoader();

    private final List<Runnable> waiting = new ArrayList<>();
    private boolean loading;

    public static SoldPriceLoader getInstance() {
        return INSTANCE;
    }

    public void load(String scene, String playUrl, Runnable onLoaded) {
        synchronized (waiting) {
            if (onLoaded != null) {
                waiting.add(onLoaded);
            }
            if (loading) {
                return;
            }
            loading = true;
        }
        ThreadManager.execute(() -> {
            String price = null;
            try {
                JSONObject body = new JSONObject();
                body.put("scene", scene == null ? "" : scene);
                body.put("play_url", playUrl == null ? "" : playUrl);
                JSONObject data = PlayResourcePatchHandler.post(PlayResourcePatchHandler.apiUrl(PATH_PRICE), body);
                if (data != null) {
                    price = data.optString("price", null);
                }
            } catch (Throwable ignored) {
            }
            if (!TextUtils.isEmpty(price)) {
                SoldStateManager.getInstance().setRealPrice(price);
            }
            List<Runnable> toNotify;
            synchronized (waiting) {
                loading = false;
                toNotify = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable r : toNotify) {
                ThreadManager.post(ThreadManager.THREAD_UI, r);
            }
        });
    }
}
