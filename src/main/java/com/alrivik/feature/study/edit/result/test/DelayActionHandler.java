package com.alrivik.feature.study.edit.result.test;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * Runs the steps of a test scenario in the order they were posted. Each step waits its delay,
 * then runs on its executor and is waited for; a {@link #waitFor} barrier holds the following
 * steps until its token is completed. Nothing runs before {@link #start()}.
 */
public class DelayActionHandler {
    private final List<Object> actions = new ArrayList<>();
    private boolean started;

    /** Queues {@code action} to run {@code delayMillis} after the previous step on {@code executor}. */
    public synchronized void post(@NonNull Runnable action, long delayMillis, @NonNull Executor executor) {
        actions.add(new DelayedAction(action, delayMillis, executor));
    }

    /** Holds all later steps until {@code token} is completed. */
    public synchronized void waitFor(@NonNull ActionToken token) {
        actions.add(token);
    }

    public void await(@NonNull ActionToken token) {
        waitFor(token);
    }

    /** Runs the queued steps on a worker thread. A second call does nothing. */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final List<Object> queued = new ArrayList<>(actions);
        actions.clear();
        Thread runner = new Thread(() -> runAll(queued), "delay_action");
        runner.setDaemon(true);
        runner.start();
    }

    private static void runAll(List<Object> queued) {
        for (Object item : queued) {
            try {
                if (item instanceof ActionToken) {
                    ((ActionToken) item).latch.await();
                } else {
                    DelayedAction action = (DelayedAction) item;
                    if (action.delayMillis > 0) {
                        Thread.sleep(action.delayMillis);
                    }
                    CountDownLatch done = new CountDownLatch(1);
                    action.executor.execute(() -> {
                        try {
                            action.action.run();
                        } finally {
                            done.countDown();
                        }
                    });
                    done.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static final class DelayedAction {
        final Runnable action;
        final long delayMillis;
        final Executor executor;

        DelayedAction(Runnable action, long delayMillis, Executor executor) {
            this.action = action;
            this.delayMillis = delayMillis;
            this.executor = executor;
        }
    }

    /** A barrier between steps; completing it lets the following steps run. */
    public static class ActionToken {
        final CountDownLatch latch = new CountDownLatch(1);

        public void complete() {
            latch.countDown();
        }

        public void release() {
            complete();
        }

        public boolean isCompleted() {
            return latch.getCount() == 0;
        }
    }
}
