package com.alrivik.startup.task;

import com.bririlin.launcher.task.StartUpTask;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;

public class InitBookmarkTask extends StartUpTask {
    public InitBookmarkTask(int typeBit) {
        super(typeBit, "InitBookmarkTask");
    }

    @Override
    public Void execute() {
        BookmarkRepository.getInstance().restoreDeletedAsync();
        return null;
    }
}
