package com.alrivik.services.cms.model;

/**
 * The lock of the CMS data store: code that reads or writes stored CMS items synchronizes on this
 * class, so items are never read while half written.
 */
public final class CmsModelLock {

    private CmsModelLock() {
    }
}
