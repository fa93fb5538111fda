/*
 * Declares an empty final class whose only member is a public no-argument constructor.
 */
package com.talvovex.wellevex2.tab.common.upload;

public final class UploadConstants {
    public UploadConstants() {
    }
}
