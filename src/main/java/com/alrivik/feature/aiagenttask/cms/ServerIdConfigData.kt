package com.alrivik.feature.aiagenttask.cms

/**
 * The task list's business tabs. The tree names no CMS resource for it, so it holds no tab until
 * one is set.
 */
class ServerIdConfigData {

    /** One business tab. */
    class Config {
        /** The tab's name, shown on the tab and reported with its events. */
        var title: String = ""
    }
}
