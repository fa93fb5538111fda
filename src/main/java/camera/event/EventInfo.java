/*
 * Contract for an event that reports both a code and a name.
 */
package camera.event;

public interface EventInfo {
    String getEventCode();

    String getEventName();
}
