package app.brarelor.listener;

import com.alrivik.chat_native.input.brarelor.BrareLorStatus;

import org.jetbrains.annotations.NotNull;

/**
 * Called with each new BrareLorStatus, which is declared non-null.
 */
public interface StatusListener {
    void onStatusChanged(@NotNull BrareLorStatus status);
}
