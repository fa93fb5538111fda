/*
 * Receives each sent reach event; extraInfo carries the whole event JSON.
 */
package com.norveza.platform.reach;

import org.json.JSONObject;

public interface ReachEventListener {

    void onEvent(String event, String page, String tab, JSONObject extraInfo);
}
