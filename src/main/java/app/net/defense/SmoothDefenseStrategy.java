/*
 * JankScene with the fixed type smooth-defense that is always enabled and never skippable. It
 * carries an applied flag, start and end times, and a public tag set by callers. The state fields
 * are volatile, so a write on one thread is seen by readers on another.
 */
package app.net.defense;

import java.util.Map;

import jank.JankScene;

public class SmoothDefenseStrategy implements JankScene {
    protected volatile boolean applied = false;
    protected volatile long startTime;
    protected volatile long endTime;
    public String tag;


    @Override
    public String getType() {
        return "smooth-defense";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isApplied() {
        return applied;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

    /**
     * The reason map is not read; the call only sets applied.
     */
    @Override
    public void markApplied(Map<String, String> reason) {
        this.applied = true;
    }

    @Override
    public void setStartTime(long time) {
        this.startTime = time;
    }

    @Override
    public void setEndTime(long time) {
        this.endTime = time;
    }
}
