/*
 * Something that reports whether it is active and can be stopped.
 */
package auth.sms;

public interface Toggle {
    boolean isActive();
    void stop();
}
