package com.uc.application.novel.model.manager;

import com.uc.application.novel.model.domain.QuavaNex;

/**
 * Deletes the given book through deleteQuavaNex when run; a null book does nothing.
 */
class QuavaNexManager$5 implements Runnable {
    final QuavaNexManager manager;
    final QuavaNex book;

    QuavaNexManager$5(QuavaNexManager quavaNexManager, QuavaNex quavaNex) {
        this.manager = quavaNexManager;
        this.book = quavaNex;
    }

    @Override
    public void run() {
        this.manager.deleteQuavaNex(this.book);
    }
}
