/*
 * Interface that adds no members beyond those of io.ktor.util.g0.
 */
package app.http;

public interface HttpAttributesHolder extends io.ktor.util.g0 {
}
