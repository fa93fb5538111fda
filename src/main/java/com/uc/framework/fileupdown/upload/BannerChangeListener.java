package com.uc.framework.fileupdown.upload;

/**
 * What an app registers with its upload session to hear of the session's changes: each record
 * that changes and the state of the session as a whole.
 */
public interface BannerChangeListener extends ISessionCallback {
}
