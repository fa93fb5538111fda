package callback;

import publishcallback.PublishUiCallback;

/**
 * What a page inside the switchable publish page asks of it: everything the publish host offers,
 * and switching between the picture-text and the digest page.
 */
public interface PageSwitchCallback extends PublishUiCallback {

    void switchType();
}
