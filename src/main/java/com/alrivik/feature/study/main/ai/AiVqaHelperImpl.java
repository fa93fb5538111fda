package com.alrivik.feature.study.main.ai;

import hostapi.AiVqaHelper;

/**
 * The AI question camera's helper that the host hands out (HostServices.getAiVqaHelper). The
 * helper interface asks for nothing yet; the camera's AI features are reached through their own
 * classes.
 */
public class AiVqaHelperImpl implements AiVqaHelper {
}
