package com.uc.browser;

import com.uc.base.data.core.AccountSwitchAction;
import com.uc.base.data.core.Quake;

/** Loads and saves messages of a module by key, in the app's data store. */
public final class DataService {
    private DataService() {
    }

    /** Thrown when stored data exists but cannot be read as the asked kind. */
    public static class QuakeException extends Exception {
        public QuakeException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** The stored message of this kind, or null when nothing is stored. */
    public static <T extends Quake> T load(String module, String key, Class<T> type) throws QuakeException {
        AccountSwitchAction data = com.uc.base.data.service.DataService.getInstance().getData(module, key);
        if (data == null) {
            return null;
        }
        try {
            T message = type.getDeclaredConstructor().newInstance();
            if (!message.parseFrom(data)) {
                throw new QuakeException("cannot parse " + module + "/" + key, null);
            }
            return message;
        } catch (ReflectiveOperationException e) {
            throw new QuakeException("cannot create " + type.getName(), e);
        }
    }

    public static boolean save(String module, String key, Quake message) {
        return com.uc.base.data.service.DataService.getInstance().saveData(module, key, message, false);
    }
}
