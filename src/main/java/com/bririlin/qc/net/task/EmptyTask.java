/*
 * A class with no state or behaviour beyond its default constructor.
 */
package com.bririlin.qc.net.task;

public final class EmptyTask {
    public EmptyTask() {
    }
}
