/*
 * Carries a TagDetailPage and a forceReload flag, both fixed at construction, as a repository
 * detail callback.
 */
package com.norveza.platform.community.quark.tag.detail;

import community.tag.detail.TagDetailRepository;

/**
 * 标签页面数据请求回调包装
 */
public final class TagDetailPageArgs implements TagDetailRepository.DetailCallback {
    public final TagDetailPage page;
    public final boolean forceReload;
    public TagDetailPageArgs(TagDetailPage page, boolean forceReload) {
        this.page = page;
        this.forceReload = forceReload;
    }
}
