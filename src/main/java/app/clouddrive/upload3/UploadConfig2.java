/*
 * Holds upload tuning values read from CMS remote config, each kept as a pair: the raw text last
 * accepted and its parsed value. Each getter queries CMS with the cached text as the default. It
 * re-parses only when a non-empty, different text arrives, and keeps the previous pair when
 * parsing fails. Sizes configured in megabytes are scaled to bytes, while counts, windows,
 * thresholds and cooldowns are stored as parsed. The state lives in static fields, so every caller
 * sees the last accepted values.
 */
package app.clouddrive.upload3;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class UploadConfig2 {
    private static long formSizeBytes;
    private static String formSizeText;
    private static long parallelHashMaxBytes;
    private static String parallelHashSizeText;
    private static int raceCount;
    private static long raceCooldown;
    private static String speedRaceAbTag;
    private static long slowThresholdBytes;
    private static int slowWindow;
    private static int candidateTtl;
    private static long noBackupSizeBytes;
    private static String noBackupSizeText;
    private static boolean domainSwitchEnabled;
    private static String domainSwitchText;
    private static String raceCountText;
    private static String slowWindowText;
    private static String slowThresholdText;
    private static String candidateTtlText;
    private static String raceCooldownText;

    static {
        // Each text default matches its paired value, e.g. "4" MB gives 4 * 1024 * 1024 = 4194304
        // bytes, so an unchanged config never needs parsing.
        formSizeText = "4";
        formSizeBytes = 4194304L;
        noBackupSizeText = "2";
        noBackupSizeBytes = 2097152L;
        parallelHashSizeText = "10";
        parallelHashMaxBytes = 10485760L;
        domainSwitchText = "true";
        domainSwitchEnabled = true;
        slowThresholdText = "1024";
        slowThresholdBytes = 1024L;
        raceCountText = "1";
        raceCount = 1;
        slowWindowText = "120";
        slowWindow = 120;
        candidateTtlText = "10800";
        candidateTtl = 10800;
        raceCooldownText = "600";
        raceCooldown = 600L;
        // The A/B tag starts empty and has no parsed counterpart.
        speedRaceAbTag = "";
    }

    /**
     * Only the exact string "1" enables this; the default "0" and anything else, such as "true",
     * mean disabled. Nothing is cached.
     */
    public static boolean isFormReuseIoEnabled() {
        String cfg = CMSService.getInstance().getParamConfig("cloud_alvania_form_upload_reuse_io", "0");
        return "1".equals(cfg);
    }

    public static long getFormSizeNoBackupBytes() {
        // Passing the cached text as the default means an unset key returns that same text, and
        // the parse below is skipped.
        String cfg = CMSService.getInstance().getParamConfig("clouddrive_upload_form_size_nobackup", UploadConfig2.noBackupSizeText);

        // Example: CMS returns "3", which differs from "2", so the value becomes 3 * 1024 * 1024 =
        // 3145728 bytes and "3" is remembered.
        if (!TextUtils.isEmpty(cfg) && !UploadConfig2.noBackupSizeText.equals(cfg)) {
            // A non-numeric text like "3.5" throws, which keeps both the old bytes and the old
            // text, so the same text is tried again on every call.
            try {
                UploadConfig2.noBackupSizeBytes = Integer.parseInt(cfg) * 1024 * 1024L;
                UploadConfig2.noBackupSizeText = cfg;
            } catch (Exception ignored) {}
        }

        return UploadConfig2.noBackupSizeBytes;
    }

    public static long getFormSizeBytes() {
        String s1 = CMSService.getInstance().getParamConfig("clouddrive_upload_form_size", UploadConfig2.formSizeText);

        if (!TextUtils.isEmpty(s1) && !UploadConfig2.formSizeText.equals(s1)) {
            try {
                // Same megabyte scaling as the no-backup size; the default "4" gives 4194304
                // bytes.
                UploadConfig2.formSizeBytes = Integer.parseInt(s1) * 1024 * 1024L;
                UploadConfig2.formSizeText = s1;
            } catch (Exception ignored) {}
        }

        return UploadConfig2.formSizeBytes;
    }

    public static long getParallelHashMaxBytes() {
        String s1 = CMSService.getInstance().getParamConfig("clouddrive_upload_parallel_hash_max_size", UploadConfig2.parallelHashSizeText);

        if (!TextUtils.isEmpty(s1) && !UploadConfig2.parallelHashSizeText.equals(s1)) {
            try {
                // The default "10" gives 10 * 1024 * 1024 = 10485760 bytes.
                UploadConfig2.parallelHashMaxBytes = Integer.parseInt(s1) * 1024 * 1024L;
                UploadConfig2.parallelHashSizeText = s1;
            } catch (Exception ignored) {}
        }

        return UploadConfig2.parallelHashMaxBytes;
    }

    public static int getCandidateTtl() {
        String s1 = CMSService.getInstance().getParamConfig("cms_cloud_zallario_candidate_ttl", UploadConfig2.candidateTtlText);

        if (!TextUtils.isEmpty(s1) && !UploadConfig2.candidateTtlText.equals(s1)) {
            try {
                // Stored as the parsed integer with no unit scaling; the default is 10800.
                UploadConfig2.candidateTtl = Integer.parseInt(s1);
                UploadConfig2.candidateTtlText = s1;
            } catch (Exception ignored) {}
        }

        return UploadConfig2.candidateTtl;
    }

    public static long getRaceCooldown() {
        String s1 = CMSService.getInstance().getParamConfig("cms_cloud_zallario_race_cooldown", UploadConfig2.raceCooldownText);

        if (!TextUtils.isEmpty(s1) && !UploadConfig2.raceCooldownText.equals(s1)) {
            try {
                // Parsed as a long and stored unscaled; the default is 600.
                UploadConfig2.raceCooldown = Long.parseLong(s1);
                UploadConfig2.raceCooldownText = s1;
            } catch (Exception ignored) {}
        }

        return UploadConfig2.raceCooldown;
    }

    public static long getSlowThreshold() {
        String s1 = CMSService.getInstance().getParamConfig("cms_cloud_zallario_slow_threshold", UploadConfig2.slowThresholdText);

        if (!TextUtils.isEmpty(s1) && !UploadConfig2.slowThresholdText.equals(s1)) {
            try {
                // Unlike the size getters, this value is not multiplied by 1024, so "1024" stays
                // 1024.
                UploadConfig2.slowThresholdBytes = Long.parseLong(s1);
                UploadConfig2.slowThresholdText = s1;
            } catch (Exception ignored) {}
        }

        return UploadConfig2.slowThresholdBytes;
    }

    public static int getSlowWindow() {
        String cfg = CMSService.getInstance().getParamConfig("cms_cloud_zallario_slow_window", UploadConfig2.slowWindowText);

        if (!TextUtils.isEmpty(cfg) && !UploadConfig2.slowWindowText.equals(cfg)) {
            try {
                // Parsed as an int and stored as-is; the default is 120.
                UploadConfig2.slowWindow = Integer.parseInt(cfg);
                UploadConfig2.slowWindowText = cfg;
            } catch (Exception ignored) {}
        }

        return UploadConfig2.slowWindow;
    }

    public static String getSpeedRaceAbTag() {
        String s1 = CMSService.getInstance().getParamConfig("cms_cloud_zallario_speed_race_ab_tag", UploadConfig2.speedRaceAbTag);

        // Any non-null text is accepted without parsing, including an empty string, so unlike the
        // other getters this one can switch back to empty.
        if (s1 != null && !UploadConfig2.speedRaceAbTag.equals(s1)) {
            UploadConfig2.speedRaceAbTag = s1;
        }

        return UploadConfig2.speedRaceAbTag;
    }

    public static int getRaceCount() {
        String s1 = CMSService.getInstance().getParamConfig("cms_cloud_zallario_speed_race_count", UploadConfig2.raceCountText);

        if (!TextUtils.isEmpty(s1) && !UploadConfig2.raceCountText.equals(s1)) {
            try {
                // The default is "1"; a non-integer text keeps the previous count.
                UploadConfig2.raceCount = Integer.parseInt(s1);
                UploadConfig2.raceCountText = s1;
            } catch (Exception ignored) {}
        }

        return UploadConfig2.raceCount;
    }

    public static boolean isDomainSwitchEnabled() {
        String s1 = CMSService.getInstance().getParamConfig("cms_cloud_zallario_domain_switch_enable", UploadConfig2.domainSwitchText);

        // Only the exact, case-sensitive text "true" enables switching, so "1" or "TRUE" disables
        // it. No parse can fail here, so the text is always updated along with the flag.
        if (!TextUtils.isEmpty(s1) && !UploadConfig2.domainSwitchText.equals(s1)) {
            UploadConfig2.domainSwitchEnabled = "true".equals(s1);
            UploadConfig2.domainSwitchText = s1;
        }

        return UploadConfig2.domainSwitchEnabled;
    }
}
