/*
 * Works out where the Apollo libraries live under the app data directory and which numbered
 * library slot to load or install next. getDir builds the base directory and creates it when
 * absent; on 64-bit systems it adds an apollo64 subdirectory. getLibPath and resolvePath append
 * names to that base. selectLib reads the current slot from a setting flag and deletes that slot's
 * file when the loaded core reports no usable version; otherwise it moves on to the next slot.
 * installLib handles a slot whose file is missing by clearing libraries left in the directory the
 * other word size would use.
 */
package app.apollo;

import android.text.TextUtils;

import videoinfo.VideoUtil;

import com.uc.webmedia.interfaces.IApolloHelper;
import com.alrivik.feature.video.constant.VideoConstant.VideoViewType;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.SystemUtil;

import fileutil.FileCleaner;
import fileutil.FileSizeFormatter;

import appcontext.AppContextHolder;

import java.io.File;

public class ApolloLibLoader {

  /**
   * 目标lib不存在时，清理另一目录下的lib并返回true
   */
  public static boolean installLib(int libIndex) {
    File lib = new File(getLibPath(libIndex));
    // A negative index or a file that already exists returns false, and nothing is deleted.
    if (libIndex < 0 || lib.exists()) {
      return false;
    } else {
      // On 64-bit the active directory is apollo64, so libraries directly under the data directory
      // are stale; on 32-bit the reverse holds.
      if (SystemUtil.is64Bit()) {
        // 删除数据目录下的lib
        deleteLibs(IApolloHelper.ContextUtils.getDataDir(AppContextHolder.get()));
      } else {
        String dataDir = IApolloHelper.ContextUtils.getDataDir(AppContextHolder.get());
        if (!dataDir.endsWith(File.separator)) {
          dataDir = dataDir + File.separator;
        }
        // This is the same apollo64 path that getDir builds on 64-bit, but here the directory is
        // not created.
        dataDir += "apollo64";
        // 删除apollo64所有内容
        File apollo64 = new File(dataDir);
        if (apollo64.exists()) {
          deleteLibs(dataDir);
          // deleteLibs removes the known library names first, then the whole apollo64 tree is
          // removed.
          FileCleaner.deleteRecursively(apollo64);
        }
      }
      // True is returned even when there was nothing to delete.
      return true;
    }
  }

  /**
   * 获取加载lib的目录，目录不存在时创建该目录
   *
   * @return path to where apollo library should be loaded
   */
  public static String getDir() {
    String dataDir = IApolloHelper.ContextUtils.getDataDir(AppContextHolder.get());
    if (SystemUtil.is64Bit()) {
      // 64位操作系统
      if (!dataDir.endsWith(File.separator)) {
        dataDir = dataDir + File.separator;
      }
      dataDir += "apollo64";
    }
    // The separator is added before apollo64 and again here, so the result always ends with one
    // and callers can append a relative name directly.
    if (!dataDir.endsWith(File.separator)) {
      dataDir = dataDir + File.separator;
    }
    // 如果dataDir所在目录不存在，则创建该目录
    File libPathFile = new File(dataDir);
    if (!libPathFile.exists()) {
      libPathFile.mkdirs();
    }
    return dataDir;
  }

  public static String resolvePath(String relativePath) {
    return getDir() + relativePath;
  }

  /**
   * 返回第index个lib的路径
   */
  public static String getLibPath(int index) {
    return getDir() + IApolloHelper.Global.getLibsPath(index);
  }

  public static int selectLib() {
    int startIndex = SettingFlags.getInt("567DE2436BE8422FCD6ED90184AC9F76");
    // A stored slot out of range, such as -1 or a value equal to the slot count, falls back to
    // slot 0.
    if (startIndex < 0 || startIndex >= IApolloHelper.Global.getLibsPathLength()) {
      startIndex = 0;
    }

    // delete not ready lib
    String path = getLibPath(startIndex);
    try {
      File file = new File(path);
      if (file.exists()) {
        // isLibReady reads the slot from the same flag, so it checks this slot unless the value
        // was clamped above.
        if (!isLibReady()) {
          // 删除 path 所指文件
          FileSizeFormatter.deleteFile(file);
          // The slot is kept after deleting its file, so the library is installed again in the
          // same place.
          return startIndex;
        }
      } else {
        return startIndex;
      }
    } catch (Exception e) {
    }

    //select next lib
    startIndex++;
    startIndex %= IApolloHelper.Global.getLibsPathLength();
    return startIndex;
  }

  public static boolean isLibReady() {
    //当前加载的
    int libLoadIndex = SettingFlags.getInt("567DE2436BE8422FCD6ED90184AC9F76");
    String libPath = ApolloLibLoader.getLibPath(libLoadIndex);
    File file = new File(libPath);
    String ver = VideoUtil.getCoreVersion(VideoViewType.APOLLO);
    return file.exists() && !TextUtils.isEmpty(ver) && !"0.0.0.0".equals(ver);
  }

  private static void deleteLibs(String dir) {
    // Every slot's library name is appended to dir directly, and each one that exists is removed
    // recursively.
    for (int index = 0; index < IApolloHelper.Global.getLibsPathLength(); index ++) {
      File lib = new File(dir + IApolloHelper.Global.getLibsPath(index));
      if (lib.exists()) {
        FileCleaner.deleteRecursively(lib);
      }
    }
  }
}
