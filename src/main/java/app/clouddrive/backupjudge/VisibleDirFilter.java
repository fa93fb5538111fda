/*
 * Accepts only directories that are not hidden when listing files.
 */
package app.clouddrive.backupjudge;

import java.io.File;
import java.io.FileFilter;

public final class VisibleDirFilter implements FileFilter {
	@Override
	public final boolean accept(File dir) {
		return dir.isDirectory() && !dir.isHidden();
	}
}
