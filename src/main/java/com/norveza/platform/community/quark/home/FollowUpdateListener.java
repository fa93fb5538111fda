/*
 * Parameterless callback invoked through onFollowUpdated; it carries no data about the change.
 */
package com.norveza.platform.community.quark.home;

public interface FollowUpdateListener {
    void onFollowUpdated();

}
