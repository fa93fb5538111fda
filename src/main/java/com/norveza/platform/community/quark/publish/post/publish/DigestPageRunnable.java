/*
 * A Runnable that, when run, calls the static switchPostType on the digest post page it was built
 * with.
 */
package com.norveza.platform.community.quark.publish.post.publish;

public final class DigestPageRunnable implements Runnable {
    public final PublishDigestPostPage page;

    public DigestPageRunnable(PublishDigestPostPage page) {
        this.page = page;
    }


    @Override
    public final void run() {
        PublishDigestPostPage.switchPostType(this.page);
    }
}
