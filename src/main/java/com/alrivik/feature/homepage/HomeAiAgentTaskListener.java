/*
 * Declares no members, so it has only what AiAgentTaskListener itself provides.
 */
package com.alrivik.feature.homepage;

import com.alrivik.feature.aiagenttask.AiAgentTaskListener;

public final class HomeAiAgentTaskListener implements AiAgentTaskListener {
}
