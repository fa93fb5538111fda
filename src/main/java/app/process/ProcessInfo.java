/*
 * Finds and caches the name of the process with a given pid by reading Linux procfs files.
 * getProcessName first tries /proc/<pid>/cmdline. If that is empty or unreadable, it falls back to
 * the command field of /proc/<pid>/stat. The first non-empty result is cached in cmdline, so later
 * calls skip the file reads. readFile returns null on any failure.
 */
package app.process;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessInfo {
    /**
     * Stays null until a lookup succeeds, so a failed lookup is retried on every call.
     */
    private String cmdline = null;
    private int pid;

    public ProcessInfo(int pid) {
        this.pid = pid;
    }

    /**
     * 读取文件内容
     *
     * @param fileString
     *            文件路径
     *
     * @return 文件内容
     */
    private static String readFile(String fileString) {
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            FileInputStream is = new FileInputStream(fileString);
            reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
            String line = null;
            String speater = "";
            // Lines are joined with "\n" and no trailing separator, so a file holding "a\nb\n"
            // comes back as "a\nb".
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                sb.append(speater).append(line);
                speater = "\n";
            }
            return sb.toString();
        } catch (Throwable e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        // Reached only after an exception, because a successful read returns inside the try; null
        // therefore means unreadable.
        return null;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessName() {
        if (null == cmdline) {
            String cmdName = readFile(String.format("/proc/%d/cmdline", pid));
            // trim() strips leading and trailing chars up to U+0020, which includes the NUL
            // terminators that cmdline entries end with.
            cmdName = cmdName != null ? cmdName.trim() : cmdName;
            if (!TextUtils.isEmpty(cmdName)) {
                cmdline = cmdName;
            } else {
                String stat = null;
                try {
                    stat = readFile(String.format("/proc/%d/stat", pid));
                } catch (Throwable t) {

                }
                if (!TextUtils.isEmpty(stat)) {
                    // A stat line such as "1234 (app) S ..." splits into sts[1] = "(app)", and the
                    // parentheses are removed below, giving "app".
                    String[] sts = stat.split("\\s+");
                    if (sts != null && sts.length > 1) {
                        stat = sts[1];
                    } else {
                        stat = null;
                    }
                    if (stat != null) {
                        stat = stat.replace("(", "").replace(")", "");
                    }
                }
                cmdline = stat;
            }
        }
        return cmdline;
    }
}
