package com.meltabex.homepage.model.diamond;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.lang.ref.WeakReference;

import diamond.DiamondActionListener;

/**
 * The scan home's main diamond area (tool tiles) config: the CMS param "cms_sk_home_diamond_main" holds it as JSON
 * ({"items": [{"name", "image", "url"}]}). load reads it once and follows its changes; the
 * listener (held weakly) hears each new config on the main thread. Without a config the items
 * are empty.
 */
public final class DiamondMainModel implements ParamConfigListener {

    private static final String CMS_KEY = "cms_sk_home_diamond_main";
    private static final DiamondMainModel INSTANCE = new DiamondMainModel();

    @NonNull
    private SKHomeDiamondConfig config = new SKHomeDiamondConfig();
    private WeakReference<DiamondActionListener> listener;
    private boolean loaded;

    private DiamondMainModel() {
    }

    public static DiamondMainModel getInstance() {
        return INSTANCE;
    }

    public void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        config = parse(CMSService.getInstance().getParamConfig(CMS_KEY, ""));
        CMSService.getInstance().addParamConfigListener(CMS_KEY, false, this);
    }

    @NonNull
    public SKHomeDiamondConfig getConfig() {
        return config;
    }

    public void setListener(WeakReference<DiamondActionListener> listener) {
        this.listener = listener;
    }

    @Override
    public void onParamChanged(String configName, String configValue, boolean isCache) {
        SKHomeDiamondConfig newConfig = parse(configValue);
        ThreadManager.post(2, () -> {
            config = newConfig;
            DiamondActionListener current = listener != null ? listener.get() : null;
            if (current != null) {
                current.onDiamondConfigChanged(newConfig);
            }
        });
    }

    @NonNull
    private static SKHomeDiamondConfig parse(String json) {
        SKHomeDiamondConfig parsed = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                parsed = JSON.parseObject(json, SKHomeDiamondConfig.class);
            } catch (Exception ignored) {
            }
        }
        if (parsed == null) {
            parsed = new SKHomeDiamondConfig();
        }
        if (parsed.items == null) {
            parsed.items = new java.util.ArrayList<>();
        }
        return parsed;
    }
}
