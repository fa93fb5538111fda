package commercial;

import com.norveza.platform.audio.commercialize.CommercialPlaybackListener;
import com.norveza.support.audio.facade.InterceptNext;

/**
 * Audio-thread task that finishes a held transport action once the commercial config was
 * checked: when the free time is used up ({@code blocked}) the ad flow starts, otherwise the
 * action goes on. Two tasks for the same listener and chain are equal, so a queued one can be
 * removed.
 */
public class ResumePlaybackTask implements Runnable {

    private final CommercialPlaybackListener listener;
    private final boolean blocked;
    private final InterceptNext next;

    public ResumePlaybackTask(CommercialPlaybackListener listener, boolean blocked, InterceptNext next) {
        this.listener = listener;
        this.blocked = blocked;
        this.next = next;
    }

    @Override
    public void run() {
        CommercialPlaybackListener.handleAdConfirm(listener, blocked, next);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ResumePlaybackTask)) {
            return false;
        }
        ResumePlaybackTask other = (ResumePlaybackTask) o;
        return other.listener == listener && other.next == next && other.blocked == blocked;
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(listener) + System.identityHashCode(next);
    }
}
