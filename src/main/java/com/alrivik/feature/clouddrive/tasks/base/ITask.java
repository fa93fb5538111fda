package com.alrivik.feature.clouddrive.tasks.base;

/**
 * A cloud task the app follows until it ends (a document conversion or a decompression run on the
 * server).
 */
public interface ITask {

    /** The kind of a cloud task, with the number the flutter side and the server use for it. */
    enum Type {
        unknown(0),
        convert(1),
        decompress(2);

        public final int value;

        Type(int value) {
            this.value = value;
        }

        /** The kind with that number; unknown for a number no kind has. */
        public static Type valueOf(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return unknown;
        }
    }

    /** Starts following the task; false when it cannot be started. */
    boolean start();

    /** Stops following the task. */
    void destroy();
}
