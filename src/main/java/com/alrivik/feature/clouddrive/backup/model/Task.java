package com.alrivik.feature.clouddrive.backup.model;

/**
 * A backup task's state and, while it is paused, the reason. The codes are the ones the backup
 * service and its listeners pass as ints (the pause codes are those the status texts are keyed by).
 */
public class Task {

    public enum State {
        Waiting(0),
        Running(1),
        Paused(2),
        Finish(3),
        Fail(4),
        PartFinish(5);

        private final int mCode;

        State(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }

        /** The state with that code; Waiting for a code no state has. */
        public static State parseFrom(int code) {
            for (State state : values()) {
                if (state.mCode == code) {
                    return state;
                }
            }
            return Waiting;
        }
    }

    public enum PauseCode {
        /** Not paused for a reason. */
        Default(-1),
        ByUser(0),
        MobileNetwork(1),
        LowBattery(2),
        NoScenePermission(3),
        NoNetwork(4),
        LowMemory(5),
        NotInTime(6),
        BackgroundDisable(7),
        NetworkUnreachable(8);

        private final int mCode;

        PauseCode(int code) {
            mCode = code;
        }

        public int code() {
            return mCode;
        }

        /** The reason with that code; Default for a code no reason has. */
        public static PauseCode parseFrom(int code) {
            for (PauseCode pauseCode : values()) {
                if (pauseCode.mCode == code) {
                    return pauseCode;
                }
            }
            return Default;
        }
    }
}
