/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * A download task as the engine's listeners see it: l() its id, p() its total size in bytes.
 */
package com.uc.quark.filedownloader;

public interface a_2 {
    int l();

    long p();
}
