package app.filesystem;

import kotlin.jvm.functions.Function0;

/**
 * Uses the NIO-based implementation when java.nio.file is available, otherwise the fallback.
 */
public final class FileSystemFactory2 implements Function0 {
    @Override
    public final Object invoke() {
        Object fileSystem;
        try {
            // The probe only tests whether the class loads; the loaded class itself is discarded.
            Class.forName("java.nio.file.Files");
            fileSystem = new NioFileSystem();
        } catch (ClassNotFoundException ignored) {
            // Runtimes without java.nio.file get the fallback implementation.
            fileSystem = new FileSystemProvider.Legacy();
        }
        return fileSystem;
    }
}
