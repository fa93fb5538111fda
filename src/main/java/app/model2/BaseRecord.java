/*
 * Abstract EventResult base whose only state is a public, directly writable timestamp.
 */
package app.model2;

public abstract class BaseRecord implements EventResult {

    public long timestamp;

}
