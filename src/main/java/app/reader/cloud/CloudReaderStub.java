/*
 * An empty class with no fields or methods.
 */
package app.reader.cloud;

public class CloudReaderStub {
}
