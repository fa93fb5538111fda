package com.uc.asm.bcmod;

import java.io.File;

/**
 * Stand-in for the build-time bytecode hook that routes java.io.File calls through one place; no
 * registry serves it. Here each call does what the plain File method does.
 */
public final class java_io_File {

    private java_io_File() {
    }

    /** Creates the directory named by file, as File.mkdir does. */
    public static boolean mkdir(File file) {
        return file.mkdir();
    }
}
