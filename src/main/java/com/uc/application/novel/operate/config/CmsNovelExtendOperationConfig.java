package com.uc.application.novel.operate.config;

import androidx.annotation.Keep;

/** A CMS operation banner in the reader: whether it shows, its image, and where a tap goes. */
@Keep
public class CmsNovelExtendOperationConfig {
    public boolean enable;
    public String imageUrl;
    public String scheme;
}
