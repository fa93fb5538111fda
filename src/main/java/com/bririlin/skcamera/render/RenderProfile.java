package com.bririlin.skcamera.render;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The camera preview's rendering profile, filled by the preview as it renders and handed to its
 * {@link ProfileCallback}: the configured camera fps range and render fps, the first frame's and
 * the average per-frame times (ms) of the pipeline's stages, the average fps, and the fps over
 * fixed windows ({@link FpsStat}) for rendering and for the camera.
 */
public class RenderProfile {

    /** How smooth rendering is, by the name the stats report it under. */
    public enum FrameLevel {
        SMOOTH("smooth"), NORMAL("normal"), LAG("lag"), STUCK("stuck");

        private final String value;

        FrameLevel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The fps over one window of the given duration (ms), and how many frames fell in each level. */
    public static class FpsStat {
        private final long duration;
        private float fps;
        private final Map<FrameLevel, Integer> levelCounts = new EnumMap<>(FrameLevel.class);

        public FpsStat(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        public float getFps() {
            return fps;
        }

        public void setFps(float fps) {
            this.fps = fps;
        }

        public Map<FrameLevel, Integer> getLevelCounts() {
            return levelCounts;
        }

        public void addFrame(FrameLevel level) {
            Integer count = levelCounts.get(level);
            levelCounts.put(level, count == null ? 1 : count + 1);
        }

        /** A window is valid once it has a duration and frames were counted in it. */
        public boolean isValid() {
            return duration > 0 && fps > 0;
        }
    }

    /** The rendering level and fps at one moment, as passed to onFrameLevelChanged. */
    public static class ProfileStat {
        public final FrameLevel level;
        public final float fps;

        public ProfileStat(FrameLevel level, float fps) {
            this.level = level;
            this.fps = fps;
        }
    }

    /** Hears the preview's profile: per-frame counts, level changes and the finished report. */
    public interface ProfileCallback {
        void onRenderStats(RenderProfile profile, long totalFrameCount, long foregroundFrameCount);

        void onFrameLevelChanged(RenderProfile profile, FrameLevel newLevel, ProfileStat lastStat, ProfileStat nowStat);

        void onProfileReported(RenderProfile profile);
    }

    private int[] cameraFpsRange = new int[]{0, 0};
    private int renderConfigFps;
    private long firstTotal;
    private long firstCamera;
    private long firstExpansion;
    private long firstOnScreen;
    private float avgTotal;
    private float avgCamera;
    private float avgOnScreen;
    private float avgSnapshot;
    private float avgRenderFps;
    private float avgCameraFps;
    private final List<FpsStat> renderFpsStats = new ArrayList<>();
    private final List<FpsStat> cameraFpsStats = new ArrayList<>();

    /** The camera's configured fps range: minimum, then maximum. */
    public int[] getCameraFpsRange() {
        return cameraFpsRange;
    }

    public void setCameraFpsRange(int min, int max) {
        this.cameraFpsRange = new int[]{min, max};
    }

    public int getRenderConfigFps() {
        return renderConfigFps;
    }

    public void setRenderConfigFps(int renderConfigFps) {
        this.renderConfigFps = renderConfigFps;
    }

    public long getFirstTotal() {
        return firstTotal;
    }

    public long getFirstCamera() {
        return firstCamera;
    }

    public long getFirstExpansion() {
        return firstExpansion;
    }

    public long getFirstOnScreen() {
        return firstOnScreen;
    }

    /** The first frame's times (ms): in all, in the camera, in expansion and until on screen. */
    public void setFirstFrame(long total, long camera, long expansion, long onScreen) {
        this.firstTotal = total;
        this.firstCamera = camera;
        this.firstExpansion = expansion;
        this.firstOnScreen = onScreen;
    }

    public float getAvgTotal() {
        return avgTotal;
    }

    public float getAvgCamera() {
        return avgCamera;
    }

    public float getAvgOnScreen() {
        return avgOnScreen;
    }

    public float getAvgSnapshot() {
        return avgSnapshot;
    }

    /** The average per-frame times (ms): in all, in the camera, until on screen, and of snapshots. */
    public void setAverages(float total, float camera, float onScreen, float snapshot) {
        this.avgTotal = total;
        this.avgCamera = camera;
        this.avgOnScreen = onScreen;
        this.avgSnapshot = snapshot;
    }

    public float getAvgRenderFps() {
        return avgRenderFps;
    }

    public float getAvgCameraFps() {
        return avgCameraFps;
    }

    public void setAverageFps(float renderFps, float cameraFps) {
        this.avgRenderFps = renderFps;
        this.avgCameraFps = cameraFps;
    }

    public List<FpsStat> getRenderFpsStats() {
        return renderFpsStats;
    }

    public List<FpsStat> getCameraFpsStats() {
        return cameraFpsStats;
    }
}
