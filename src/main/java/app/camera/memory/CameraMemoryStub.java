/*
 * An empty final class with no fields or methods.
 */
package app.camera.memory;

public final class CameraMemoryStub {
}
