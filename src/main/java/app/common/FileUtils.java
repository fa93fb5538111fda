/*
 * Reads and writes whole text files by path in the platform default charset, and turns every
 * failure into a plain result: readFile gives "" and writeFile gives false. Write errors and close
 * errors are sent to OaidLogger.
 */
package app.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;

public class FileUtils {
  public static String readFile(String file) {
    boolean hasFile = false;
    try {
      if (!StringUtils2.isEmpty(file)) {
        hasFile = new File(file).exists();
      }
      // A null, empty or absent path returns "" without opening anything, which looks the same as
      // reading an empty file.
      if (!hasFile) {
        return "";
      }
      FileInputStream fis = null;
      InputStreamReader isr = null;
      char[] ch = new char[100];
      StringBuilder sb = new StringBuilder();
      try {
        fis = new FileInputStream(file);
        isr = new InputStreamReader(fis);
        int length;
        // Reads 100 chars at a time and appends only the count actually read, so a short last
        // chunk adds no stale chars.
        while ((length = isr.read(ch)) != -1) {
          sb.append(ch, 0, length);
        }
        return sb.toString();
      } catch (Exception e) {
        return "";
      } finally {
        // Closing the reader also closes fis.
        if (isr != null) {
          try {
            isr.close();
          } catch (Exception e) {
            OaidLogger.logError("readFile", e);
          }
        }
      }
    } catch (Exception e) {
      return "";
    }
  }

  public static boolean writeFile(String file, String message) {
    if (StringUtils2.isEmpty(file)) {
      return false;
    }
    FileWriter fw = null;
    BufferedWriter bwm = null;
    try {
      File destFile = new File(file);
      // FileWriter truncates an existing file, so message replaces all of its content.
      fw = new FileWriter(destFile);
      bwm = new BufferedWriter(fw);
      bwm.write(message);
      bwm.flush();
      return true;
    } catch (Exception e) {
      OaidLogger.logError("saveFile", e);
      return false;
    } finally {
      if (bwm != null) {
        try {
          bwm.close();
        } catch (Exception e) {
          OaidLogger.logError("saveFile", e);
        }
      }
      if (fw != null) {
        try {
          fw.close();
        } catch (Exception e) {
          OaidLogger.logError("saveFile", e);
        }
      }
    }
  }
}
