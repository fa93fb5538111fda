package com.ucweb.share.inter;

/** A {@link ShareProvider} that the app implements itself. */
public interface ShareAction extends ShareProvider {
}
