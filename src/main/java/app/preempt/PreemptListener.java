package app.preempt;

/**
 * 抢占事件回调：另一个监听者通过 {@link PreemptionManager#activate(PreemptListener)} 激活时触发。
 */
public interface PreemptListener {

    /**
     * Runs before the new listener becomes current; never runs when a listener re-activates
     * itself.
     */
    void onPreempted();

}
