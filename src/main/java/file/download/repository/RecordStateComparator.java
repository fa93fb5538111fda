/*
 * Orders records by FileDownloadRepository.statePriority, so sorting puts Downloading first,
 * Downloaded after Pause, and unlisted states last.
 */
package file.download.repository;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import java.util.Comparator;

class RecordStateComparator implements Comparator<FileDownloadRecord> {
    @Override
    public int compare(FileDownloadRecord fileDownloadRecord, FileDownloadRecord other) {
        return FileDownloadRepository.statePriority(fileDownloadRecord.getState()) - FileDownloadRepository.statePriority(other.getState());
    }

    public RecordStateComparator() {}
}
