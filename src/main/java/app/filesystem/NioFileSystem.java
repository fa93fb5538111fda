/*
 * Declares no fields or behaviour beyond a public no-argument constructor.
 */
package app.filesystem;

final class NioFileSystem {
    public NioFileSystem() {
    }
}
