/*
 * Builds the directory an archive is extracted into, under the AppArchive folder of the public
 * download path. Only dirType and the archive path shape the result; the other public fields are
 * not read here. Formal uses a subfolder named after the archive. Temp uses a subfolder of the
 * hidden .Decompress/tmp area. Any other type uses a folder with an _ExtractedDir suffix.
 */
package archive;

import com.alrivik.config.PathConfig;
import com.alrivik.feature.compress.external.DirType;

import java.io.File;

import app.files.FileUtils2;
import util.StringUtils2;

public class OutputPathResolver {
    public String rootDirectory;
    public String sourcePath;
    public String subDirectory;
    public boolean overwrite;
    /**
     * Temp unless changed, so a fresh resolver returns temporary paths.
     */
    public DirType dirType = DirType.Temp;
    public boolean keepStructure;
    public String outputName;

    public String resolveOutputDir(String archivePath) {
        String baseName;
        // Takes the second element of FileUtils2.splitPath as the file name. A null result leaves
        // the base name empty.
        String[] parts = FileUtils2.splitPath(archivePath);
        if (parts != null) {
            baseName = parts[1];
            // 46 is the '.' character, and only the last extension is cut. "book.tar.gz" gives
            // "book.tar", while ".zip" gives an empty base name.
            int lastIndexOf = baseName.lastIndexOf(46);
            if (lastIndexOf >= 0) {
                baseName = baseName.substring(0, lastIndexOf);
            }
        } else {
            baseName = "";
        }
        switch (dirType) {
            case Formal:
                StringBuilder formalBuilder = new StringBuilder();
                formalBuilder.append(PathConfig.getPublicDownloadPath());
                String formalSeparator = File.separator;
                formalBuilder.append(formalSeparator);
                formalBuilder.append("AppArchive/");
                String formalDir = formalBuilder.toString();
                // An empty base name returns the bare folder. Otherwise, a base name "book" gives
                // the download path followed by "/AppArchive/book/".
                return StringUtils2.isNotEmpty(baseName) ? formalDir + baseName + formalSeparator : formalDir;
            case Temp:
                StringBuilder tempBuilder = new StringBuilder();
                tempBuilder.append(PathConfig.getPublicDownloadPath());
                String tempSeparator = File.separator;
                tempBuilder.append(tempSeparator);
                tempBuilder.append("AppArchive/.Decompress/tmp/");
                String tempDir = tempBuilder.toString();
                return StringUtils2.isNotEmpty(baseName) ? tempDir + baseName + tempSeparator : tempDir;
            default:
                StringBuilder extractBuilder = new StringBuilder();
                extractBuilder.append(PathConfig.getPublicDownloadPath());
                String extractSeparator = File.separator;
                extractBuilder.append(extractSeparator);
                extractBuilder.append("AppArchive/");
                String extractDir = extractBuilder.toString();
                return StringUtils2.isNotEmpty(baseName) ? extractDir + baseName + "_ExtractedDir" + extractSeparator : extractDir;
        }
    }
}
