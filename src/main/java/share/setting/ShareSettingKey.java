/*
 * Declares an empty final class; ShareSettingManager's constructor takes one, and the singleton
 * passes null.
 */
package share.setting;

public final class ShareSettingKey {
}
