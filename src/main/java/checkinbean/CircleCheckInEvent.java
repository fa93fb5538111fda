package checkinbean;

import androidx.annotation.Nullable;

/** A circle check-in: the check-in state it leaves behind (see checkin.CircleCheckInListener). */
public class CircleCheckInEvent {

    @Nullable
    private final CheckInData checkInData;

    public CircleCheckInEvent(@Nullable CheckInData checkInData) {
        this.checkInData = checkInData;
    }

    @Nullable
    public CheckInData getCheckInData() {
        return checkInData;
    }

    public static class CheckInData {
        /** 0: not checked in today; any other value: checked in. */
        private final int checkStatus;

        public CheckInData(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public int getCheckStatus() {
            return checkStatus;
        }
    }
}
