/*
 * Runnable that makes one keep-alive call through KeepAliveManager each time it runs.
 */
package app.ai.chat;

public final class KeepAliveRunnable implements Runnable {
    @Override
    public final void run() {
        com.alrivik.chat.keepalive.KeepAliveManager.keepAlive();
    }
}
