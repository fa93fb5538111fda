/*
 * Turns each page jump result into one custom stat event: the hit flag as "1" or "0", the ms from
 * prediction to jump, and the target URL, sent through StatAgent. The environment is only kept and
 * handed back by its getter; onResult does not use it.
 */
package com.alrivik.feature.webturbo.pagejump;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.base.environment.WindowEnvironment;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import pagejump.PageJumpListener;

/** Reports the outcome of the page jumps predicted in the web windows of an environment. */
public class PageJumpWindowListener implements PageJumpListener {

    private final WindowEnvironment environment;

    public PageJumpWindowListener(WindowEnvironment environment) {
        this.environment = environment;
    }

    public WindowEnvironment getEnvironment() {
        return environment;
    }

    @Override
    public void onResult(PageJumpResult result) {
        if (result == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("hit", result.isHit() ? "1" : "0");
        params.put("cost", String.valueOf(result.getCostMs()));
        // A null target is sent as an empty string, so the target_url key is always present.
        params.put("target_url", result.getTargetUrl() != null ? result.getTargetUrl() : "");
        StatEvent event = StatEvent.ofWithArg("Page_web", "page_jump_turbo",
                StrUtil.concat3("12674050", "turbo", "page_jump"), "turbo");
        StatAgent.customEvent(event, params);
    }
}
