/*
 * Stand-in for the web engine's plugin base (com.uc.nezha.plugin), which no public registry
 * serves. A plugin is attached to one web container, loads when attached and unloads when
 * detached, hears changes of the settings it observes, may add a script to inject at T0, and can
 * run script in its page through the evaluator the container installs.
 */
package com.uc.nezha.plugin;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.context.ApplicationContextHolder;
import container.WebContainer;

public abstract class AbstractWebPlugin {

    /** Runs script in the container's page. */
    public interface ScriptEvaluator {
        void evaluateJavascript(String script);
    }

    private WebContainer mContainer;
    private ScriptEvaluator mEvaluator;
    private boolean mLoaded;

    /** Attaches the plugin to its container and loads it. */
    public final void attach(WebContainer container, ScriptEvaluator evaluator) {
        mContainer = container;
        mEvaluator = evaluator;
        if (!mLoaded) {
            mLoaded = true;
            onLoad();
        }
    }

    /** Unloads the plugin and drops its container. */
    public final void detach() {
        if (mLoaded) {
            mLoaded = false;
            onUnload();
        }
        mContainer = null;
        mEvaluator = null;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public WebContainer getWebContainer() {
        return mContainer;
    }

    /** The setting keys whose changes the plugin hears through onSettingChanged. */
    protected abstract String[] getObserveKeys();

    protected abstract void onLoad();

    protected abstract void onUnload();

    public abstract void onSettingChanged(String key);

    /** Tells the plugin of a changed setting when it observes that key. */
    public final void dispatchSettingChanged(String key) {
        String[] keys = getObserveKeys();
        if (keys == null || key == null) {
            return;
        }
        for (String k : keys) {
            if (key.equals(k)) {
                onSettingChanged(key);
                return;
            }
        }
    }

    /** Script to inject into the page at T0; none by default. */
    public String getT0InjectJs(String url) {
        return null;
    }

    /** Runs script in the page; nothing happens while the plugin is detached. */
    protected void evaluateJavascript(String script) {
        ScriptEvaluator evaluator = mEvaluator;
        if (evaluator != null && script != null) {
            evaluator.evaluateJavascript(script);
        }
    }

    /** The text of an asset file, or null when it cannot be read. */
    protected String readAssetsFile(String path) {
        Context context = ApplicationContextHolder.getInstance().getContext();
        if (context == null || path == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
