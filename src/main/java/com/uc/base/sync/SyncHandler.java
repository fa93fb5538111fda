package com.uc.base.sync;

/**
 * The sync handler of one business, registered under the business name. The registry only keeps
 * handlers; what a handler does is up to the business that registers it.
 */
public interface SyncHandler {
}
