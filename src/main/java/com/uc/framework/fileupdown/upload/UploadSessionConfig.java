package com.uc.framework.fileupdown.upload;

/**
 * The listener a note upload registers its session with: the same as
 * {@link BannerChangeListener}, under the name the note uploads pass it by.
 */
public interface UploadSessionConfig extends BannerChangeListener {
}
