package com.ucweb.share.inter;

import app.share6.ShareParams;

/** Something that shares content to one platform. True when the share was started. */
public interface ShareProvider {
    boolean share(ShareParams shareParams);
}
