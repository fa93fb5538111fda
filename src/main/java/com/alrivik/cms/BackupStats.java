package com.alrivik.cms;

import fv2.KeyValueStore;

/**
 * Which events lead CmsController to request the homepage CMS: the homepage showing (or becoming
 * visible), a login and a logout. Each has its own switch, on unless set off.
 */
class BackupStats {

    boolean shouldRequestOnHomepage() {
        return KeyValueStore.getBoolean("cms_request_on_homepage_switch", true);
    }

    boolean shouldRequestOnLogin() {
        return KeyValueStore.getBoolean("cms_request_on_login_switch", true);
    }

    boolean shouldRequestOnLogout() {
        return KeyValueStore.getBoolean("cms_request_on_logout_switch", true);
    }

    /** The one set of triggers the controller reads. */
    static final class ActionRunner {
        static final BackupStats instance = new BackupStats();

        private ActionRunner() {
        }
    }
}
