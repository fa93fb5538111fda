/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * An event of the download engine as handlers get it.
 */
package com.uc.quark.filedownloader.event;

public abstract class DownloadEvent extends a_2 {
    protected DownloadEvent(String id) {
        super(id);
    }
}
