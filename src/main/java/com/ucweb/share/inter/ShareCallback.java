package com.ucweb.share.inter;

import sharemodel.ShareContent;

/** Shares prepared content; true when the share was started. */
public interface ShareCallback {
    boolean share(ShareContent shareContent);
}
