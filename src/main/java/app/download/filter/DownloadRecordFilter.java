/*
 * A predicate that decides whether a download record passes a filter; matches returns true to keep
 * it.
 */
package app.download.filter;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import org.jetbrains.annotations.NotNull;

public interface DownloadRecordFilter {
    boolean matches(@NotNull FileDownloadRecord record);
}
