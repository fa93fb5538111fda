/*
 * Installs a native library from a zip shipped in assets and checks it against a JSON manifest
 * with the same base name. It also keeps a copy of that manifest in filesDir, which records the
 * extracted file's lastModified. extractSo does the full path: it copies the zip, decompresses it,
 * checks size and MD5 against the assets manifest, retries, and then stamps lastModified into the
 * filesDir record. verifySo is the fast check: it compares only size and that stored lastModified,
 * and returns false whenever the record is missing or outdated. For libName "libfoo", the files
 * involved are outDir/libfoo.so, the asset libfoo.zip, the temp copy filesDir/libfoo.zip, and
 * libfoo.json, whose entry key is "libfoo.so".
 */
package app.so.update;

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
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  AOT so 解压核心逻辑。
 * <p>解压顺序：
 *   1. 从 assets 复制对应的 zip 到 filesDir 下的临时文件
 *   2. 使用 MultiThreadSevenZip.deccompress 解压到 outDir
 *   3. 解压成功后校验 so 文件的 size 和 md5（与 JSON 中记录对比）
 *   4. 校验失败则删除解压产物，重试最多 10 次
 *   5. 校验通过后将 lastModified 写入 filesDir 的 JSON
 */
public class BeldeLiaInstaller {

    /**
     * 从 assets 的 zip 解压 so 到指定目录。
     *
     * @param context 上下文
     * @param libName 不含扩展名的 so 名
     * @param outDir  解压目录，解压后路径为 {outDir}/{libName}.so
     * @return 解压后的 so 文件
     */
    public static File extractSo(Context context, String libName, File outDir)
        throws IOException {
        // This fails only when the directory is absent and cannot be created. The exception is
        // reported before it is thrown, so the trace helper sees it too.
        if (!outDir.exists() && !outDir.mkdirs()) {
            String msg = "创建目录失败：" + outDir.getAbsolutePath();
            UnzipSoTraceHelper.reportException(msg);
            throw new IOException(msg);
        }

        // The manifest entries are keyed by this full file name, including ".so", and not by the
        // bare libName.
        File soPath = new File(outDir, libName + ".so");
        String zipName = libName + ".zip";
     
        // 检测 assets 中 zip 文件是否存在
        boolean zipExists = false;
        try {
            // list("") returns only the top level of assets, and the match is an exact,
            // case-sensitive equals, so a zip in a subfolder is not found.
            String[] assetList = context.getAssets().list("");
            if (assetList != null) {
                for (String asset : assetList) {
                    if (zipName.equals(asset)) {
                        zipExists = true;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // A listing error is reported, then rethrown unchanged to the caller.
            UnzipSoTraceHelper.reportException("检查 zip 文件失败: " + e.getMessage());
            ULog.e("AotSoHelper2", "检查 zip 文件失败: " + e.getMessage());
            throw e;
        }
        
        // A missing zip fails at once and uses no retry attempts.
        if (!zipExists) {
            // zip 不存在，抛异常
            String msg = "zip 文件不存在: " + zipName;
            UnzipSoTraceHelper.reportException(msg);
            throw new IOException(msg);
        }

        // 复制 zip 到 filesDir
        File tempZip = new File(context.getFilesDir(), zipName);
        // Each attempt copies the zip again, so a damaged temp copy from an earlier attempt is
        // replaced.
        final int maxRetries = 10;
        // The finally block removes the temp zip on every exit: a successful return, a thrown
        // exception, or running out of attempts.
        try {
            for (int attempt = 1; attempt <= maxRetries; attempt++) {
                // An IOException from copying is not caught inside the loop, so it ends all
                // retries; only the cleanup in finally still runs.
                copyAssetToFile(context, zipName, tempZip);
                ULog.i(
                    "AotSoHelper2",
                    libName + " 开始解压 尝试=" + attempt + "/" + maxRetries
                        + " outDir=" + outDir.getAbsolutePath());
                MultiThreadSevenZip sevenZip = new MultiThreadSevenZip();
                // Only a return code of 0 counts as success; for any other code the partial output
                // is deleted and the next attempt starts.
                int ret = sevenZip.deccompress(context, tempZip.getAbsolutePath(), outDir.getAbsolutePath());
                if (ret != 0) {
                    ULog.w(
                        "AotSoHelper2",
                        libName + " 解压失败 code=" + ret + " 尝试=" + attempt + "/" + maxRetries);
                    // 删除可能不完整的产物
                    soPath.delete();
                    continue;
                }

                // A zero code is not trusted on its own: the expected file must actually exist at
                // soPath.
                if (!soPath.exists()) {
                    ULog.e("AotSoHelper2",
                        libName + " 解压返回成功但 so 文件不存在 soPath="
                            + soPath.getAbsolutePath() + " 尝试=" + attempt + "/" + maxRetries);
                    continue;
                }

                // The size is read once here and is used both for the check below and in the log.
                long fileSize = soPath.length();
                ULog.i(
                    "AotSoHelper2",
                    libName + " 解压成功 尝试=" + attempt
                        + " soPath=" + soPath.getAbsolutePath()
                        + " size=" + fileSize);

                // 校验 so 的 size 和 md5
                String[] soInfo = getExpectedSoInfo(context, libName + ".json", libName + ".so");
                // The manifest is read from assets again on every attempt. A missing manifest or
                // entry makes every attempt fail, so all ten are used up before the final
                // IOException.
                if (soInfo == null) {
                    ULog.e("AotSoHelper2",
                        libName + " 无法从 assets 读取校验信息 尝试=" + attempt + "/" + maxRetries);
                    soPath.delete();
                    continue;
                }

                // Size is stored as a string. A non-numeric value throws an unchecked
                // NumberFormatException, which leaves through finally instead of counting as a
                // failed attempt.
                long expectedSize = Long.parseLong(soInfo[0]);
                String expectedMd5 = soInfo[1];

                // Size is checked before MD5, so a wrong-length file is rejected without hashing
                // it.
                if (fileSize != expectedSize) {
                    ULog.e("AotSoHelper2",
                        libName + " 初次解压 size 不匹配 expected=" + expectedSize
                            + " actual=" + fileSize + " 尝试=" + attempt + "/" + maxRetries);
                    soPath.delete();
                    continue;
                }

                String actualMd5;
                // Any error while hashing deletes the output and moves on to the next attempt.
                try {
                    actualMd5 = computeMd5(soPath);
                } catch (Exception e) {
                    ULog.e("AotSoHelper2",
                        libName + " 初次解压 MD5 计算失败 尝试=" + attempt + "/" + maxRetries, e);
                    soPath.delete();
                    continue;
                }

                // computeMd5 returns lowercase hex, so the comparison ignores case; "AB12…" in the
                // manifest matches "ab12…".
                if (!expectedMd5.equalsIgnoreCase(actualMd5)) {
                    ULog.e("AotSoHelper2",
                        libName + " 初次解压 MD5 不匹配 expected=" + expectedMd5
                            + " actual=" + actualMd5 + " 尝试=" + attempt + "/" + maxRetries);
                    soPath.delete();
                    continue;
                }

                ULog.i("AotSoHelper2", libName + " 初次解压校验通过 size=" + fileSize + " md5=" + expectedMd5);

                // 校验通过后将 lastModified 写入 JSON
                updateSoLastModified(context, soPath, libName);

                // Before returning, updateSoLastModified has stored the timestamp that verifySo
                // checks later. That method swallows its own errors, so this return is reached
                // even when the record is not updated.
                return soPath;
            }
        } finally {
            // The result of the delete is only logged; a leftover temp zip is removed by the next
            // copy.
            if (tempZip.exists()) {
                boolean deleted = tempZip.delete();
                ULog.i("AotSoHelper2", "删除临时文件: " + tempZip.getAbsolutePath()
                    + " deleted=" + deleted);
            }
        }
        // Reached only when all ten attempts ended in continue.
        String msg = libName + " 解压失败，已尝试 " + maxRetries + " 次";
        UnzipSoTraceHelper.reportException(msg);
        throw new IOException(msg);
    }

    /**
     * 检查本地 so 文件和 JSON 信息是否一致，不一致返回 false。
     * 在 JSON 需要升级的场景下，用 assets JSON 覆盖 filesDir JSON。
     */
    public static boolean verifySo(Context context, File targetSo, String jsonAssetName) {
        // Every exception, including a missing asset manifest, bad JSON or a bad number, is turned
        // into false; this method never throws.
        try {
            // 读取 assets JSON（基准）
            String assetJsonString;
            // The assets manifest is the baseline for the upgrade check, and a missing manifest
            // goes to the catch.
            try (InputStream is = context.getAssets().open(jsonAssetName)) {
                assetJsonString = new String(readStream(is));
            }

            // The filesDir record uses the same file name as the asset manifest.
            File jsonFile = new File(context.getFilesDir(), jsonAssetName);
            String jsonSource;
            String jsonString;
            
            // 优先读 filesDir JSON
            if (jsonFile.exists()) {
                // 读取 filesDir JSON
                try (FileInputStream fis = new FileInputStream(jsonFile)) {
                    byte[] data = readStream(fis);
                    jsonString = new String(data);
                }

                // MD5 一致性校验，判断是否需要升级版本
                String assetMd5 = extractMd5FromJson(assetJsonString, targetSo.getName());
                String localMd5 = extractMd5FromJson(jsonString, targetSo.getName());
                // The record is replaced only when the assets manifest has an MD5 for this file
                // and it differs, ignoring case, from the local one. A local record without the
                // entry gives a null localMd5, which also counts as different. If the assets
                // manifest lacks the entry, the local record is used as it is.
                if (assetMd5 != null && !assetMd5.equalsIgnoreCase(localMd5)) {
                    // MD5 不一致，版本需要升级，用 assets JSON 覆盖 filesDir JSON
                    ULog.w("AotSoHelper2", "so 需要升级: " + targetSo.getName()
                        + " assetMd5=" + assetMd5 + " localMd5=" + localMd5);
                    // The whole assets manifest replaces the local record, so any lastModified
                    // stamps in it for other entries are lost.
                    try (FileOutputStream fos = new FileOutputStream(jsonFile)) {
                        fos.write(assetJsonString.getBytes());
                        fos.flush();
                    }
                    ULog.i("AotSoHelper2", "已用 assets JSON 覆盖 filesDir JSON: " + jsonFile.getAbsolutePath());
                    return false;
                }
                
                // 读 filesDir JSON 并校验
                jsonSource = "filesDir";
                ULog.i("AotSoHelper2", "从 " + jsonSource + " 读取 JSON: " + jsonFile.getAbsolutePath());
                // Only the first entry whose libName equals the file name is checked.
                JSONObject obj = new JSONObject(jsonString);
                JSONArray libDataList = obj.getJSONArray("libDataList");

                for (int i = 0; i < libDataList.length(); i++) {
                    JSONObject item = libDataList.getJSONObject(i);
                    String name = item.getString("libName");
                    if (!targetSo.getName().equals(name)) {
                        continue;
                    }

                    String expectedMd5 = item.getString("md5");
                    long expectedSize = Long.parseLong(item.getString("size"));
                    // File.length() returns 0 for a missing file, so a missing library fails here
                    // unless the recorded size is 0.
                    long actualSize = targetSo.length();

                    if (actualSize != expectedSize) {
                        ULog.e("AotSoHelper2", "size 不匹配: expected=" + expectedSize
                            + " actual=" + actualSize);
                        return false;
                    }

                    // 校验 lastModified：为空时跳过
                    String jsonLastModified = item.optString("lastModified", "");
                    // An absent key gives "", which skips the timestamp check; a non-empty value
                    // must match exactly in milliseconds.
                    if (jsonLastModified != null && !jsonLastModified.isEmpty()) {
                        long actualLastModified = targetSo.lastModified();
                        // For example, a record of "123456" against a file whose lastModified is
                        // 123457 returns false; copying or touching the file changes this value.
                        long expectedLastModified = Long.parseLong(jsonLastModified);
                        if (actualLastModified != expectedLastModified) {
                            ULog.e("AotSoHelper2", "lastModified 不匹配: expected=" + jsonLastModified
                                + " actual=" + actualLastModified);
                            return false;
                        }
                    }

                    // size + lastModified 均匹配，视为校验通过（跳过 MD5）
                    ULog.i("AotSoHelper2", "校验通过: " + targetSo.getName()
                        + " size=" + expectedSize + " md5=" + expectedMd5 + " lastModified=" + jsonLastModified);
                    // MD5 is not recomputed here; size plus the timestamp recorded at extraction
                    // is taken as enough.
                    return true;
                }

                // No entry in the local record has this file's name.
                ULog.e("AotSoHelper2", "未找到 libName: " + targetSo.getName());
                return false;
            } else {
                // 首次使用，filesDir 无 JSON 记录，copy assets JSON 到 filesDir
                try (FileOutputStream fos = new FileOutputStream(jsonFile)) {
                    // On first run the assets manifest becomes the local record, and false is
                    // returned even if an intact file already exists.
                    fos.write(assetJsonString.getBytes());
                    fos.flush();
                }
                ULog.w("AotSoHelper2", "filesDir 无 JSON，已 copy assets JSON，触发重新解压: " + jsonFile.getAbsolutePath());
                return false; // 首次解压后 lastModified 由解压逻辑写入
            }
        } catch (Exception e) {
            ULog.e("AotSoHelper2", "校验 so 文件失败", e);
            return false;
        }
    }

    /**
     * 解压完成并校验通过后，更新 so 文件对应的 lastModified（同步写入 filesDir JSON）。
     */
    private static void updateSoLastModified(Context context, File targetSo, String libName) {
        // All failures are logged and swallowed, so extractSo still returns its file. The record
        // keeps whatever lastModified it had before, or none, in which case verifySo skips that
        // check.
        try {
            String jsonAssetName = libName + ".json";
            
            // 确保 filesDir 有基础 JSON（首次复制）
            String jsonString;
            File jsonFile = new File(context.getFilesDir(), jsonAssetName);
            
            // The filesDir record is preferred so that timestamps already stored for other entries
            // are kept.
            if (jsonFile.exists()) {
                // 优先读 filesDir JSON
                try (FileInputStream fis = new FileInputStream(jsonFile)) {
                    byte[] data = readStream(fis);
                    jsonString = new String(data);
                }
            } else {
                // filesDir 无 JSON，copy assets JSON 到 filesDir
                try (InputStream is = context.getAssets().open(jsonAssetName)) {
                    byte[] data = readStream(is);
                    jsonString = new String(data);
                }
                // The copy is written before it is edited, so if the parse below fails, the
                // unedited copy stays on disk.
                try (FileOutputStream fos = new FileOutputStream(jsonFile)) {
                    fos.write(jsonString.getBytes());
                    fos.flush();
                }
                ULog.i("AotSoHelper2", "updateSoLastModified 已将 assets JSON copy 到 filesDir: " + jsonFile.getAbsolutePath());
            }
            
            // 更新对应 so 的 lastModified
            JSONObject obj = new JSONObject(jsonString);
            JSONArray libDataList = obj.getJSONArray("libDataList");
            // Only the first matching entry is stamped. With no match, the record is still written
            // back, re-serialized but unchanged.
            for (int i = 0; i < libDataList.length(); i++) {
                JSONObject item = libDataList.getJSONObject(i);
                String name = item.getString("libName");
                if (targetSo.getName().equals(name)) {
                    long lastModified = targetSo.lastModified();
                    // Stored as a string because verifySo reads it with optString and
                    // Long.parseLong.
                    item.put("lastModified", String.valueOf(lastModified));
                    ULog.i("AotSoHelper2", "更新 JSON lastModified: " + libName + " lastModified=" + lastModified);
                    break;
                }
            }
            
            // 写回 filesDir JSON
            File jsonFileOut = new File(context.getFilesDir(), jsonAssetName);
            // The whole file is rewritten from JSONObject.toString(), so its formatting can differ
            // from the asset text.
            try (FileOutputStream fos = new FileOutputStream(jsonFileOut)) {
                String newJsonString = obj.toString();
                fos.write(newJsonString.getBytes());
                fos.flush();
            }
            ULog.i("AotSoHelper2", "JSON 文件已更新: " + jsonFileOut.getAbsolutePath());
        } catch (Exception e) {
            ULog.e("AotSoHelper2", "更新 JSON lastModified 失败: " + libName, e);
        }
    }

    /**
     * 从 JSON 字符串中提取指定 so 名称的 md5。
     */
    private static String extractMd5FromJson(String jsonString, String libName) {
        // Returns null on parse failure or when no entry matches. verifySo reads a null assets
        // value as "no upgrade" and a null local value as a mismatch.
        try {
            JSONObject obj = new JSONObject(jsonString);
            JSONArray libDataList = obj.getJSONArray("libDataList");
            for (int i = 0; i < libDataList.length(); i++) {
                JSONObject item = libDataList.getJSONObject(i);
                if (libName.equals(item.getString("libName"))) {
                    return item.getString("md5");
                }
            }
        } catch (Exception e) {
            ULog.e("AotSoHelper2", "extractMd5FromJson 失败: " + libName, e);
        }
        return null;
    }

    /**
     * 从 assets 的 JSON 中提取指定 so 的 size 和 md5。
     */
    private static String[] getExpectedSoInfo(
        Context context, String jsonAssetName, String libName) {
        // Reads only the shipped assets manifest, never the filesDir record, and returns {size,
        // md5} as strings, or null on any failure.
        try (InputStream is = context.getAssets().open(jsonAssetName)) {
            byte[] data = readStream(is);
            String jsonString = new String(data);
            JSONObject obj = new JSONObject(jsonString);
            JSONArray libDataList = obj.getJSONArray("libDataList");

            for (int i = 0; i < libDataList.length(); i++) {
                JSONObject item = libDataList.getJSONObject(i);
                if (libName.equals(item.getString("libName"))) {
                    return new String[]{
                        item.getString("size"),
                        item.getString("md5")
                    };
                }
            }
        } catch (Exception e) {
            ULog.e("AotSoHelper2", "getExpectedSoInfo 失败: " + libName, e);
        }
        return null;
    }

    /**
     * 将 assets 中的文件复制到指定文件。
     * <p>先删除目标文件，再重新写入
     */
    private static void copyAssetToFile(Context context, String assetName, File outFile)
        throws IOException {
        // 删除旧文件（确保文件是全新写入）
        if (outFile.exists()) {
            // A stale copy that cannot be deleted is reported and then thrown, ending extraction.
            if (!outFile.delete()) {
                String msg = "无法删除旧文件: " + outFile.getAbsolutePath();
                UnzipSoTraceHelper.reportException(msg);
                throw new IOException(msg);
            }
        }
        
        // The output stream is opened only after the delete, so each copy starts from an empty
        // file.
        try (InputStream is = context.getAssets().open(assetName);
             FileOutputStream fos = new FileOutputStream(outFile)) {
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            ULog.i("AotSoHelper2", "asset 复制完成: " + assetName + " -> " + outFile.getAbsolutePath()
                + " size=" + outFile.length());
        } catch (IOException e) {
            ULog.e("AotSoHelper2", "asset 复制失败: " + e.getMessage());
            UnzipSoTraceHelper.reportException("asset 复制失败: " + e.getMessage());
            throw e;
        }
    }

    /**
     * Streams the file through MD5 in 8 KB chunks and returns 32 lowercase hex characters, two for
     * each of the 16 digest bytes.
     */
    private static String computeMd5(File file) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = fis.read(buf)) != -1) {
                md.update(buf, 0, len);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // The %02x format keeps leading zeros: byte 0x0a becomes "0a", not "a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Reads the stream to its end into memory without closing it; every caller opens it with
     * try-with-resources. Callers decode the bytes with the platform default charset.
     */
    private static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }
}
