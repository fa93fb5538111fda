/*
 * Stand-in for the channel SDK (com.uc.channelsdk), an attribution and deep-link service that no
 * public registry serves. Links are parsed locally; nothing is sent anywhere.
 */
package com.uc.channelsdk.activation.export;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** A deep link "scheme://actionName?key=value&..." and the action it asks for. */
public class UCLink {
    private final Uri originUri;
    private final Action action;

    public UCLink(Uri originUri, Action action) {
        this.originUri = originUri;
        this.action = action;
    }

    public Uri getOriginUri() {
        return originUri;
    }

    public Action getAction() {
        return action;
    }

    /** What the link asks the app to do (e.g. "open_url") and with which parameters. */
    public static class Action {
        private final String actionName;
        private final Map<String, String> parameters;

        public Action(String actionName, Map<String, String> parameters) {
            this.actionName = actionName;
            this.parameters = parameters != null ? new LinkedHashMap<>(parameters) : new LinkedHashMap<>();
        }

        public String getActionName() {
            return actionName;
        }

        public String getParameterValue(String name) {
            return parameters.get(name);
        }

        public Map<String, String> getParameters() {
            return Collections.unmodifiableMap(parameters);
        }
    }
}
