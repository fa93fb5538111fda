/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * Gets the status messages of download tasks. a() receives each message (true when it was
 * consumed); the terminal callbacks are b() completed, c() error, f() warn (the same task is
 * running already) and e() file pre-creation progress; d() follows every end of a task.
 */
package com.uc.quark.filedownloader;

import com.uc.quark.filedownloader.message.MessageSnapshot;

public abstract class FileDownloadListener {
    public abstract boolean a(MessageSnapshot snapshot);

    protected abstract void b(a_2 task);

    protected abstract void c(a_2 task, Throwable error);

    protected abstract void e(a_2 task, boolean done, int progress);

    protected abstract void f(a_2 task);

    /** Called after a task ended, whatever the outcome. */
    protected void d() {
    }
}
