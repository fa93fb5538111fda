/*
 * Writes image bytes to a file at a path from TempImageSaver for "doc_detect" and returns that
 * file's path, unless the call is handed to $surgeonFlag.
 */
package app.upload5;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.files.FileUtils2;

import java.io.File;
import java.io.IOException;

public class DocDetectImageSaver {
    private static transient ISurgeon $surgeonFlag;

    public static String saveToTempFile(byte[] imageBytes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String)surgeon.surgeon$dispatch("1", new Object[]{imageBytes});
        }
        File file = FileUtils2.createFile(TempImageSaver.of("doc_detect").newFilePath());
        try {
            // Callers cannot tell from the returned path whether the bytes were written.
            FileUtils2.writeBytes(file, imageBytes, false);
        } catch (IOException exception) {
            // a failed write still returns the path
        }
        return file.getPath();
    }
}
