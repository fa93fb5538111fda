/*
 * Declares file operations a host can supply. Every member except getFileLength has a fallback
 * body, so an implementation needs to provide only that one.
 */
package app.bridge4

import java.io.IOException

public interface FileSystemBridge {

  public fun getRootDir(): String {
    return ""
  }

  public fun toAbsolutePath(filePath: String): String {
    return filePath
  }

  public fun resolvePath(filePath: String): String {
    return filePath
  }

  /**
   * The copy, move, rename and createDir fallbacks return false, so callers see a failed result
   * rather than an exception.
   */
  public fun copyFile(srcPath: String, dstPath: String): Boolean {
    return false
  }

  public fun moveFile(srcPath: String, dstPath: String): Boolean {
    return false
  }

  public fun renameFile(srcPath: String, dstPath: String): Boolean {
    return false
  }

  public fun getParentPath(path: String): String {
    return ""
  }

  public fun isDirEmpty(pathDir: String): Boolean {
    return false
  }

  public fun createDir(pathDir: String): Boolean {
    return false
  }

  @Throws(IOException::class)
  public fun backupFile(filePath: String, originFilePath: String) {
  }

  public fun getFileLength(filePath: String): Int

}
