/*
 * Extracts a native library from a zip bundled in the app assets and checks it against a JSON
 * manifest whose "libDataList" holds one entry per library, keyed by "libName", with "size" and
 * "md5" fields. extractSo copies the zip into the files directory, decompresses it into the output
 * directory and verifies size and MD5, retrying on failed checks. updateRecordLastModified then
 * writes a local copy of the asset manifest into the files directory, with the extracted file's
 * modification time added. isSoUpToDate compares an existing library against both the asset and
 * local manifests, so it only passes after that record has been written. diagnoseSo logs the
 * file's state and its match against both manifests.
 */
package app.beldelia;

import android.content.Context;

import com.uc.sdk.ulog.ULog;
import com.uc.webview.base.zip.MultiThreadSevenZip;
import com.alrivik.startup.trace.UnzipSoTraceHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers; the only shared state is files in the app files directory: the
 * temporary "<name>.zip" and the local "<name>.json" record.
 */
public class BeldeLiaHelper {

    /**
     * Copies an asset byte for byte into target. Every failure is reported and logged and then
     * rethrown, so the caller still sees the IOException.
     */
    private static void copyAsset(Context context, String assetName, File target) throws IOException {
        // An existing target that cannot be removed aborts the copy before any bytes are written.
        if (target.exists() && !target.delete()) {
            UnzipSoTraceHelper.reportException("无法删除旧文件: " + target.getAbsolutePath());
            throw new IOException("无法删除旧文件: " + target.getAbsolutePath());
        }
        try (InputStream is = context.getAssets().open(assetName); FileOutputStream fos = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            ULog.i("AotSoHelper2", "asset 复制完成: " + assetName + " -> " + target.getAbsolutePath()
                    + " size=" + target.length());
        } catch (IOException e) {
            ULog.e("AotSoHelper2", "asset 复制失败: " + e.getMessage());
            UnzipSoTraceHelper.reportException("asset 复制失败: " + e.getMessage());
            throw e;
        }
    }

    /**
     * 从 manifest JSON 中查找对应 SO 的条目。
     */
    private static JSONObject findSoEntry(JSONObject manifest, String soName) throws JSONException {
        JSONArray libDataList = manifest.getJSONArray("libDataList");
        for (int i = 0; i < libDataList.length(); i++) {
            JSONObject item = libDataList.getJSONObject(i);
            if (soName.equals(item.getString("libName"))) {
                return item;
            }
        }
        throw new JSONException("未找到 SO 条目: " + soName);
    }

    /**
     * 从 assets 中的 JSON 获取期望的 SO 大小和 MD5（解压校验用）
     */
    private static String[] getExpectedSoInfo(Context context, String jsonAssetName, String soName) {
        try (InputStream is = context.getAssets().open(jsonAssetName)) {
            JSONObject json = readJson(is);
            JSONObject item = findSoEntry(json, soName);
            return new String[]{item.getString("size"), item.getString("md5")};
        } catch (Exception e) {
            ULog.e("AotSoHelper2", "getExpectedSoInfo 失败: " + soName, e);
            return null;
        }
    }

    /**
     * 计算文件 MD5
     */
    private static String computeMd5(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = fis.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // "%02x" keeps two digits per byte: byte 0x0a gives "0a" not "a", and byte -1 gives
            // "ff", because Byte values are formatted as unsigned.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 输出 JSON 记录中该 SO 的条目，并与实际文件的 size 和 MD5 比对。
     */
    private static void logLoadFailureDetail(Context context, String soName, String soNameNoExt, String manifestLocation, long actualSize, String actualMd5) {
        String sizeStatus = "unknown";
        String md5Status = "unknown";
        String manifestSize = "unknown";
        String manifestMd5 = "unknown";
        String manifestLastModified = "unknown";
        String detailError = "";
        try (InputStream is = "local".equals(manifestLocation)
                ? new FileInputStream(new File(context.getFilesDir(), soNameNoExt + ".json"))
                : context.getAssets().open(soNameNoExt + ".json")) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            JSONObject manifest = new JSONObject(new String(bos.toByteArray()));
            JSONArray arr = manifest.getJSONArray("libDataList");
            JSONObject item = null;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject current = arr.getJSONObject(i);
                // optString is used here, so an item without libName is skipped rather than
                // aborting the scan as findSoEntry would.
                if (soName.equals(current.optString("libName"))) {
                    item = current;
                    break;
                }
            }
            if (item == null) {
                detailError = "无对应SO条目";
            } else {
                manifestSize = item.optString("size", "unknown");
                manifestMd5 = item.optString("md5", "unknown");
                manifestLastModified = item.optString("lastModified", "unknown");
                try {
                    long expectedSize = Long.parseLong(manifestSize);
                    // Example: a manifest size of "1024" against an actual size of 1024 gives
                    // match, and against 2048 gives mismatch. The -1 that diagnoseSo passes for a
                    // non-file gives unknown, as does a non-numeric manifest value via the catch.
                    sizeStatus = (expectedSize < 0 || actualSize < 0) ? "unknown" : (expectedSize == actualSize ? "match" : "mismatch");
                } catch (NumberFormatException ignored) {
                    sizeStatus = "unknown";
                }
                // The MD5 values are compared only when the manifest holds 32 hex characters and
                // the actual hash was computed. The comparison ignores case because computeMd5
                // emits lowercase.
                md5Status = (!manifestMd5.matches("(?i)[0-9a-f]{32}") || "unknown".equals(actualMd5)) ? "unknown"
                        : (manifestMd5.equalsIgnoreCase(actualMd5) ? "match" : "mismatch");
            }
        } catch (Exception e) {
            detailError = e.toString();
        }
        ULog.i("FlutterSoRecovery", "SO加载失败现场 source=" + manifestLocation
                + " size=" + manifestSize
                + " md5=" + manifestMd5
                + " lastModified=" + manifestLastModified
                + " sizeMatch=" + sizeStatus
                + " md5Match=" + md5Status
                + (detailError.isEmpty() ? "" : " reason=" + detailError));
    }

    /**
     * 记录 SO 文件现场（是否存在、大小、修改时间、MD5），并与本地和 assets 中的 JSON 记录比对。
     */
    public static void diagnoseSo(Context context, File soFile, String soNameNoExt) {
        try {
            boolean exists = soFile.exists();
            boolean isFile = soFile.isFile();
            long actualSize = isFile ? soFile.length() : -1;
            String actualMd5 = "unknown";
            String md5Error = "";
            if (isFile) {
                try {
                    actualMd5 = computeMd5(soFile);
                } catch (Exception e) {
                    md5Error = " md5Reason=" + e;
                }
            } else {
                md5Error = " md5Reason=SO不是可读取文件";
            }
            ULog.i("FlutterSoRecovery", "SO加载失败现场 path=" + soFile.getAbsolutePath()
                    + " exists=" + exists
                    + " isFile=" + isFile
                    + " size=" + (isFile ? actualSize : "unknown")
                    + " lastModified=" + (isFile ? soFile.lastModified() : "unknown")
                    + " actualMd5=" + actualMd5 + md5Error);
            // The file's own name, such as "x.so", is the libName looked up. Both records are
            // checked, local first, so differences between them show up in the logs.
            logLoadFailureDetail(context, soFile.getName(), soNameNoExt, "local", actualSize, actualMd5);
            logLoadFailureDetail(context, soFile.getName(), soNameNoExt, "assets", actualSize, actualMd5);
        } catch (Exception e) {
            ULog.e("FlutterSoRecovery", "SO加载失败现场诊断异常: " + e, e);
        }
    }

    /**
     * Buffers the whole stream in memory and decodes it as UTF-8 before parsing.
     */
    private static JSONObject readJson(InputStream is) throws IOException, JSONException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = is.read(buf)) != -1) bos.write(buf, 0, n);
        return new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
    }

    /**
     * 将 assets 中的 JSON 记录写入本地，并更新其中指定 SO 的 lastModified 字段
     */
    public static void updateRecordLastModified(Context context, File soFile, String soNameNoExt) {
        String jsonName = soNameNoExt + ".json";
        try (InputStream is = context.getAssets().open(jsonName)) {
            JSONObject json = readJson(is);
            // Stores the file's modification time in milliseconds as a decimal string on the
            // matching entry; a missing entry throws and lands in the outer catch.
            findSoEntry(json, soFile.getName()).put("lastModified", String.valueOf(soFile.lastModified()));
            File target = new File(context.getFilesDir(), jsonName);
            File temp = new File(context.getFilesDir(), jsonName + ".tmp");
            // Writes to a ".tmp" file and renames it over the target, so the target is replaced
            // only after a complete write. After a successful rename the temp file no longer
            // exists and the finally block does nothing.
            try {
                try (FileOutputStream fos = new FileOutputStream(temp)) {
                    fos.write(json.toString().getBytes(StandardCharsets.UTF_8));
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("替换 SO 记录失败: " + target);
                }
            } finally {
                if (temp.exists() && !temp.delete()) {
                    ULog.w("AotSoHelper2", "未能清理 SO 临时记录: " + temp);
                }
            }
        } catch (Exception e) {
            ULog.w("AotSoHelper2", "SO 已替换，更新 JSON 记录失败，继续加载: " + soNameNoExt, e);
        }
    }

    /**
     * soName has no extension, and the result is outDir/"<soName>.so". Failed checks are retried
     * with a fresh copy of the zip, but any exception escaping an attempt ends the method without
     * retrying, after the temporary zip is deleted.
     */
    public static File extractSo(Context context, String soName, File outDir, boolean postReinstall) throws IOException {
        if (!outDir.exists() && !outDir.mkdirs()) {
            UnzipSoTraceHelper.reportException("创建目录失败：" + outDir.getAbsolutePath());
            throw new IOException("创建目录失败：" + outDir.getAbsolutePath());
        }
        File soFile = new File(outDir, soName + ".so");
        String zipName = soName + ".zip";
        String jsonName = soName + ".json";

        // 只检查 assets 是否存在对应 zip，有就用，没有直接 fail-fast
        boolean hasZip = false;
        try {
            // Only the asset root is listed, so the zip must sit at the top level of the assets.
            String[] assetFiles = context.getAssets().list("");
            if (assetFiles != null) {
                for (String f : assetFiles) {
                    if (zipName.equals(f)) { hasZip = true; break; }
                }
            }
        } catch (IOException e) {
            UnzipSoTraceHelper.reportException("检查 zip 文件失败: " + e.getMessage());
            ULog.e("AotSoHelper2", "检查 zip 文件失败: " + e.getMessage());
            throw e;
        }

        if (!hasZip) {
            UnzipSoTraceHelper.reportException("zip 文件不存在: " + zipName);
            throw new IOException("zip 文件不存在: " + zipName);
        }

        File zipFile = new File(context.getFilesDir(), zipName);
        // Example: with postReinstall true a single failed check throws at once; otherwise up to
        // 10 full copy-and-extract attempts run.
        int maxAttempts = postReinstall ? 1 : 10;
        for (int attempt = 1; attempt <= maxAttempts; attempt++) {
            long actualSize;
            String expectedMd5;
            try {
                // 每次尝试都从 assets 重新复制 zip
                copyAsset(context, zipName, zipFile);
                ULog.i("AotSoHelper2", soName + " 开始解压 尝试=" + attempt + "/" + maxAttempts + " outDir=" + outDir.getAbsolutePath());
                MultiThreadSevenZip zip = new MultiThreadSevenZip();
                // A result of 0 is treated as success; any other code deletes the output and
                // retries.
                int result = zip.deccompress(context, zipFile.getAbsolutePath(), outDir.getAbsolutePath());
                if (result != 0) {
                    ULog.w("AotSoHelper2", soName + " 解压失败 code=" + result + " 尝试=" + attempt + "/" + maxAttempts);
                    // Removes any partial output so the next attempt or a later up-to-date check
                    // does not see it.
                    soFile.delete();
                    continue;
                }
                if (!soFile.exists()) {
                    ULog.e("AotSoHelper2", soName + " 解压返回成功但 so 文件不存在 soPath=" + soFile.getAbsolutePath() + " 尝试=" + attempt + "/" + maxAttempts);
                    continue;
                }
                actualSize = soFile.length();
                ULog.i("AotSoHelper2", soName + " 解压成功 尝试=" + attempt + " soPath=" + soFile.getAbsolutePath() + " size=" + actualSize);

                // 解压后按 assets 中的 JSON 校验 size 和 MD5
                String[] expected = getExpectedSoInfo(context, jsonName, soName + ".so");
                if (expected == null) {
                    ULog.e("AotSoHelper2", soName + " 无法从 assets 读取校验信息 尝试=" + attempt + "/" + maxAttempts);
                    soFile.delete();
                    continue;
                }
                // A non-numeric size throws NumberFormatException, which is not retried: it
                // deletes the zip and propagates through the catch below.
                long expectedSize = Long.parseLong(expected[0]);
                expectedMd5 = expected[1];
                if (actualSize != expectedSize) {
                    ULog.e("AotSoHelper2", soName + " 初次解压 size 不匹配 expected=" + expectedSize + " actual=" + actualSize + " 尝试=" + attempt + "/" + maxAttempts);
                    soFile.delete();
                    continue;
                }
                try {
                    String actualMd5 = computeMd5(soFile);
                    if (!expectedMd5.equalsIgnoreCase(actualMd5)) {
                        ULog.e("AotSoHelper2", soName + " 初次解压 MD5 不匹配 expected=" + expectedMd5 + " actual=" + actualMd5 + " 尝试=" + attempt + "/" + maxAttempts);
                        soFile.delete();
                        continue;
                    }
                } catch (Exception e) {
                    ULog.e("AotSoHelper2", soName + " 初次解压 MD5 计算失败 尝试=" + attempt + "/" + maxAttempts, e);
                    soFile.delete();
                    continue;
                }
                ULog.i("AotSoHelper2", soName + " 初次解压校验通过 size=" + actualSize + " md5=" + expectedMd5);
            } catch (Throwable e) {
                if (zipFile.exists()) {
                    boolean deleted = zipFile.delete();
                    ULog.i("AotSoHelper2", "删除临时文件: " + zipFile.getAbsolutePath() + " deleted=" + deleted);
                }
                throw e;
            }
            // On success the temporary zip is removed and the verified file is returned; the local
            // record is not written here.
            if (zipFile.exists()) {
                boolean deleted = zipFile.delete();
                ULog.i("AotSoHelper2", "删除临时文件: " + zipFile.getAbsolutePath() + " deleted=" + deleted);
            }
            return soFile;
        }
        // Reached only when every attempt failed a check without throwing.
        if (zipFile.exists()) {
            boolean deleted = zipFile.delete();
            ULog.i("AotSoHelper2", "删除临时文件: " + zipFile.getAbsolutePath() + " deleted=" + deleted);
        }
        UnzipSoTraceHelper.reportException(soName + " 解压失败，已尝试 " + maxAttempts + " 次");
        throw new IOException(soName + " 解压失败，已尝试 " + maxAttempts + " 次");
    }

    /**
     * 检查本地 SO 文件是否与 assets 和本地 JSON 记录一致（记录中的 MD5、size、lastModified；libflutter.so 另校验文件 MD5）。
     * 文件不存在或任一项不一致则返回 false，需要重新解压。
     */
    public static boolean isSoUpToDate(Context context, File soFile, String jsonAssetName) {
        File localJson = new File(context.getFilesDir(), jsonAssetName);
        if (!localJson.isFile() || !soFile.isFile()) {
            return false;
        }
        try (InputStream jsonIs = context.getAssets().open(jsonAssetName);
             InputStream localJsonIs = new FileInputStream(localJson)) {
            JSONObject json = findSoEntry(readJson(jsonIs), soFile.getName());
            JSONObject localJsonObj = findSoEntry(readJson(localJsonIs), soFile.getName());
            String jsonMd5 = json.getString("md5");
            String localMd5 = localJsonObj.getString("md5");
            // An empty asset MD5 always counts as out of date. A differing local MD5 means the
            // record came from another asset version.
            if (jsonMd5.isEmpty() || !jsonMd5.equalsIgnoreCase(localMd5)) {
                ULog.w("AotSoHelper2", "so 需要升级: " + soFile.getName() + " assetMd5=" + jsonMd5 + " localMd5=" + localMd5);
                return false;
            }
            long jsonSize = json.getLong("size");
            // The file length and the local record must both equal the asset size; example: asset
            // 1024, file 1024, local 1000 returns false.
            if (soFile.length() != jsonSize || localJsonObj.getLong("size") != jsonSize) {
                ULog.w("AotSoHelper2", "size 不匹配: " + soFile.getName() + " expected=" + jsonSize + " actual=" + soFile.length());
                return false;
            }
            // 文件的 lastModified 须与本地记录一致
            long jsonLastModified = localJsonObj.optLong("lastModified", -1);
            if (jsonLastModified < 0 || soFile.lastModified() != jsonLastModified) {
                return false;
            }
            // Only this name gets a full hash of the file; every other library relies on the size
            // and timestamp checks above.
            if ("libflutter.so".equals(soFile.getName())) {
                String actualMd5 = computeMd5(soFile);
                if (!jsonMd5.equalsIgnoreCase(actualMd5)) {
                    ULog.w("AotSoHelper2", "libflutter.so 文件 MD5 不匹配 expected=" + jsonMd5 + " actual=" + actualMd5);
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            ULog.e("AotSoHelper2", "校验 so 文件失败: " + soFile.getName(), e);
            return false;
        }
    }
}
