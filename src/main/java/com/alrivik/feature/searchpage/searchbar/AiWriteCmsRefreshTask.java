/*
 * Runnable that, when run, reloads the AI-write file-upload configuration through the shared
 * AiWriteFileConfigManager instance.
 */
package com.alrivik.feature.searchpage.searchbar;

import com.alrivik.feature.searchpage.aiwrite.fileupload.cms.AiWriteFileConfigManager;

public final class AiWriteCmsRefreshTask implements Runnable {
    @Override
    public final void run() {
        AiWriteFileConfigManager.getInstance().load();
    }
}
