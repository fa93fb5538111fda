/*
 * Holds the changing state of one player session and pushes each change out to listeners. Nearly
 * every field has a getter and a setter. When the new value differs, the setter stores it and
 * calls notifyDataChanged with the field's name. Primitives and enums are compared by value, and
 * objects and Strings by reference. Grouped updates (updateLoadingState, updateSeekState,
 * updateProgress, setDisplayStatusAndNotify, setProjectingAndNotify) also fan out to their typed
 * listener lists. reset() clears the per-video play fields directly, draws a new playId, then
 * calls onReset and sends one "reset" change. All listener lists are copy-on-write, so callbacks
 * may add or remove listeners while a notification is running.
 */
package com.alrivik.feature.video.player;

import android.os.Bundle;

import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.alrivik.feature.video.anthology.VideoAnthologyInfo;
import com.alrivik.feature.video.anthology.VideoAnthologyVideoInfo;
import com.alrivik.feature.video.constant.VideoConstant;
import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.resolution.ResolutionApplyFrom;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.seekpreview.cloud.CloudSeekPreviewInfo;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;
import com.alrivik.feature.video.subtitle.VideoTalteTiaCheckData;
import com.alrivik.feature.video.vps.model.response.EpisodesInfo;
import com.uc.mirror.ProjectionDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import app.video.audiotrack.VideoAudioTrackInfo;
import app.videopreview.PreviewProvider;
import cloud.oblenex.coupon.CloudVideoDialogHelper;
import ng2.PlayErrorType;
import playsource.PlaySource;
import projection.ProjectionVideo;
import titleblock.TitleMatchResult;

/**
 * The state of one player that the player reports to its UI nodes and helpers: the video and page
 * it plays, its play, loading, seek, resolution, subtitle and cloud state, and the extras and stat
 * values collected while playing. UI nodes listen for changes through the listener interfaces.
 */
public class PlayerCallBackData {

    /** Play, seek and display changes. */
    public interface PlayerStatusListener {
        /**
         * Called by setDisplayStatusAndNotify after the status is stored. It runs on every such
         * call, even when the status equals the one already held, so a listener may see the same
         * status twice in a row.
         */
        void onDisplayStatusChanged(MediaPlayerStateData.DisplayStatus status);

        /**
         * Called from reset() once the play fields are cleared and the new playId is in place, so
         * a listener reading this data sees the cleared values. The single "reset" data change is
         * sent only after every status listener has returned.
         */
        void onReset();

        /**
         * The seek caller does not supply duration. updateSeekState passes the duration field as
         * last written by setDuration or updateProgress, which is 0 after reset(). The
         * seekPosition and forward values are already stored when this runs.
         */
        void onSeekChanged(boolean seeking, boolean showHint, boolean forward, int duration, int seekPosition, boolean enabled);
    }

    /** Loading progress and download speed. */
    public interface PlayerSpeedListener {
        /**
         * Called by updateLoadingState after playStarted, loading, loadingPercent, loadingSpeed
         * and loadState hold the new values, so getters read inside the callback agree with the
         * arguments. The ints pass through unchecked, so percent is not clamped to 0..100 here.
         */
        void onLoadingStateChanged(boolean started, boolean loading, int percent, int speed);
    }

    /** Hears whether the video is being projected to another screen. */
    public interface ValueListener {
        /**
         * Only setProjectingAndNotify calls this, right after setProjecting. It fires even when
         * the projecting value did not change.
         */
        void onValueChanged(boolean value);
    }

    /** Hears the play progress. */
    public interface ProgressListener {
        /**
         * Called from updateProgress after currentPosition and duration are stored. When isFinish
         * is true, playCompleted has already been set before this runs.
         */
        void onPlayProgress(boolean isUrlInit, boolean isPlayed, boolean isFinish, int currentPos, int duration, boolean isError);
    }

    /** Hears any change of this data; the argument names the value that changed. */
    public interface DataChangeListener {
        /**
         * changed is the name passed to notifyDataChanged. It is usually the field name, such as
         * "duration", or a grouped label: "reset" from reset(), "options" from putOption,
         * "statEntry" from the two-argument setStatEntry. The call is made synchronously on the
         * thread that made the change.
         */
        void onDataChanged(String changed);
    }

    /** The save-to-cloud state of the video. */
    public enum SaveToStatus {
        /**
         * saveToStatus starts here, and reset() does not move it back.
         */
        IDLE,
        PROCESSING,
        READY_PLAY
    }

    /** The state of the download speed-up. */
    public enum SpeedUpStatus {
        /**
         * speedUpStatus starts at INIT and changes only through setSpeedUpStatus. reset() leaves
         * it as it was, so it carries over to the next video unless a caller sets it.
         */
        INIT,
        LOCAL,
        SPEED_UP_BY_CLOUD,
        CACHE_COMPLETED,
        EXP_ING,
        EXP_FINISHED,
        SVIP_SPEED_ING
    }

    /** The state of a cloud resolution trial. */
    public enum TrialStatus {
        /**
         * trialStatus starts at NONE. Like trialStartTime, trialAutoEnded and trialGuidePending,
         * it is not touched by reset().
         */
        NONE,
        ON_TRAIL,
        CANCEL,
        FINISH
    }

    /** The play state with the code that is sent to the floating player. */
    public enum PlayStatus {
        /**
         * The codes run 0 to 5 in declaration order. code is a separate field, so reordering the
         * constants would change ordinal() but not getCode().
         */
        IDLE(0),
        PREPARING(1),
        PLAYING(2),
        PAUSED(3),
        COMPLETED(4),
        ERROR(5);

        private final int code;

        PlayStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** Where the player is shown, with the value that is sent in messages. */
    public enum PlayerScene {
        /**
         * playerScene starts as WEB (value 0), so a new instance reports this scene until
         * setPlayerScene is called. reset() does not change it.
         */
        WEB(0),
        CLOUD_DRIVE(1),
        LOCAL(2),
        SERIES(3);

        private final int value;

        PlayerScene(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The loading state of the player. */
    public static class LoadState {
        /**
         * Mirrors the outer loading flag, and percent mirrors loadingPercent. Both are written
         * only as a pair through set().
         */
        private boolean loading;
        private int percent;

        public boolean isLoading() {
            return loading;
        }

        public int getPercent() {
            return percent;
        }

        /**
         * Package-private and without notification of its own. In this class, only
         * updateLoadingState and reset() call it, which keeps it equal to the outer loading and
         * loadingPercent fields.
         */
        void set(boolean loading, int percent) {
            this.loading = loading;
            this.percent = percent;
        }
    }

    /** The flags of the resource prediction for this video. */
    public static class PredictInfo {
        /**
         * All three flags start false. The PredictInfo object is replaced only by setPredictInfo,
         * and writing these public fields directly sends no data change.
         */
        public boolean flagA;
        public boolean flagB;
        public boolean flagC;
    }

    /** Extra values of the player, keyed by name. */
    public static class Extras extends HashMap<String, Object> {
        /**
         * Tries Number first, then String, otherwise returns 0. Integer 42 gives 42L, Double 2.9
         * gives 2L because longValue() truncates, and "1500" gives 1500L. "15s", a Boolean or a
         * missing key all give 0L, so a stored 0 cannot be told apart from an absent key.
         */
        public long getLong(String key) {
            Object value = get(key);
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String) {
                try {
                    return Long.parseLong((String) value);
                } catch (NumberFormatException e) {
                    return 0L;
                }
            }
            return 0L;
        }

        /**
         * Returns null only when the key is missing or mapped to null. Any other value goes
         * through String.valueOf, so Integer 7 becomes "7" and a Boolean true becomes "true".
         */
        public String getString(String key) {
            Object value = get(key);
            return value == null ? null : String.valueOf(value);
        }
    }

    /** The black margins detected in the video frame, in frame pixels. */
    public static class BlackMarginInfo {
        /**
         * All five fields start at false or 0 and are written directly. setBlackMarginInfo
         * notifies only when a different object is set, not when these fields change inside the
         * current one.
         */
        public boolean detected;
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /** The resolution as the stats report it. */
    public class ResolutionData {
        /**
         * A non-static inner class, so it reads the outer currentResolution at call time and keeps
         * no copy. Returns null when no resolution is set, otherwise that resolution's name.
         */
        public String getCurrentResolution() {
            return currentResolution != null ? currentResolution.getName() : null;
        }

        /**
         * Returns the outer list object itself, the same one the outer getResolutionList() hands
         * out, so changes made through either are shared. After setResolutionList, this returns
         * the new list.
         */
        public List<Resolution> getResolutionList() {
            return resolutionList;
        }
    }

    /**
     * CopyOnWriteArrayList: each notify loop iterates a snapshot, so a listener that adds or
     * removes listeners in its callback does not break the loop. A listener removed mid-loop is
     * still called for that round.
     */
    private final List<PlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<PlayerSpeedListener> speedListeners = new CopyOnWriteArrayList<>();
    private final List<ValueListener> valueListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    private final List<DataChangeListener> dataChangeListeners = new CopyOnWriteArrayList<>();
    /**
     * Final, so getExtras() and extras() always return this same map. reset() does not clear it,
     * so values carry over between videos.
     */
    private final Extras extras = new Extras();
    /**
     * One view object per instance, holding no resolution state of its own.
     */
    private final ResolutionData resolutionData = new ResolutionData();
    /**
     * Written only through setPageTitle, which sends no data change, unlike setTitle for the
     * separate title field.
     */
    private String pageTitle;
    /**
     * Kept here and also copied into extraStatInfo under "pre_cloud_reason" by markPreCloudReason.
     */
    private String preCloudReason;
    /**
     * Written only by updateSeekState and reset(), and neither sends a data change for it.
     * isSeeking() is the only reader here.
     */
    private boolean seeking;

    private String alternateName;
    private VideoAnthologyVideoInfo.Audio audio;
    /**
     * The collections start as empty lists rather than null, so callers can iterate them before
     * any setter runs. A setter may still replace one with null, since the setters do not check.
     */
    private List<VideoAudioTrackInfo> audioTrackList = new ArrayList<>();
    private VideoAudioTrackInfo currentAudioTrack;
    /**
     * Stored as given. To count one more switch, a caller reads the value and sets it plus one;
     * equal values send no change.
     */
    private int audioTrackSwitchCount;
    /**
     * The same list object is returned by getBufferTimes() and getBufferTimeList(). reset() does
     * not empty it.
     */
    private List<Integer> bufferTimeList = new ArrayList<>();
    private int cacheStatus;
    private String cacheStatusExtra;
    private String callType;
    private int continuousErrorCount;
    private CloudVideoDialogHelper.CouponInfo couponInfo;
    private boolean couponQueried;
    /**
     * Written by updateProgress without notification and by setCurrentPosition with one. reset()
     * sets it to 0 silently.
     */
    private int currentPosition;
    /**
     * Read live by ResolutionData.getCurrentResolution(). It is kept across reset(), as are
     * savedResolution, preTrialResolution and the other resolution fields.
     */
    private Resolution currentResolution;
    private Resolution savedResolution;
    private Resolution aiBaseResolution;
    private Resolution preTrialResolution;
    private Resolution initialResolution;
    private List<Resolution> resolutionList = new ArrayList<>();
    private ResolutionApplyFrom resolutionApplyFrom;
    private MediaPlayerStateData.DisplayStatus displayStatus;
    /**
     * Units are whatever updateProgress and setDuration receive. The value is passed unchanged to
     * onSeekChanged and set to 0 by reset().
     */
    private int duration;
    private int startSpeed;
    private int endSpeed;
    private int entry;
    private int playFrom;
    private int sourceType;
    private int playScene;
    /**
     * reset() sets this to 0 and hasError to false, without notifying either change.
     */
    private int errorCode;
    private PlayErrorType playErrorType;
    private List<EpisodesInfo> episodeList = new ArrayList<>();
    private int currentEpisode;
    private String extraInfo;
    private String extraJson;
    private HashMap<String, String> extraStatInfo = new HashMap<>();
    private List<Object> extraList = new ArrayList<>();
    private int loadingPercent;
    private int loadingSpeed;
    private String mediaInfo;
    private String name;
    private String pageUrl;
    private String pageUrlBackup;
    private String originPageUrl;
    private String hostUrl;
    private String url;
    private String videoUrl;
    private String videoUrlBackup;
    private String playUrl;
    private String sourceUrl;
    private String title;
    private String referer;
    private String taskId;
    private String videoId;
    private String seriesId;
    private String fid;
    private String parentFid;
    private String pdirFid;
    private String spaceId;
    private String anthologyId;
    private String seriesEntryStyle;
    private String entrySource;
    private String entryScene;
    private String cloudSource;
    private String statEntry;
    private String statEntrySub;
    private String sourceEntry;
    private String sourceScene;
    private String sourceSubScene;
    private String sourceInfo;
    private String videoInfo;
    private String videoSource;
    private int playerType;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;
    private int sourceWindowId;
    private int originWindowId;
    private int startPosition;
    private int lastPosition;
    private int seekPosition;
    private boolean seekForward;
    private int playedDuration;
    private int fileRiskFlag;
    /**
     * Starts at -1 rather than 0, so the first setPreCloudFlag(0) counts as a change and notifies.
     * reset() leaves it alone.
     */
    private int preCloudFlag = -1;
    private int speedUpValue;
    private int audioMode;
    private int audioType;
    private int subtitleMode;
    /**
     * The long time fields here are stored exactly as given; the class never reads a clock itself.
     */
    private long playStartTime;
    private long waitStartTime;
    private long trialStartTime;
    /**
     * Starts at PlaybackSpeed.SPEED_1. tempPlaySpeed overrides it while non-null (see
     * getPlaybackSpeed()), and reset() keeps it, so the chosen speed carries over to the next
     * video.
     */
    private PlaybackSpeed playSpeed = PlaybackSpeed.SPEED_1;
    /**
     * null means no override. reset() clears it directly, so no "tempPlaySpeed" change is sent for
     * that clear.
     */
    private PlaybackSpeed tempPlaySpeed;
    /**
     * A float stored apart from playSpeed. Setting either one leaves the other as it was.
     */
    private float playSpeedValue = 1.0f;
    /**
     * Starts null. Code reading it must handle null before calling its range methods such as
     * getMaxRate().
     */
    private PlaySpeedConfig playSpeedInfo;
    /**
     * reset() puts this back to IDLE without a "playStatus" notification. The playing flag is kept
     * separately and is not changed along with it.
     */
    private PlayStatus playStatus = PlayStatus.IDLE;
    private PredictInfo predictInfo = new PredictInfo();
    /**
     * Mirrors loading and loadingPercent. After setLoadState swaps in another object, the next
     * updateLoadingState or reset() writes into that new object.
     */
    private LoadState loadState = new LoadState();
    private PlayerScene playerScene = PlayerScene.WEB;
    private PreviewProvider previewProvider;
    private SaveToStatus saveToStatus = SaveToStatus.IDLE;
    private SpeedUpStatus speedUpStatus = SpeedUpStatus.INIT;
    private TrialStatus trialStatus = TrialStatus.NONE;
    private VideoConstant.ShellMode shellMode;
    private VideoConstant.ShellMode currentShellMode;
    private VideoConstant.ShellMode launchShellMode;
    private AudioEffect soundEffect;
    private AudioEffect audioEffect;
    private List<VideoSubtitleInfo> subtitleList = new ArrayList<>();
    private List<VideoSubtitleInfo> subtitleInfoList = new ArrayList<>();
    private VideoSubtitleInfo subtitleInfo;
    private VideoSubtitleInfo currentSubtitle;
    private VideoSubtitleInfo selectedSubtitleInfo;
    private VideoSubtitleInfo playingSubtitleInfo;
    /**
     * Starts as a fresh object, so getAiCheckData() and getSubtitleCheckAIData() return non-null
     * until a setter passes null.
     */
    private VideoTalteTiaCheckData subtitleCheckAIData = new VideoTalteTiaCheckData();
    /**
     * Typed as Object, so any handle can be stored; this class never inspects it.
     */
    private Object aiSubtitleTask;
    private VideoAnthologyInfo anthologyInfo;
    private List<VideoAnthologyInfo> anthologyList = new ArrayList<>();
    private VideoAnthologyVideoInfo.Audio selectedAudio;
    private ProjectionVideo projectionVideo;
    private ProjectionDevice projectionDevice;
    private TitleMatchResult titleMatchResult;
    private CloudSeekPreviewInfo seekPreviewInfo;
    /**
     * The HashMap fields are handed out directly by their getters, and puts into them send no data
     * change.
     */
    private HashMap<String, String> bizParams = new HashMap<>();
    private HashMap<String, Object> videoExtras = new HashMap<>();
    private List<Bundle> historyBundles = new ArrayList<>();
    private BlackMarginInfo blackMarginInfo;
    private PlaySource playSource;
    /**
     * Starts true, as do canShowSideBarTips, littleWinSupported and seekable. Every other boolean
     * field of this class starts false.
     */
    private boolean canShowEntryTips = true;
    private boolean canShowSideBarTips = true;
    private boolean sideBarTipsShowing;
    private boolean hasCloudAiSummary;
    private boolean hasError;
    /**
     * reset() clears this flag and hasRenderedFirstFrame together, without notifications.
     */
    private boolean hasFirstFrame;
    private boolean hasNextSource;
    private boolean hasRenderedFirstFrame;
    private boolean hasShownSpeedUpTips;
    private boolean audioModeSupported;
    private boolean autoPlay;
    private boolean autoEnabled;
    private boolean blockedVideo;
    private boolean cacheVideo;
    private boolean casting;
    private boolean cloudDriveVideo;
    private boolean cloudFile;
    private boolean cloudGuideShown;
    private boolean cloudTipsPending;
    private boolean cloudVideo;
    /**
     * Separate from playCompleted: updateProgress and reset() touch only playCompleted, never this
     * flag.
     */
    private boolean completed;
    private boolean destroyed;
    private boolean dolbyVision;
    private boolean dolbyVisionEnabled;
    private boolean downloadDisabled;
    private boolean downloadForbidden;
    private boolean downloadRestricted;
    private boolean effectEnabled;
    private boolean errorReloadShown;
    private boolean episodeLoading;
    private boolean anthologyLoading;
    private boolean fileCacheCompleted;
    private boolean fitSystemWindows;
    private boolean floatingMode;
    private boolean fromCloudDrive;
    private boolean fromDownload;
    private boolean fromKuying;
    private boolean fromMultiWindow;
    private boolean fromSeriesPage;
    private boolean fromShell;
    private boolean fullScreen;
    private boolean h5Controlled;
    private boolean h5Page;
    private boolean intelligentCinema;
    private boolean kuYingVideo;
    private boolean littleWinSupported = true;
    private boolean live;
    private boolean liveStream;
    /**
     * Written by updateLoadingState through setLoading, and cleared silently by reset().
     */
    private boolean loading;
    private boolean loadingDisabled;
    private boolean loadingGuideDisabled;
    private boolean loadingScene;
    private boolean localVideo;
    private boolean manualPaused;
    private boolean mvVideo;
    private boolean networkVideo;
    private boolean panelShowing;
    private boolean pausedByUser;
    private boolean payGuideSupported;
    private boolean pendingPause;
    /**
     * Set true by updateProgress when isFinish is true. A later progress call with isFinish false
     * does not clear it; only reset() or setPlayCompleted(false) do.
     */
    private boolean playCompleted;
    /**
     * Follows the started argument of updateLoadingState, and reset() clears it silently.
     */
    private boolean playStarted;
    /**
     * Not tied to playStatus; each one is set on its own.
     */
    private boolean playing;
    private boolean playlistVisible;
    private boolean popupShowing;
    private boolean preCloudShown;
    private boolean privateVideo;
    private boolean projecting;
    private boolean realtime;
    private boolean released;
    private boolean resumable;
    private boolean saveToRewardEnabled;
    private boolean screenCasting;
    private boolean seekable = true;
    private boolean shareDisabled;
    private boolean skipPreCloud;
    private boolean speedAdjusting;
    private boolean started;
    private boolean subtitleOn;
    private boolean talvaLorEnabled;
    private boolean titleBlocked;
    private boolean titleExp;
    private boolean trialAutoEnded;
    private boolean trialGuidePending;
    private boolean userPaused;
    private boolean webVideo;
    private boolean zendeVik;
    private boolean wasPlaying;
    private boolean playFlag;
    private boolean extraPlayFlag;
    /**
     * One of three live flags (live, liveStream, liveVideo). Each is stored and notified on its
     * own, with no link between them.
     */
    private boolean liveVideo;

    // ---- listeners ----

    public void addStatusListener(PlayerStatusListener listener) {
        // Ignores null and listeners already present. contains() uses equals, so a listener equal
        // to one already held is not added again.
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(PlayerStatusListener listener) {
        // Removing a listener that was never added does nothing.
        statusListeners.remove(listener);
    }

    public void addSpeedListener(PlayerSpeedListener listener) {
        // Follows the same duplicate rule as addStatusListener. The list keeps insertion order,
        // which is the order in which callbacks run.
        if (listener != null && !speedListeners.contains(listener)) {
            speedListeners.add(listener);
        }
    }

    public void removeSpeedListener(PlayerSpeedListener listener) {
        speedListeners.remove(listener);
    }

    public void addValueListener(ValueListener listener) {
        // Value listeners are called only from setProjectingAndNotify.
        if (listener != null && !valueListeners.contains(listener)) {
            valueListeners.add(listener);
        }
    }

    public void removeValueListener(ValueListener listener) {
        valueListeners.remove(listener);
    }

    public void addProgressListener(ProgressListener listener) {
        // Progress listeners hear every updateProgress call, including calls that change no value.
        if (listener != null && !progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public void addDataChangeListener(DataChangeListener listener) {
        // Data change listeners hear each notifyDataChanged call. One grouped update such as
        // updateLoadingState can therefore reach a listener several times, once per changed field.
        if (listener != null && !dataChangeListeners.contains(listener)) {
            dataChangeListeners.add(listener);
        }
    }

    /** Same as {@link #addDataChangeListener}. */
    public void addObserver(DataChangeListener listener) {
        addDataChangeListener(listener);
    }

    public void removeDataChangeListener(DataChangeListener listener) {
        dataChangeListeners.remove(listener);
    }

    /**
     * Calls the listeners one after another on the caller's thread, with no try/catch. An
     * exception from one listener propagates to the setter's caller, and the later listeners miss
     * that change.
     */
    private void notifyDataChanged(String changed) {
        for (DataChangeListener listener : dataChangeListeners) {
            listener.onDataChanged(changed);
        }
    }

    // ---- state updates with notifications ----

    public void setDisplayStatusAndNotify(MediaPlayerStateData.DisplayStatus status) {
        // The field and any "displayStatus" data change come first. Then each status listener gets
        // the status, even when it was unchanged.
        setDisplayStatus(status);
        for (PlayerStatusListener listener : statusListeners) {
            listener.onDisplayStatusChanged(status);
        }
    }

    /** Records the loading state and tells the speed listeners. */
    public void updateLoadingState(boolean started, boolean loading, int percent, int speed) {
        // Each setter sends its own change only if its value differs. A data listener called for
        // "playStarted" still reads the old loading, percent and speed, because those setters run
        // after it. loadState lags until all four setters are done.
        setPlayStarted(started);
        setLoading(loading);
        setLoadingPercent(percent);
        setLoadingSpeed(speed);
        // Written after the setters, so a data listener called from them still reads the previous
        // loadState.
        loadState.set(loading, percent);
        for (PlayerSpeedListener listener : speedListeners) {
            listener.onLoadingStateChanged(started, loading, percent, speed);
        }
    }

    /** Records a seek and tells the status listeners. */
    public void updateSeekState(boolean seeking, boolean showHint, boolean forward, int seekPosition, boolean enabled) {
        // Stored directly, with no "seeking" data change; isSeeking() reads it.
        this.seeking = seeking;
        setSeekForward(forward);
        setSeekPosition(seekPosition);
        for (PlayerStatusListener listener : statusListeners) {
            // duration here is the stored field, not an argument. After updateProgress(true, true,
            // false, 30000, 120000, false), a seek passes 120000.
            listener.onSeekChanged(seeking, showHint, forward, duration, seekPosition, enabled);
        }
    }

    public boolean isSeeking() {
        return seeking;
    }

    /** Records the play progress and tells the progress listeners. */
    public void updateProgress(boolean isUrlInit, boolean isPlayed, boolean isFinish, int currentPos, int duration, boolean isError) {
        // Written straight to the fields, so, unlike setCurrentPosition and setDuration, these
        // writes send no data change. Progress listeners are the only ones told.
        this.currentPosition = currentPos;
        this.duration = duration;
        // Only a finish sets the flag; false leaves an earlier true in place.
        if (isFinish) {
            setPlayCompleted(true);
        }
        for (ProgressListener listener : progressListeners) {
            listener.onPlayProgress(isUrlInit, isPlayed, isFinish, currentPos, duration, isError);
        }
    }

    /** Sets whether the video is projected to another screen and tells the value listeners. */
    public void setProjectingAndNotify(boolean projecting) {
        // setProjecting sends "projecting" only on change, while the value listeners below are
        // called every time.
        setProjecting(projecting);
        for (ValueListener listener : valueListeners) {
            listener.onValueChanged(projecting);
        }
    }

    /** Clears the play state for a new video and tells the status listeners. */
    public void reset() {
        // Fields are written directly rather than through setters, so no per-field data change is
        // sent. Listeners learn of the reset only through onReset and the single "reset" change.
        // playSpeed and the cloud, trial, resolution, URL and extras state are all kept.
        currentPosition = 0;
        duration = 0;
        seekPosition = 0;
        seeking = false;
        playStarted = false;
        playCompleted = false;
        loading = false;
        loadingPercent = 0;
        loadingSpeed = 0;
        // Keeps loadState in step with the loading and loadingPercent values just cleared.
        loadState.set(false, 0);
        errorCode = 0;
        hasError = false;
        hasFirstFrame = false;
        hasRenderedFirstFrame = false;
        errorReloadShown = false;
        // Dropping the temporary speed makes getPlaybackSpeed() fall back to playSpeed for the
        // next video.
        tempPlaySpeed = null;
        playStatus = PlayStatus.IDLE;
        // A new random id marks the next play. It is drawn before the listeners run, so onReset
        // handlers already see it.
        playId = UUID.randomUUID().toString();
        for (PlayerStatusListener listener : statusListeners) {
            listener.onReset();
        }
        // Sent after every status listener has returned from onReset.
        notifyDataChanged("reset");
    }

    // ---- derived values ----

    /** The buffering times recorded while playing, in ms. */
    public List<Integer> getBufferTimes() {
        // Returns the live list, not a copy. Adding to it changes what getBufferTimeList() returns
        // and sends no notification.
        return bufferTimeList;
    }

    /** True while a temporary speed (e.g. long press) overrides the play speed. */
    public boolean useTempPlaySpeed() {
        // Answers only whether an override is set, not which speed it is.
        return tempPlaySpeed != null;
    }

    /** The speed the video plays at now: the temporary speed if set, else the play speed. */
    public PlaybackSpeed getPlaybackSpeed() {
        // A playSpeed of 1.25x with a tempPlaySpeed of 2x gives the 2x one. After
        // setTempPlaySpeed(null) or reset(), it gives the 1.25x one again.
        return tempPlaySpeed != null ? tempPlaySpeed : playSpeed;
    }

    /** Same as {@link #getAudioTrackList()}. */
    public List<VideoAudioTrackInfo> getAudioTracks() {
        return audioTrackList;
    }

    public ResolutionData getResolutionData() {
        // Always the same final object, whose getters read this instance's fields at call time.
        return resolutionData;
    }

    /** The AI subtitle check data; the same as {@link #getSubtitleCheckAIData()}. */
    public VideoTalteTiaCheckData getAiCheckData() {
        return subtitleCheckAIData;
    }

    public Extras getExtras() {
        return extras;
    }

    /** Same as {@link #getExtras()}. */
    public Extras extras() {
        return extras;
    }

    public void putExtra(String key, String value) {
        // Null keys are dropped silently. A null value is stored, after which getString returns
        // null and getLong returns 0 for that key. Puts send no data change.
        if (key != null) {
            extras.put(key, value);
        }
    }

    /** Adds a stat value that is reported with this video. */
    public void putStat(String key, String value) {
        // Writes into whichever map extraStatInfo currently holds, so after setExtraStatInfo the
        // new map receives later puts. A null key is ignored.
        if (key != null) {
            extraStatInfo.put(key, value);
        }
    }

    /** Same as {@link #putStat}. */
    public void putStatParam(String key, String value) {
        putStat(key, value);
    }

    /** Records why the pre-cloud loading was not shown; it is reported as a stat. */
    public void markPreCloudReason(String reason) {
        // A null reason clears the field and puts null under the key rather than removing it,
        // since HashMap keeps null values.
        preCloudReason = reason;
        putStat("pre_cloud_reason", reason);
    }

    public String getPreCloudReason() {
        return preCloudReason;
    }

    public void setStatEntry(String entry, String entrySub) {
        // Sets both parts, then sends one "statEntry" change, even if neither value changed. The
        // one-argument setStatEntry and setStatEntrySub notify only on change, each under its own
        // name.
        this.statEntry = entry;
        this.statEntrySub = entrySub;
        notifyDataChanged("statEntry");
    }

    /**
     * Reads the same field as getVideoUrl(), not videoUrlBackup or playUrl.
     */
    public String videoUrl() {
        return videoUrl;
    }

    public String pageUrl() {
        return pageUrl;
    }

    /**
     * Reads title, the same field as getTitle(), not pageTitle.
     */
    public String videoTitle() {
        return title;
    }

    /**
     * pageTitle is a field separate from title, written only by setPageTitle.
     */
    public String pageTitle() {
        return pageTitle;
    }

    /** Sets the audio track of the anthology that plays now. */
    public void setCurrentAudio(VideoAnthologyVideoInfo.Audio audio) {
        // Delegates to setAudio, so the "audio" change fires only when a different object is
        // given. selectedAudio is a separate field and is not touched.
        setAudio(audio);
    }

    public void setPageTitle(String pageTitle) {
        // Sends no data change, unlike the other setters.
        this.pageTitle = pageTitle;
    }

    public String getAlternateName() {
        return alternateName;
    }

    public void setAlternateName(String alternateName) {
        // Strings are compared by reference here and in the other String setters. A different
        // String object with equal text still counts as a change and notifies.
        if (this.alternateName != alternateName) {
            this.alternateName = alternateName;
            notifyDataChanged("alternateName");
        }
    }

    public VideoAnthologyVideoInfo.Audio getAudio() {
        return audio;
    }

    public void setAudio(VideoAnthologyVideoInfo.Audio audio) {
        // Compared by reference, so setting the same Audio object again sends nothing.
        if (this.audio != audio) {
            this.audio = audio;
            notifyDataChanged("audio");
        }
    }

    public List<VideoAudioTrackInfo> getAudioTrackList() {
        return audioTrackList;
    }

    public void setAudioTrackList(List<VideoAudioTrackInfo> audioTrackList) {
        // Replacing the list notifies, but adding to the current list does not, since only the
        // reference is compared.
        if (this.audioTrackList != audioTrackList) {
            this.audioTrackList = audioTrackList;
            notifyDataChanged("audioTrackList");
        }
    }

    public VideoAudioTrackInfo getCurrentAudioTrack() {
        return currentAudioTrack;
    }

    public void setCurrentAudioTrack(VideoAudioTrackInfo currentAudioTrack) {
        if (this.currentAudioTrack != currentAudioTrack) {
            this.currentAudioTrack = currentAudioTrack;
            notifyDataChanged("currentAudioTrack");
        }
    }

    public int getAudioTrackSwitchCount() {
        return audioTrackSwitchCount;
    }

    public void setAudioTrackSwitchCount(int audioTrackSwitchCount) {
        // int values compare by value: setting 3 twice notifies once.
        if (this.audioTrackSwitchCount != audioTrackSwitchCount) {
            this.audioTrackSwitchCount = audioTrackSwitchCount;
            notifyDataChanged("audioTrackSwitchCount");
        }
    }

    public List<Integer> getBufferTimeList() {
        return bufferTimeList;
    }

    public void setBufferTimeList(List<Integer> bufferTimeList) {
        if (this.bufferTimeList != bufferTimeList) {
            this.bufferTimeList = bufferTimeList;
            notifyDataChanged("bufferTimeList");
        }
    }

    public int getCacheStatus() {
        return cacheStatus;
    }

    public void setCacheStatus(int cacheStatus) {
        if (this.cacheStatus != cacheStatus) {
            this.cacheStatus = cacheStatus;
            notifyDataChanged("cacheStatus");
        }
    }

    public String getCacheStatusExtra() {
        return cacheStatusExtra;
    }

    public void setCacheStatusExtra(String cacheStatusExtra) {
        if (this.cacheStatusExtra != cacheStatusExtra) {
            this.cacheStatusExtra = cacheStatusExtra;
            notifyDataChanged("cacheStatusExtra");
        }
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        if (this.callType != callType) {
            this.callType = callType;
            notifyDataChanged("callType");
        }
    }

    public int getContinuousErrorCount() {
        return continuousErrorCount;
    }

    public void setContinuousErrorCount(int continuousErrorCount) {
        if (this.continuousErrorCount != continuousErrorCount) {
            this.continuousErrorCount = continuousErrorCount;
            notifyDataChanged("continuousErrorCount");
        }
    }

    public CloudVideoDialogHelper.CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CloudVideoDialogHelper.CouponInfo couponInfo) {
        if (this.couponInfo != couponInfo) {
            this.couponInfo = couponInfo;
            notifyDataChanged("couponInfo");
        }
    }

    public boolean isCouponQueried() {
        return couponQueried;
    }

    public void setCouponQueried(boolean couponQueried) {
        if (this.couponQueried != couponQueried) {
            this.couponQueried = couponQueried;
            notifyDataChanged("couponQueried");
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        // Sends "currentPosition" on change, while updateProgress writes the same field silently.
        // Listeners watching this name do not hear positions that arrive through updateProgress.
        if (this.currentPosition != currentPosition) {
            this.currentPosition = currentPosition;
            notifyDataChanged("currentPosition");
        }
    }

    public Resolution getCurrentResolution() {
        return currentResolution;
    }

    public void setCurrentResolution(Resolution currentResolution) {
        // ResolutionData.getCurrentResolution() reflects the new value at once, because it reads
        // this field on each call.
        if (this.currentResolution != currentResolution) {
            this.currentResolution = currentResolution;
            notifyDataChanged("currentResolution");
        }
    }

    public Resolution getSavedResolution() {
        return savedResolution;
    }

    public void setSavedResolution(Resolution savedResolution) {
        if (this.savedResolution != savedResolution) {
            this.savedResolution = savedResolution;
            notifyDataChanged("savedResolution");
        }
    }

    /** The resolution the AI resolution is made from. */
    public Resolution getAiBaseResolution() {
        return aiBaseResolution;
    }

    public void setAiBaseResolution(Resolution aiBaseResolution) {
        if (this.aiBaseResolution != aiBaseResolution) {
            this.aiBaseResolution = aiBaseResolution;
            notifyDataChanged("aiBaseResolution");
        }
    }

    public Resolution getPreTrialResolution() {
        return preTrialResolution;
    }

    public void setPreTrialResolution(Resolution preTrialResolution) {
        if (this.preTrialResolution != preTrialResolution) {
            this.preTrialResolution = preTrialResolution;
            notifyDataChanged("preTrialResolution");
        }
    }

    public Resolution getInitialResolution() {
        return initialResolution;
    }

    public void setInitialResolution(Resolution initialResolution) {
        if (this.initialResolution != initialResolution) {
            this.initialResolution = initialResolution;
            notifyDataChanged("initialResolution");
        }
    }

    public List<Resolution> getResolutionList() {
        return resolutionList;
    }

    public void setResolutionList(List<Resolution> resolutionList) {
        // After replacement, ResolutionData.getResolutionList() returns the new list too, since it
        // reads the field each time.
        if (this.resolutionList != resolutionList) {
            this.resolutionList = resolutionList;
            notifyDataChanged("resolutionList");
        }
    }

    public ResolutionApplyFrom getResolutionApplyFrom() {
        return resolutionApplyFrom;
    }

    public void setResolutionApplyFrom(ResolutionApplyFrom resolutionApplyFrom) {
        if (this.resolutionApplyFrom != resolutionApplyFrom) {
            this.resolutionApplyFrom = resolutionApplyFrom;
            notifyDataChanged("resolutionApplyFrom");
        }
    }

    public MediaPlayerStateData.DisplayStatus getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(MediaPlayerStateData.DisplayStatus displayStatus) {
        // setDisplayStatusAndNotify uses this. Called on its own, it informs only data change
        // listeners, not status listeners.
        if (this.displayStatus != displayStatus) {
            this.displayStatus = displayStatus;
            notifyDataChanged("displayStatus");
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        // updateProgress also writes this field without notification, and reset() sets it to 0.
        if (this.duration != duration) {
            this.duration = duration;
            notifyDataChanged("duration");
        }
    }

    public int getStartSpeed() {
        return startSpeed;
    }

    public void setStartSpeed(int startSpeed) {
        if (this.startSpeed != startSpeed) {
            this.startSpeed = startSpeed;
            notifyDataChanged("startSpeed");
        }
    }

    public int getEndSpeed() {
        return endSpeed;
    }

    public void setEndSpeed(int endSpeed) {
        if (this.endSpeed != endSpeed) {
            this.endSpeed = endSpeed;
            notifyDataChanged("endSpeed");
        }
    }

    public int getEntry() {
        return entry;
    }

    public void setEntry(int entry) {
        if (this.entry != entry) {
            this.entry = entry;
            notifyDataChanged("entry");
        }
    }

    public int getPlayFrom() {
        return playFrom;
    }

    public void setPlayFrom(int playFrom) {
        if (this.playFrom != playFrom) {
            this.playFrom = playFrom;
            notifyDataChanged("playFrom");
        }
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        if (this.sourceType != sourceType) {
            this.sourceType = sourceType;
            notifyDataChanged("sourceType");
        }
    }

    public int getPlayScene() {
        return playScene;
    }

    public void setPlayScene(int playScene) {
        if (this.playScene != playScene) {
            this.playScene = playScene;
            notifyDataChanged("playScene");
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        // Does not set hasError. The two fields are set separately, and only reset() clears both.
        if (this.errorCode != errorCode) {
            this.errorCode = errorCode;
            notifyDataChanged("errorCode");
        }
    }

    public PlayErrorType getPlayErrorType() {
        return playErrorType;
    }

    public void setPlayErrorType(PlayErrorType playErrorType) {
        if (this.playErrorType != playErrorType) {
            this.playErrorType = playErrorType;
            notifyDataChanged("playErrorType");
        }
    }

    public List<EpisodesInfo> getEpisodeList() {
        return episodeList;
    }

    public void setEpisodeList(List<EpisodesInfo> episodeList) {
        if (this.episodeList != episodeList) {
            this.episodeList = episodeList;
            notifyDataChanged("episodeList");
        }
    }

    public int getCurrentEpisode() {
        return currentEpisode;
    }

    public void setCurrentEpisode(int currentEpisode) {
        // An int stored as given; nothing here checks it against the size of episodeList.
        if (this.currentEpisode != currentEpisode) {
            this.currentEpisode = currentEpisode;
            notifyDataChanged("currentEpisode");
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        if (this.extraInfo != extraInfo) {
            this.extraInfo = extraInfo;
            notifyDataChanged("extraInfo");
        }
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        if (this.extraJson != extraJson) {
            this.extraJson = extraJson;
            notifyDataChanged("extraJson");
        }
    }

    public HashMap<String, String> getExtraStatInfo() {
        return extraStatInfo;
    }

    public void setExtraStatInfo(HashMap<String, String> extraStatInfo) {
        // After this, putStat and markPreCloudReason write into the new map. Entries put earlier
        // stay in the old one and are not copied over.
        if (this.extraStatInfo != extraStatInfo) {
            this.extraStatInfo = extraStatInfo;
            notifyDataChanged("extraStatInfo");
        }
    }

    public List<Object> getExtraList() {
        return extraList;
    }

    public void setExtraList(List<Object> extraList) {
        if (this.extraList != extraList) {
            this.extraList = extraList;
            notifyDataChanged("extraList");
        }
    }

    public int getLoadingPercent() {
        return loadingPercent;
    }

    public void setLoadingPercent(int loadingPercent) {
        // updateLoadingState also calls this. A direct call updates neither loadState nor the
        // speed listeners.
        if (this.loadingPercent != loadingPercent) {
            this.loadingPercent = loadingPercent;
            notifyDataChanged("loadingPercent");
        }
    }

    public int getLoadingSpeed() {
        return loadingSpeed;
    }

    public void setLoadingSpeed(int loadingSpeed) {
        if (this.loadingSpeed != loadingSpeed) {
            this.loadingSpeed = loadingSpeed;
            notifyDataChanged("loadingSpeed");
        }
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(String mediaInfo) {
        if (this.mediaInfo != mediaInfo) {
            this.mediaInfo = mediaInfo;
            notifyDataChanged("mediaInfo");
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (this.name != name) {
            this.name = name;
            notifyDataChanged("name");
        }
    }

    /**
     * pageUrl, pageUrlBackup and originPageUrl are separate fields; none is derived from another
     * here.
     */
    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        if (this.pageUrl != pageUrl) {
            this.pageUrl = pageUrl;
            notifyDataChanged("pageUrl");
        }
    }

    public String getPageUrlBackup() {
        return pageUrlBackup;
    }

    public void setPageUrlBackup(String pageUrlBackup) {
        if (this.pageUrlBackup != pageUrlBackup) {
            this.pageUrlBackup = pageUrlBackup;
            notifyDataChanged("pageUrlBackup");
        }
    }

    public String getOriginPageUrl() {
        return originPageUrl;
    }

    public void setOriginPageUrl(String originPageUrl) {
        if (this.originPageUrl != originPageUrl) {
            this.originPageUrl = originPageUrl;
            notifyDataChanged("originPageUrl");
        }
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public void setHostUrl(String hostUrl) {
        if (this.hostUrl != hostUrl) {
            this.hostUrl = hostUrl;
            notifyDataChanged("hostUrl");
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (this.url != url) {
            this.url = url;
            notifyDataChanged("url");
        }
    }

    /**
     * url, videoUrl, videoUrlBackup, playUrl and sourceUrl are each stored as given. No getter
     * falls back to another when its own field is null.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        if (this.videoUrl != videoUrl) {
            this.videoUrl = videoUrl;
            notifyDataChanged("videoUrl");
        }
    }

    public String getVideoUrlBackup() {
        return videoUrlBackup;
    }

    public void setVideoUrlBackup(String videoUrlBackup) {
        if (this.videoUrlBackup != videoUrlBackup) {
            this.videoUrlBackup = videoUrlBackup;
            notifyDataChanged("videoUrlBackup");
        }
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        if (this.playUrl != playUrl) {
            this.playUrl = playUrl;
            notifyDataChanged("playUrl");
        }
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        if (this.sourceUrl != sourceUrl) {
            this.sourceUrl = sourceUrl;
            notifyDataChanged("sourceUrl");
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (this.title != title) {
            this.title = title;
            notifyDataChanged("title");
        }
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        if (this.referer != referer) {
            this.referer = referer;
            notifyDataChanged("referer");
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        if (this.taskId != taskId) {
            this.taskId = taskId;
            notifyDataChanged("taskId");
        }
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        if (this.videoId != videoId) {
            this.videoId = videoId;
            notifyDataChanged("videoId");
        }
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        if (this.seriesId != seriesId) {
            this.seriesId = seriesId;
            notifyDataChanged("seriesId");
        }
    }

    /**
     * fid, parentFid and pdirFid are independent strings that this class never links.
     */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        if (this.fid != fid) {
            this.fid = fid;
            notifyDataChanged("fid");
        }
    }

    public String getParentFid() {
        return parentFid;
    }

    public void setParentFid(String parentFid) {
        if (this.parentFid != parentFid) {
            this.parentFid = parentFid;
            notifyDataChanged("parentFid");
        }
    }

    public String getPdirFid() {
        return pdirFid;
    }

    public void setPdirFid(String pdirFid) {
        if (this.pdirFid != pdirFid) {
            this.pdirFid = pdirFid;
            notifyDataChanged("pdirFid");
        }
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        if (this.spaceId != spaceId) {
            this.spaceId = spaceId;
            notifyDataChanged("spaceId");
        }
    }

    public String getAnthologyId() {
        return anthologyId;
    }

    public void setAnthologyId(String anthologyId) {
        if (this.anthologyId != anthologyId) {
            this.anthologyId = anthologyId;
            notifyDataChanged("anthologyId");
        }
    }

    public String getSeriesEntryStyle() {
        return seriesEntryStyle;
    }

    public void setSeriesEntryStyle(String seriesEntryStyle) {
        if (this.seriesEntryStyle != seriesEntryStyle) {
            this.seriesEntryStyle = seriesEntryStyle;
            notifyDataChanged("seriesEntryStyle");
        }
    }

    public String getEntrySource() {
        return entrySource;
    }

    public void setEntrySource(String entrySource) {
        if (this.entrySource != entrySource) {
            this.entrySource = entrySource;
            notifyDataChanged("entrySource");
        }
    }

    public String getEntryScene() {
        return entryScene;
    }

    public void setEntryScene(String entryScene) {
        if (this.entryScene != entryScene) {
            this.entryScene = entryScene;
            notifyDataChanged("entryScene");
        }
    }

    public String getCloudSource() {
        return cloudSource;
    }

    public void setCloudSource(String cloudSource) {
        if (this.cloudSource != cloudSource) {
            this.cloudSource = cloudSource;
            notifyDataChanged("cloudSource");
        }
    }

    public String getStatEntry() {
        return statEntry;
    }

    /**
     * The one-value form notifies only when the reference changes, unlike setStatEntry(entry,
     * entrySub), which always notifies.
     */
    public void setStatEntry(String statEntry) {
        if (this.statEntry != statEntry) {
            this.statEntry = statEntry;
            notifyDataChanged("statEntry");
        }
    }

    public String getStatEntrySub() {
        return statEntrySub;
    }

    public void setStatEntrySub(String statEntrySub) {
        if (this.statEntrySub != statEntrySub) {
            this.statEntrySub = statEntrySub;
            notifyDataChanged("statEntrySub");
        }
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setSourceEntry(String sourceEntry) {
        if (this.sourceEntry != sourceEntry) {
            this.sourceEntry = sourceEntry;
            notifyDataChanged("sourceEntry");
        }
    }

    public String getSourceScene() {
        return sourceScene;
    }

    public void setSourceScene(String sourceScene) {
        if (this.sourceScene != sourceScene) {
            this.sourceScene = sourceScene;
            notifyDataChanged("sourceScene");
        }
    }

    public String getSourceSubScene() {
        return sourceSubScene;
    }

    public void setSourceSubScene(String sourceSubScene) {
        if (this.sourceSubScene != sourceSubScene) {
            this.sourceSubScene = sourceSubScene;
            notifyDataChanged("sourceSubScene");
        }
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(String sourceInfo) {
        if (this.sourceInfo != sourceInfo) {
            this.sourceInfo = sourceInfo;
            notifyDataChanged("sourceInfo");
        }
    }

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        if (this.videoInfo != videoInfo) {
            this.videoInfo = videoInfo;
            notifyDataChanged("videoInfo");
        }
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        if (this.videoSource != videoSource) {
            this.videoSource = videoSource;
            notifyDataChanged("videoSource");
        }
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        if (this.playerType != playerType) {
            this.playerType = playerType;
            notifyDataChanged("playerType");
        }
    }

    /**
     * Width, height and rotation are kept exactly as given; no swap for rotation is applied here.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        if (this.videoWidth != videoWidth) {
            this.videoWidth = videoWidth;
            notifyDataChanged("videoWidth");
        }
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        if (this.videoHeight != videoHeight) {
            this.videoHeight = videoHeight;
            notifyDataChanged("videoHeight");
        }
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public void setVideoRotation(int videoRotation) {
        if (this.videoRotation != videoRotation) {
            this.videoRotation = videoRotation;
            notifyDataChanged("videoRotation");
        }
    }

    public int getSourceWindowId() {
        return sourceWindowId;
    }

    public void setSourceWindowId(int sourceWindowId) {
        if (this.sourceWindowId != sourceWindowId) {
            this.sourceWindowId = sourceWindowId;
            notifyDataChanged("sourceWindowId");
        }
    }

    public int getOriginWindowId() {
        return originWindowId;
    }

    public void setOriginWindowId(int originWindowId) {
        if (this.originWindowId != originWindowId) {
            this.originWindowId = originWindowId;
            notifyDataChanged("originWindowId");
        }
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        if (this.startPosition != startPosition) {
            this.startPosition = startPosition;
            notifyDataChanged("startPosition");
        }
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        if (this.lastPosition != lastPosition) {
            this.lastPosition = lastPosition;
            notifyDataChanged("lastPosition");
        }
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setSeekPosition(int seekPosition) {
        // updateSeekState routes through here, so a seek to the same position sends no
        // "seekPosition" change but still reaches the status listeners.
        if (this.seekPosition != seekPosition) {
            this.seekPosition = seekPosition;
            notifyDataChanged("seekPosition");
        }
    }

    public boolean isSeekForward() {
        return seekForward;
    }

    public void setSeekForward(boolean seekForward) {
        if (this.seekForward != seekForward) {
            this.seekForward = seekForward;
            notifyDataChanged("seekForward");
        }
    }

    public int getPlayedDuration() {
        return playedDuration;
    }

    public void setPlayedDuration(int playedDuration) {
        if (this.playedDuration != playedDuration) {
            this.playedDuration = playedDuration;
            notifyDataChanged("playedDuration");
        }
    }

    public int getFileRiskFlag() {
        return fileRiskFlag;
    }

    public void setFileRiskFlag(int fileRiskFlag) {
        if (this.fileRiskFlag != fileRiskFlag) {
            this.fileRiskFlag = fileRiskFlag;
            notifyDataChanged("fileRiskFlag");
        }
    }

    public int getPreCloudFlag() {
        return preCloudFlag;
    }

    public void setPreCloudFlag(int preCloudFlag) {
        if (this.preCloudFlag != preCloudFlag) {
            this.preCloudFlag = preCloudFlag;
            notifyDataChanged("preCloudFlag");
        }
    }

    public int getSpeedUpValue() {
        return speedUpValue;
    }

    public void setSpeedUpValue(int speedUpValue) {
        if (this.speedUpValue != speedUpValue) {
            this.speedUpValue = speedUpValue;
            notifyDataChanged("speedUpValue");
        }
    }

    public int getAudioMode() {
        return audioMode;
    }

    public void setAudioMode(int audioMode) {
        if (this.audioMode != audioMode) {
            this.audioMode = audioMode;
            notifyDataChanged("audioMode");
        }
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        if (this.audioType != audioType) {
            this.audioType = audioType;
            notifyDataChanged("audioType");
        }
    }

    public int getSubtitleMode() {
        return subtitleMode;
    }

    public void setSubtitleMode(int subtitleMode) {
        if (this.subtitleMode != subtitleMode) {
            this.subtitleMode = subtitleMode;
            notifyDataChanged("subtitleMode");
        }
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public void setPlayStartTime(long playStartTime) {
        if (this.playStartTime != playStartTime) {
            this.playStartTime = playStartTime;
            notifyDataChanged("playStartTime");
        }
    }

    public long getWaitStartTime() {
        return waitStartTime;
    }

    public void setWaitStartTime(long waitStartTime) {
        if (this.waitStartTime != waitStartTime) {
            this.waitStartTime = waitStartTime;
            notifyDataChanged("waitStartTime");
        }
    }

    public long getTrialStartTime() {
        return trialStartTime;
    }

    public void setTrialStartTime(long trialStartTime) {
        if (this.trialStartTime != trialStartTime) {
            this.trialStartTime = trialStartTime;
            notifyDataChanged("trialStartTime");
        }
    }

    public PlaybackSpeed getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(PlaybackSpeed playSpeed) {
        // Changing playSpeed while tempPlaySpeed is set leaves getPlaybackSpeed() on the temporary
        // speed until that is cleared.
        if (this.playSpeed != playSpeed) {
            this.playSpeed = playSpeed;
            notifyDataChanged("playSpeed");
        }
    }

    public PlaybackSpeed getTempPlaySpeed() {
        return tempPlaySpeed;
    }

    public void setTempPlaySpeed(PlaybackSpeed tempPlaySpeed) {
        // Passing null ends the override and sends a "tempPlaySpeed" change, unlike the silent
        // clear in reset().
        if (this.tempPlaySpeed != tempPlaySpeed) {
            this.tempPlaySpeed = tempPlaySpeed;
            notifyDataChanged("tempPlaySpeed");
        }
    }

    public float getPlaySpeedValue() {
        return playSpeedValue;
    }

    public void setPlaySpeedValue(float playSpeedValue) {
        // Floats are compared with !=, so 1.0f followed by 1.0f sends one change. NaN never equals
        // itself and would notify on every call.
        if (this.playSpeedValue != playSpeedValue) {
            this.playSpeedValue = playSpeedValue;
            notifyDataChanged("playSpeedValue");
        }
    }

    public PlaySpeedConfig getPlaySpeedInfo() {
        return playSpeedInfo;
    }

    public void setPlaySpeedInfo(PlaySpeedConfig playSpeedInfo) {
        // Compared by reference, so two PlaySpeedConfig objects with the same speed still count as
        // different and notify.
        if (this.playSpeedInfo != playSpeedInfo) {
            this.playSpeedInfo = playSpeedInfo;
            notifyDataChanged("playSpeedInfo");
        }
    }

    public PlayStatus getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(PlayStatus playStatus) {
        // Enum constants compare by identity, which for enums is the same as equality.
        if (this.playStatus != playStatus) {
            this.playStatus = playStatus;
            notifyDataChanged("playStatus");
        }
    }

    public PredictInfo getPredictInfo() {
        return predictInfo;
    }

    public void setPredictInfo(PredictInfo predictInfo) {
        if (this.predictInfo != predictInfo) {
            this.predictInfo = predictInfo;
            notifyDataChanged("predictInfo");
        }
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void setLoadState(LoadState loadState) {
        // The new object becomes the one that updateLoadingState and reset() write into.
        if (this.loadState != loadState) {
            this.loadState = loadState;
            notifyDataChanged("loadState");
        }
    }

    public PlayerScene getPlayerScene() {
        return playerScene;
    }

    public void setPlayerScene(PlayerScene playerScene) {
        if (this.playerScene != playerScene) {
            this.playerScene = playerScene;
            notifyDataChanged("playerScene");
        }
    }

    public PreviewProvider getPreviewProvider() {
        return previewProvider;
    }

    public void setPreviewProvider(PreviewProvider previewProvider) {
        if (this.previewProvider != previewProvider) {
            this.previewProvider = previewProvider;
            notifyDataChanged("previewProvider");
        }
    }

    public SaveToStatus getSaveToStatus() {
        return saveToStatus;
    }

    public void setSaveToStatus(SaveToStatus saveToStatus) {
        if (this.saveToStatus != saveToStatus) {
            this.saveToStatus = saveToStatus;
            notifyDataChanged("saveToStatus");
        }
    }

    public SpeedUpStatus getSpeedUpStatus() {
        return speedUpStatus;
    }

    public void setSpeedUpStatus(SpeedUpStatus speedUpStatus) {
        if (this.speedUpStatus != speedUpStatus) {
            this.speedUpStatus = speedUpStatus;
            notifyDataChanged("speedUpStatus");
        }
    }

    public TrialStatus getTrialStatus() {
        return trialStatus;
    }

    public void setTrialStatus(TrialStatus trialStatus) {
        if (this.trialStatus != trialStatus) {
            this.trialStatus = trialStatus;
            notifyDataChanged("trialStatus");
        }
    }

    /**
     * shellMode, currentShellMode and launchShellMode start null and are set independently.
     * reset() keeps all three.
     */
    public VideoConstant.ShellMode getShellMode() {
        return shellMode;
    }

    public void setShellMode(VideoConstant.ShellMode shellMode) {
        if (this.shellMode != shellMode) {
            this.shellMode = shellMode;
            notifyDataChanged("shellMode");
        }
    }

    public VideoConstant.ShellMode getCurrentShellMode() {
        return currentShellMode;
    }

    public void setCurrentShellMode(VideoConstant.ShellMode currentShellMode) {
        if (this.currentShellMode != currentShellMode) {
            this.currentShellMode = currentShellMode;
            notifyDataChanged("currentShellMode");
        }
    }

    public VideoConstant.ShellMode getLaunchShellMode() {
        return launchShellMode;
    }

    public void setLaunchShellMode(VideoConstant.ShellMode launchShellMode) {
        if (this.launchShellMode != launchShellMode) {
            this.launchShellMode = launchShellMode;
            notifyDataChanged("launchShellMode");
        }
    }

    public AudioEffect getSoundEffect() {
        return soundEffect;
    }

    public void setSoundEffect(AudioEffect soundEffect) {
        if (this.soundEffect != soundEffect) {
            this.soundEffect = soundEffect;
            notifyDataChanged("soundEffect");
        }
    }

    public AudioEffect getAudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(AudioEffect audioEffect) {
        if (this.audioEffect != audioEffect) {
            this.audioEffect = audioEffect;
            notifyDataChanged("audioEffect");
        }
    }

    /**
     * subtitleList and subtitleInfoList are two separate lists, both empty at start.
     */
    public List<VideoSubtitleInfo> getSubtitleList() {
        return subtitleList;
    }

    public void setSubtitleList(List<VideoSubtitleInfo> subtitleList) {
        if (this.subtitleList != subtitleList) {
            this.subtitleList = subtitleList;
            notifyDataChanged("subtitleList");
        }
    }

    public List<VideoSubtitleInfo> getSubtitleInfoList() {
        return subtitleInfoList;
    }

    public void setSubtitleInfoList(List<VideoSubtitleInfo> subtitleInfoList) {
        if (this.subtitleInfoList != subtitleInfoList) {
            this.subtitleInfoList = subtitleInfoList;
            notifyDataChanged("subtitleInfoList");
        }
    }

    public VideoSubtitleInfo getSubtitleInfo() {
        return subtitleInfo;
    }

    public void setSubtitleInfo(VideoSubtitleInfo subtitleInfo) {
        if (this.subtitleInfo != subtitleInfo) {
            this.subtitleInfo = subtitleInfo;
            notifyDataChanged("subtitleInfo");
        }
    }

    /**
     * subtitleInfo, currentSubtitle, selectedSubtitleInfo and playingSubtitleInfo are four
     * independent references. Setting one does not update the others.
     */
    public VideoSubtitleInfo getCurrentSubtitle() {
        return currentSubtitle;
    }

    public void setCurrentSubtitle(VideoSubtitleInfo currentSubtitle) {
        if (this.currentSubtitle != currentSubtitle) {
            this.currentSubtitle = currentSubtitle;
            notifyDataChanged("currentSubtitle");
        }
    }

    public VideoSubtitleInfo getSelectedSubtitleInfo() {
        return selectedSubtitleInfo;
    }

    public void setSelectedSubtitleInfo(VideoSubtitleInfo selectedSubtitleInfo) {
        if (this.selectedSubtitleInfo != selectedSubtitleInfo) {
            this.selectedSubtitleInfo = selectedSubtitleInfo;
            notifyDataChanged("selectedSubtitleInfo");
        }
    }

    public VideoSubtitleInfo getPlayingSubtitleInfo() {
        return playingSubtitleInfo;
    }

    public void setPlayingSubtitleInfo(VideoSubtitleInfo playingSubtitleInfo) {
        if (this.playingSubtitleInfo != playingSubtitleInfo) {
            this.playingSubtitleInfo = playingSubtitleInfo;
            notifyDataChanged("playingSubtitleInfo");
        }
    }

    public VideoTalteTiaCheckData getSubtitleCheckAIData() {
        return subtitleCheckAIData;
    }

    public void setSubtitleCheckAIData(VideoTalteTiaCheckData subtitleCheckAIData) {
        // Afterwards, both getAiCheckData() and getSubtitleCheckAIData() return the new object.
        if (this.subtitleCheckAIData != subtitleCheckAIData) {
            this.subtitleCheckAIData = subtitleCheckAIData;
            notifyDataChanged("subtitleCheckAIData");
        }
    }

    public Object getAiSubtitleTask() {
        return aiSubtitleTask;
    }

    public void setAiSubtitleTask(Object aiSubtitleTask) {
        if (this.aiSubtitleTask != aiSubtitleTask) {
            this.aiSubtitleTask = aiSubtitleTask;
            notifyDataChanged("aiSubtitleTask");
        }
    }

    public VideoAnthologyInfo getAnthologyInfo() {
        return anthologyInfo;
    }

    public void setAnthologyInfo(VideoAnthologyInfo anthologyInfo) {
        if (this.anthologyInfo != anthologyInfo) {
            this.anthologyInfo = anthologyInfo;
            notifyDataChanged("anthologyInfo");
        }
    }

    public List<VideoAnthologyInfo> getAnthologyList() {
        return anthologyList;
    }

    public void setAnthologyList(List<VideoAnthologyInfo> anthologyList) {
        if (this.anthologyList != anthologyList) {
            this.anthologyList = anthologyList;
            notifyDataChanged("anthologyList");
        }
    }

    /**
     * Separate from audio, which setCurrentAudio and setAudio write.
     */
    public VideoAnthologyVideoInfo.Audio getSelectedAudio() {
        return selectedAudio;
    }

    public void setSelectedAudio(VideoAnthologyVideoInfo.Audio selectedAudio) {
        if (this.selectedAudio != selectedAudio) {
            this.selectedAudio = selectedAudio;
            notifyDataChanged("selectedAudio");
        }
    }

    /**
     * projectionVideo, projectionDevice and the projecting flag are set independently;
     * setProjectingAndNotify touches only the flag.
     */
    public ProjectionVideo getProjectionVideo() {
        return projectionVideo;
    }

    public void setProjectionVideo(ProjectionVideo projectionVideo) {
        if (this.projectionVideo != projectionVideo) {
            this.projectionVideo = projectionVideo;
            notifyDataChanged("projectionVideo");
        }
    }

    public ProjectionDevice getProjectionDevice() {
        return projectionDevice;
    }

    public void setProjectionDevice(ProjectionDevice projectionDevice) {
        if (this.projectionDevice != projectionDevice) {
            this.projectionDevice = projectionDevice;
            notifyDataChanged("projectionDevice");
        }
    }

    public TitleMatchResult getTitleMatchResult() {
        return titleMatchResult;
    }

    public void setTitleMatchResult(TitleMatchResult titleMatchResult) {
        if (this.titleMatchResult != titleMatchResult) {
            this.titleMatchResult = titleMatchResult;
            notifyDataChanged("titleMatchResult");
        }
    }

    public CloudSeekPreviewInfo getSeekPreviewInfo() {
        return seekPreviewInfo;
    }

    public void setSeekPreviewInfo(CloudSeekPreviewInfo seekPreviewInfo) {
        if (this.seekPreviewInfo != seekPreviewInfo) {
            this.seekPreviewInfo = seekPreviewInfo;
            notifyDataChanged("seekPreviewInfo");
        }
    }

    public HashMap<String, String> getBizParams() {
        return bizParams;
    }

    public void setBizParams(HashMap<String, String> bizParams) {
        if (this.bizParams != bizParams) {
            this.bizParams = bizParams;
            notifyDataChanged("bizParams");
        }
    }

    public HashMap<String, Object> getVideoExtras() {
        return videoExtras;
    }

    public void setVideoExtras(HashMap<String, Object> videoExtras) {
        if (this.videoExtras != videoExtras) {
            this.videoExtras = videoExtras;
            notifyDataChanged("videoExtras");
        }
    }

    /**
     * Returns the live list of Bundle objects; changes to it send no notification.
     */
    public List<Bundle> getHistoryBundles() {
        return historyBundles;
    }

    public void setHistoryBundles(List<Bundle> historyBundles) {
        if (this.historyBundles != historyBundles) {
            this.historyBundles = historyBundles;
            notifyDataChanged("historyBundles");
        }
    }

    public BlackMarginInfo getBlackMarginInfo() {
        return blackMarginInfo;
    }

    public void setBlackMarginInfo(BlackMarginInfo blackMarginInfo) {
        if (this.blackMarginInfo != blackMarginInfo) {
            this.blackMarginInfo = blackMarginInfo;
            notifyDataChanged("blackMarginInfo");
        }
    }

    public PlaySource getPlaySource() {
        return playSource;
    }

    public void setPlaySource(PlaySource playSource) {
        if (this.playSource != playSource) {
            this.playSource = playSource;
            notifyDataChanged("playSource");
        }
    }

    public boolean canShowEntryTips() {
        return canShowEntryTips;
    }

    public void setCanShowEntryTips(boolean canShowEntryTips) {
        if (this.canShowEntryTips != canShowEntryTips) {
            this.canShowEntryTips = canShowEntryTips;
            notifyDataChanged("canShowEntryTips");
        }
    }

    public boolean canShowSideBarTips() {
        return canShowSideBarTips;
    }

    public void setCanShowSideBarTips(boolean canShowSideBarTips) {
        if (this.canShowSideBarTips != canShowSideBarTips) {
            this.canShowSideBarTips = canShowSideBarTips;
            notifyDataChanged("canShowSideBarTips");
        }
    }

    public boolean isSideBarTipsShowing() {
        return sideBarTipsShowing;
    }

    public void setSideBarTipsShowing(boolean sideBarTipsShowing) {
        if (this.sideBarTipsShowing != sideBarTipsShowing) {
            this.sideBarTipsShowing = sideBarTipsShowing;
            notifyDataChanged("sideBarTipsShowing");
        }
    }

    public boolean hasCloudAiSummary() {
        return hasCloudAiSummary;
    }

    public void setHasCloudAiSummary(boolean hasCloudAiSummary) {
        if (this.hasCloudAiSummary != hasCloudAiSummary) {
            this.hasCloudAiSummary = hasCloudAiSummary;
            notifyDataChanged("hasCloudAiSummary");
        }
    }

    public boolean hasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        if (this.hasError != hasError) {
            this.hasError = hasError;
            notifyDataChanged("hasError");
        }
    }

    public boolean hasFirstFrame() {
        return hasFirstFrame;
    }

    public void setHasFirstFrame(boolean hasFirstFrame) {
        if (this.hasFirstFrame != hasFirstFrame) {
            this.hasFirstFrame = hasFirstFrame;
            notifyDataChanged("hasFirstFrame");
        }
    }

    public boolean hasNextSource() {
        return hasNextSource;
    }

    public void setHasNextSource(boolean hasNextSource) {
        if (this.hasNextSource != hasNextSource) {
            this.hasNextSource = hasNextSource;
            notifyDataChanged("hasNextSource");
        }
    }

    public boolean hasRenderedFirstFrame() {
        return hasRenderedFirstFrame;
    }

    public void setHasRenderedFirstFrame(boolean hasRenderedFirstFrame) {
        if (this.hasRenderedFirstFrame != hasRenderedFirstFrame) {
            this.hasRenderedFirstFrame = hasRenderedFirstFrame;
            notifyDataChanged("hasRenderedFirstFrame");
        }
    }

    public boolean hasShownSpeedUpTips() {
        return hasShownSpeedUpTips;
    }

    public void setHasShownSpeedUpTips(boolean hasShownSpeedUpTips) {
        if (this.hasShownSpeedUpTips != hasShownSpeedUpTips) {
            this.hasShownSpeedUpTips = hasShownSpeedUpTips;
            notifyDataChanged("hasShownSpeedUpTips");
        }
    }

    public boolean isAudioModeSupported() {
        return audioModeSupported;
    }

    public void setAudioModeSupported(boolean audioModeSupported) {
        if (this.audioModeSupported != audioModeSupported) {
            this.audioModeSupported = audioModeSupported;
            notifyDataChanged("audioModeSupported");
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        if (this.autoPlay != autoPlay) {
            this.autoPlay = autoPlay;
            notifyDataChanged("autoPlay");
        }
    }

    public boolean isAutoEnabled() {
        return autoEnabled;
    }

    public void setAutoEnabled(boolean autoEnabled) {
        if (this.autoEnabled != autoEnabled) {
            this.autoEnabled = autoEnabled;
            notifyDataChanged("autoEnabled");
        }
    }

    public boolean isBlockedVideo() {
        return blockedVideo;
    }

    public void setBlockedVideo(boolean blockedVideo) {
        if (this.blockedVideo != blockedVideo) {
            this.blockedVideo = blockedVideo;
            notifyDataChanged("blockedVideo");
        }
    }

    public boolean isCacheVideo() {
        return cacheVideo;
    }

    public void setCacheVideo(boolean cacheVideo) {
        if (this.cacheVideo != cacheVideo) {
            this.cacheVideo = cacheVideo;
            notifyDataChanged("cacheVideo");
        }
    }

    /**
     * casting, screenCasting and projecting are three separate flags, each with its own
     * notification name.
     */
    public boolean isCasting() {
        return casting;
    }

    public void setCasting(boolean casting) {
        if (this.casting != casting) {
            this.casting = casting;
            notifyDataChanged("casting");
        }
    }

    public boolean isCloudDriveVideo() {
        return cloudDriveVideo;
    }

    public void setCloudDriveVideo(boolean cloudDriveVideo) {
        if (this.cloudDriveVideo != cloudDriveVideo) {
            this.cloudDriveVideo = cloudDriveVideo;
            notifyDataChanged("cloudDriveVideo");
        }
    }

    public boolean isCloudFile() {
        return cloudFile;
    }

    public void setCloudFile(boolean cloudFile) {
        if (this.cloudFile != cloudFile) {
            this.cloudFile = cloudFile;
            notifyDataChanged("cloudFile");
        }
    }

    public boolean isCloudGuideShown() {
        return cloudGuideShown;
    }

    public void setCloudGuideShown(boolean cloudGuideShown) {
        if (this.cloudGuideShown != cloudGuideShown) {
            this.cloudGuideShown = cloudGuideShown;
            notifyDataChanged("cloudGuideShown");
        }
    }

    public boolean isCloudTipsPending() {
        return cloudTipsPending;
    }

    public void setCloudTipsPending(boolean cloudTipsPending) {
        if (this.cloudTipsPending != cloudTipsPending) {
            this.cloudTipsPending = cloudTipsPending;
            notifyDataChanged("cloudTipsPending");
        }
    }

    public boolean isCloudVideo() {
        return cloudVideo;
    }

    public void setCloudVideo(boolean cloudVideo) {
        if (this.cloudVideo != cloudVideo) {
            this.cloudVideo = cloudVideo;
            notifyDataChanged("cloudVideo");
        }
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        if (this.completed != completed) {
            this.completed = completed;
            notifyDataChanged("completed");
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        if (this.destroyed != destroyed) {
            this.destroyed = destroyed;
            notifyDataChanged("destroyed");
        }
    }

    public boolean isDolbyVision() {
        return dolbyVision;
    }

    public void setDolbyVision(boolean dolbyVision) {
        if (this.dolbyVision != dolbyVision) {
            this.dolbyVision = dolbyVision;
            notifyDataChanged("dolbyVision");
        }
    }

    public boolean isDolbyVisionEnabled() {
        return dolbyVisionEnabled;
    }

    public void setDolbyVisionEnabled(boolean dolbyVisionEnabled) {
        if (this.dolbyVisionEnabled != dolbyVisionEnabled) {
            this.dolbyVisionEnabled = dolbyVisionEnabled;
            notifyDataChanged("dolbyVisionEnabled");
        }
    }

    public boolean isDownloadDisabled() {
        return downloadDisabled;
    }

    public void setDownloadDisabled(boolean downloadDisabled) {
        if (this.downloadDisabled != downloadDisabled) {
            this.downloadDisabled = downloadDisabled;
            notifyDataChanged("downloadDisabled");
        }
    }

    /**
     * downloadDisabled, downloadForbidden and downloadRestricted are distinct flags that this
     * class never combines.
     */
    public boolean isDownloadForbidden() {
        return downloadForbidden;
    }

    public void setDownloadForbidden(boolean downloadForbidden) {
        if (this.downloadForbidden != downloadForbidden) {
            this.downloadForbidden = downloadForbidden;
            notifyDataChanged("downloadForbidden");
        }
    }

    public boolean isDownloadRestricted() {
        return downloadRestricted;
    }

    public void setDownloadRestricted(boolean downloadRestricted) {
        if (this.downloadRestricted != downloadRestricted) {
            this.downloadRestricted = downloadRestricted;
            notifyDataChanged("downloadRestricted");
        }
    }

    public boolean isEffectEnabled() {
        return effectEnabled;
    }

    public void setEffectEnabled(boolean effectEnabled) {
        if (this.effectEnabled != effectEnabled) {
            this.effectEnabled = effectEnabled;
            notifyDataChanged("effectEnabled");
        }
    }

    public boolean isErrorReloadShown() {
        return errorReloadShown;
    }

    public void setErrorReloadShown(boolean errorReloadShown) {
        if (this.errorReloadShown != errorReloadShown) {
            this.errorReloadShown = errorReloadShown;
            notifyDataChanged("errorReloadShown");
        }
    }

    public boolean isEpisodeLoading() {
        return episodeLoading;
    }

    public void setEpisodeLoading(boolean episodeLoading) {
        if (this.episodeLoading != episodeLoading) {
            this.episodeLoading = episodeLoading;
            notifyDataChanged("episodeLoading");
        }
    }

    public boolean isAnthologyLoading() {
        return anthologyLoading;
    }

    public void setAnthologyLoading(boolean anthologyLoading) {
        if (this.anthologyLoading != anthologyLoading) {
            this.anthologyLoading = anthologyLoading;
            notifyDataChanged("anthologyLoading");
        }
    }

    public boolean isFileCacheCompleted() {
        return fileCacheCompleted;
    }

    public void setFileCacheCompleted(boolean fileCacheCompleted) {
        if (this.fileCacheCompleted != fileCacheCompleted) {
            this.fileCacheCompleted = fileCacheCompleted;
            notifyDataChanged("fileCacheCompleted");
        }
    }

    public boolean isFitSystemWindows() {
        return fitSystemWindows;
    }

    public void setFitSystemWindows(boolean fitSystemWindows) {
        if (this.fitSystemWindows != fitSystemWindows) {
            this.fitSystemWindows = fitSystemWindows;
            notifyDataChanged("fitSystemWindows");
        }
    }

    public boolean isFloatingMode() {
        return floatingMode;
    }

    public void setFloatingMode(boolean floatingMode) {
        if (this.floatingMode != floatingMode) {
            this.floatingMode = floatingMode;
            notifyDataChanged("floatingMode");
        }
    }

    /**
     * Each from* flag is stored on its own, apart from playerScene and playFrom, and reset() keeps
     * them all.
     */
    public boolean isFromCloudDrive() {
        return fromCloudDrive;
    }

    public void setFromCloudDrive(boolean fromCloudDrive) {
        if (this.fromCloudDrive != fromCloudDrive) {
            this.fromCloudDrive = fromCloudDrive;
            notifyDataChanged("fromCloudDrive");
        }
    }

    public boolean isFromDownload() {
        return fromDownload;
    }

    public void setFromDownload(boolean fromDownload) {
        if (this.fromDownload != fromDownload) {
            this.fromDownload = fromDownload;
            notifyDataChanged("fromDownload");
        }
    }

    public boolean isFromKuying() {
        return fromKuying;
    }

    public void setFromKuying(boolean fromKuying) {
        if (this.fromKuying != fromKuying) {
            this.fromKuying = fromKuying;
            notifyDataChanged("fromKuying");
        }
    }

    public boolean isFromMultiWindow() {
        return fromMultiWindow;
    }

    public void setFromMultiWindow(boolean fromMultiWindow) {
        if (this.fromMultiWindow != fromMultiWindow) {
            this.fromMultiWindow = fromMultiWindow;
            notifyDataChanged("fromMultiWindow");
        }
    }

    public boolean isFromSeriesPage() {
        return fromSeriesPage;
    }

    public void setFromSeriesPage(boolean fromSeriesPage) {
        if (this.fromSeriesPage != fromSeriesPage) {
            this.fromSeriesPage = fromSeriesPage;
            notifyDataChanged("fromSeriesPage");
        }
    }

    public boolean isFromShell() {
        return fromShell;
    }

    public void setFromShell(boolean fromShell) {
        if (this.fromShell != fromShell) {
            this.fromShell = fromShell;
            notifyDataChanged("fromShell");
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        if (this.fullScreen != fullScreen) {
            this.fullScreen = fullScreen;
            notifyDataChanged("fullScreen");
        }
    }

    public boolean isH5Controlled() {
        return h5Controlled;
    }

    public void setH5Controlled(boolean h5Controlled) {
        if (this.h5Controlled != h5Controlled) {
            this.h5Controlled = h5Controlled;
            notifyDataChanged("h5Controlled");
        }
    }

    public boolean isH5Page() {
        return h5Page;
    }

    public void setH5Page(boolean h5Page) {
        if (this.h5Page != h5Page) {
            this.h5Page = h5Page;
            notifyDataChanged("h5Page");
        }
    }

    public boolean isIntelligentCinema() {
        return intelligentCinema;
    }

    public void setIntelligentCinema(boolean intelligentCinema) {
        if (this.intelligentCinema != intelligentCinema) {
            this.intelligentCinema = intelligentCinema;
            notifyDataChanged("intelligentCinema");
        }
    }

    public boolean isKuYingVideo() {
        return kuYingVideo;
    }

    public void setKuYingVideo(boolean kuYingVideo) {
        if (this.kuYingVideo != kuYingVideo) {
            this.kuYingVideo = kuYingVideo;
            notifyDataChanged("kuYingVideo");
        }
    }

    public boolean isLittleWinSupported() {
        return littleWinSupported;
    }

    public void setLittleWinSupported(boolean littleWinSupported) {
        if (this.littleWinSupported != littleWinSupported) {
            this.littleWinSupported = littleWinSupported;
            notifyDataChanged("littleWinSupported");
        }
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        if (this.live != live) {
            this.live = live;
            notifyDataChanged("live");
        }
    }

    public boolean isLiveStream() {
        return liveStream;
    }

    public void setLiveStream(boolean liveStream) {
        if (this.liveStream != liveStream) {
            this.liveStream = liveStream;
            notifyDataChanged("liveStream");
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            // updateLoadingState also calls this. A direct call leaves loadState behind until the
            // next updateLoadingState or reset().
            this.loading = loading;
            notifyDataChanged("loading");
        }
    }

    public boolean isLoadingDisabled() {
        return loadingDisabled;
    }

    public void setLoadingDisabled(boolean loadingDisabled) {
        if (this.loadingDisabled != loadingDisabled) {
            this.loadingDisabled = loadingDisabled;
            notifyDataChanged("loadingDisabled");
        }
    }

    public boolean isLoadingGuideDisabled() {
        return loadingGuideDisabled;
    }

    public void setLoadingGuideDisabled(boolean loadingGuideDisabled) {
        if (this.loadingGuideDisabled != loadingGuideDisabled) {
            this.loadingGuideDisabled = loadingGuideDisabled;
            notifyDataChanged("loadingGuideDisabled");
        }
    }

    public boolean isLoadingScene() {
        return loadingScene;
    }

    public void setLoadingScene(boolean loadingScene) {
        if (this.loadingScene != loadingScene) {
            this.loadingScene = loadingScene;
            notifyDataChanged("loadingScene");
        }
    }

    public boolean isLocalVideo() {
        return localVideo;
    }

    public void setLocalVideo(boolean localVideo) {
        if (this.localVideo != localVideo) {
            this.localVideo = localVideo;
            notifyDataChanged("localVideo");
        }
    }

    /**
     * manualPaused, pausedByUser and userPaused are three independent flags, none of them derived
     * from the others or from playing.
     */
    public boolean isManualPaused() {
        return manualPaused;
    }

    public void setManualPaused(boolean manualPaused) {
        if (this.manualPaused != manualPaused) {
            this.manualPaused = manualPaused;
            notifyDataChanged("manualPaused");
        }
    }

    public boolean isMvVideo() {
        return mvVideo;
    }

    public void setMvVideo(boolean mvVideo) {
        if (this.mvVideo != mvVideo) {
            this.mvVideo = mvVideo;
            notifyDataChanged("mvVideo");
        }
    }

    public boolean isNetworkVideo() {
        return networkVideo;
    }

    public void setNetworkVideo(boolean networkVideo) {
        if (this.networkVideo != networkVideo) {
            this.networkVideo = networkVideo;
            notifyDataChanged("networkVideo");
        }
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    public void setPanelShowing(boolean panelShowing) {
        if (this.panelShowing != panelShowing) {
            this.panelShowing = panelShowing;
            notifyDataChanged("panelShowing");
        }
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }

    public void setPausedByUser(boolean pausedByUser) {
        if (this.pausedByUser != pausedByUser) {
            this.pausedByUser = pausedByUser;
            notifyDataChanged("pausedByUser");
        }
    }

    public boolean isPayGuideSupported() {
        return payGuideSupported;
    }

    public void setPayGuideSupported(boolean payGuideSupported) {
        if (this.payGuideSupported != payGuideSupported) {
            this.payGuideSupported = payGuideSupported;
            notifyDataChanged("payGuideSupported");
        }
    }

    public boolean isPendingPause() {
        return pendingPause;
    }

    public void setPendingPause(boolean pendingPause) {
        if (this.pendingPause != pendingPause) {
            this.pendingPause = pendingPause;
            notifyDataChanged("pendingPause");
        }
    }

    public boolean isPlayCompleted() {
        return playCompleted;
    }

    public void setPlayCompleted(boolean playCompleted) {
        if (this.playCompleted != playCompleted) {
            this.playCompleted = playCompleted;
            notifyDataChanged("playCompleted");
        }
    }

    public boolean isPlayStarted() {
        return playStarted;
    }

    public void setPlayStarted(boolean playStarted) {
        if (this.playStarted != playStarted) {
            this.playStarted = playStarted;
            notifyDataChanged("playStarted");
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            notifyDataChanged("playing");
        }
    }

    public boolean isPlaylistVisible() {
        return playlistVisible;
    }

    public void setPlaylistVisible(boolean playlistVisible) {
        if (this.playlistVisible != playlistVisible) {
            this.playlistVisible = playlistVisible;
            notifyDataChanged("playlistVisible");
        }
    }

    public boolean isPopupShowing() {
        return popupShowing;
    }

    public void setPopupShowing(boolean popupShowing) {
        if (this.popupShowing != popupShowing) {
            this.popupShowing = popupShowing;
            notifyDataChanged("popupShowing");
        }
    }

    public boolean isPreCloudShown() {
        return preCloudShown;
    }

    public void setPreCloudShown(boolean preCloudShown) {
        if (this.preCloudShown != preCloudShown) {
            this.preCloudShown = preCloudShown;
            notifyDataChanged("preCloudShown");
        }
    }

    public boolean isPrivateVideo() {
        return privateVideo;
    }

    public void setPrivateVideo(boolean privateVideo) {
        if (this.privateVideo != privateVideo) {
            this.privateVideo = privateVideo;
            notifyDataChanged("privateVideo");
        }
    }

    public boolean isProjecting() {
        return projecting;
    }

    public void setProjecting(boolean projecting) {
        // Called on its own, this tells only data change listeners; setProjectingAndNotify also
        // calls the value listeners.
        if (this.projecting != projecting) {
            this.projecting = projecting;
            notifyDataChanged("projecting");
        }
    }

    public boolean isRealtime() {
        return realtime;
    }

    public void setRealtime(boolean realtime) {
        if (this.realtime != realtime) {
            this.realtime = realtime;
            notifyDataChanged("realtime");
        }
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        if (this.released != released) {
            this.released = released;
            notifyDataChanged("released");
        }
    }

    public boolean isResumable() {
        return resumable;
    }

    public void setResumable(boolean resumable) {
        if (this.resumable != resumable) {
            this.resumable = resumable;
            notifyDataChanged("resumable");
        }
    }

    public boolean isSaveToRewardEnabled() {
        return saveToRewardEnabled;
    }

    public void setSaveToRewardEnabled(boolean saveToRewardEnabled) {
        if (this.saveToRewardEnabled != saveToRewardEnabled) {
            this.saveToRewardEnabled = saveToRewardEnabled;
            notifyDataChanged("saveToRewardEnabled");
        }
    }

    public boolean isScreenCasting() {
        return screenCasting;
    }

    public void setScreenCasting(boolean screenCasting) {
        if (this.screenCasting != screenCasting) {
            this.screenCasting = screenCasting;
            notifyDataChanged("screenCasting");
        }
    }

    /**
     * Starts true. updateSeekState does not read it, so storing false does not stop seek updates
     * in this class.
     */
    public boolean isSeekable() {
        return seekable;
    }

    public void setSeekable(boolean seekable) {
        if (this.seekable != seekable) {
            this.seekable = seekable;
            notifyDataChanged("seekable");
        }
    }

    public boolean isShareDisabled() {
        return shareDisabled;
    }

    public void setShareDisabled(boolean shareDisabled) {
        if (this.shareDisabled != shareDisabled) {
            this.shareDisabled = shareDisabled;
            notifyDataChanged("shareDisabled");
        }
    }

    public boolean isSkipPreCloud() {
        return skipPreCloud;
    }

    public void setSkipPreCloud(boolean skipPreCloud) {
        if (this.skipPreCloud != skipPreCloud) {
            this.skipPreCloud = skipPreCloud;
            notifyDataChanged("skipPreCloud");
        }
    }

    public boolean isSpeedAdjusting() {
        return speedAdjusting;
    }

    public void setSpeedAdjusting(boolean speedAdjusting) {
        if (this.speedAdjusting != speedAdjusting) {
            this.speedAdjusting = speedAdjusting;
            notifyDataChanged("speedAdjusting");
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        if (this.started != started) {
            this.started = started;
            notifyDataChanged("started");
        }
    }

    /**
     * subtitleOn and subtitleMode are stored separately; setting one does not change the other.
     */
    public boolean isSubtitleOn() {
        return subtitleOn;
    }

    public void setSubtitleOn(boolean subtitleOn) {
        if (this.subtitleOn != subtitleOn) {
            this.subtitleOn = subtitleOn;
            notifyDataChanged("subtitleOn");
        }
    }

    public boolean isTalvaLorEnabled() {
        return talvaLorEnabled;
    }

    public void setTalvaLorEnabled(boolean talvaLorEnabled) {
        if (this.talvaLorEnabled != talvaLorEnabled) {
            this.talvaLorEnabled = talvaLorEnabled;
            notifyDataChanged("talvaLorEnabled");
        }
    }

    /** Whether the page's title hit the cloud-save blacklist, which blocks every save entry (same as {@link #isTitleBlocked}). */
    public boolean isEntryBlocked() { return titleBlocked; }

    public boolean isTitleBlocked() {
        return titleBlocked;
    }

    public void setTitleBlocked(boolean titleBlocked) {
        if (this.titleBlocked != titleBlocked) {
            this.titleBlocked = titleBlocked;
            notifyDataChanged("titleBlocked");
        }
    }

    public boolean isTitleExp() {
        return titleExp;
    }

    public void setTitleExp(boolean titleExp) {
        if (this.titleExp != titleExp) {
            this.titleExp = titleExp;
            notifyDataChanged("titleExp");
        }
    }

    /**
     * Not cleared by reset(), like the other trial fields.
     */
    public boolean isTrialAutoEnded() {
        return trialAutoEnded;
    }

    public void setTrialAutoEnded(boolean trialAutoEnded) {
        if (this.trialAutoEnded != trialAutoEnded) {
            this.trialAutoEnded = trialAutoEnded;
            notifyDataChanged("trialAutoEnded");
        }
    }

    public boolean isTrialGuidePending() {
        return trialGuidePending;
    }

    public void setTrialGuidePending(boolean trialGuidePending) {
        if (this.trialGuidePending != trialGuidePending) {
            this.trialGuidePending = trialGuidePending;
            notifyDataChanged("trialGuidePending");
        }
    }

    public boolean isUserPaused() {
        return userPaused;
    }

    public void setUserPaused(boolean userPaused) {
        if (this.userPaused != userPaused) {
            this.userPaused = userPaused;
            notifyDataChanged("userPaused");
        }
    }

    public boolean isWebVideo() {
        return webVideo;
    }

    public void setWebVideo(boolean webVideo) {
        if (this.webVideo != webVideo) {
            this.webVideo = webVideo;
            notifyDataChanged("webVideo");
        }
    }

    public boolean isZendeVik() {
        return zendeVik;
    }

    public void setZendeVik(boolean zendeVik) {
        if (this.zendeVik != zendeVik) {
            this.zendeVik = zendeVik;
            notifyDataChanged("zendeVik");
        }
    }

    public boolean wasPlaying() {
        return wasPlaying;
    }

    public void setWasPlaying(boolean wasPlaying) {
        if (this.wasPlaying != wasPlaying) {
            this.wasPlaying = wasPlaying;
            notifyDataChanged("wasPlaying");
        }
    }

    public boolean isPlayFlag() {
        return playFlag;
    }

    public void setPlayFlag(boolean playFlag) {
        if (this.playFlag != playFlag) {
            this.playFlag = playFlag;
            notifyDataChanged("playFlag");
        }
    }

    public boolean isExtraPlayFlag() {
        return extraPlayFlag;
    }

    public void setExtraPlayFlag(boolean extraPlayFlag) {
        if (this.extraPlayFlag != extraPlayFlag) {
            this.extraPlayFlag = extraPlayFlag;
            notifyDataChanged("extraPlayFlag");
        }
    }

    public boolean isLiveVideo() {
        return liveVideo;
    }

    public void setLiveVideo(boolean liveVideo) {
        if (this.liveVideo != liveVideo) {
            this.liveVideo = liveVideo;
            notifyDataChanged("liveVideo");
        }
    }

    // ---- web player values (WebMediaPlayer) ----

    /** The player module that plays the video (web standard, web hybrid ...). */
    private VideoConstant.PlayerModule playerModule;
    /** The environment of the player config the player was made in. */
    private String environment;
    /** True when the video plays in the native player, false when the page's own player plays it. */
    private boolean nativeVideo;
    /** True while the page's video goes to the extended floating window. */
    private boolean extendFloat;
    /** Options the page's video core reported (rw.instance.* keys). */
    private final Map<String, String> options = new HashMap<>();
    /** The page info shown before playing: its text, the page title and the page URL. */
    private String displayInfo;
    private String infoTitle;
    private String infoPageUrl;
    /** Identifies one play of a video; a new one is made for each video (see {@link #reset()}). */
    private String playId = UUID.randomUUID().toString();
    /** True while a web video player of the page plays the video. */
    private boolean webPlayerActive;
    /** True when the page's video is loaded with the inner network client, false with the external one. */
    private boolean useInnerClient;

    public VideoConstant.PlayerModule getPlayerModule() {
        return playerModule;
    }

    /**
     * reset() leaves the web player fields in this group unchanged, except playId.
     */
    public void setPlayerModule(VideoConstant.PlayerModule playerModule) {
        if (this.playerModule != playerModule) {
            this.playerModule = playerModule;
            notifyDataChanged("playerModule");
        }
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        if (this.environment != environment) {
            this.environment = environment;
            notifyDataChanged("environment");
        }
    }

    public boolean isNativeVideo() {
        return nativeVideo;
    }

    public void setNativeVideo(boolean nativeVideo) {
        if (this.nativeVideo != nativeVideo) {
            this.nativeVideo = nativeVideo;
            notifyDataChanged("nativeVideo");
        }
    }

    /** The stat labels of where the page was loaded from: the big and the small category (entry, entry_sub). */
    public void setSourceLabels(String bigCategory, String smallCategory) {
        // Goes through the two-argument setStatEntry, so every call sends one "statEntry" change,
        // even for unchanged labels.
        setStatEntry(bigCategory, smallCategory);
    }

    /** Same as {@link #setTitle}. */
    public void setVideoTitle(String title) {
        setTitle(title);
    }

    /** Same as {@link #setReferer}. */
    public void setReferUrl(String referUrl) {
        // The change is reported under the name "referer".
        setReferer(referUrl);
    }

    public boolean isExtendFloat() {
        return extendFloat;
    }

    public void setExtendFloat(boolean extendFloat) {
        if (this.extendFloat != extendFloat) {
            this.extendFloat = extendFloat;
            notifyDataChanged("extendFloat");
        }
    }

    /** Whether the video came from Kuying (the page's is_kuying flag); same as {@link #isFromKuying()}. */
    public boolean isKuying() {
        return isFromKuying();
    }

    /** Sets the page's is_kuying flag; same as {@link #setFromKuying}. */
    public void setDataFlag(boolean flag) {
        setFromKuying(flag);
    }

    public void putOption(String key, String value) {
        if (key != null) {
            // Every put sends "options", even if the key already held the same value. Null keys
            // are dropped without notice.
            options.put(key, value);
            notifyDataChanged("options");
        }
    }

    public String getOption(String key) {
        // Returns null for a key never put, for one put with a null value, and for a null key.
        return options.get(key);
    }

    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        // displayInfo, infoTitle and infoPageUrl each notify under their own name, so setting all
        // three sends three changes.
        if (this.displayInfo != displayInfo) {
            this.displayInfo = displayInfo;
            notifyDataChanged("displayInfo");
        }
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        if (this.infoTitle != infoTitle) {
            this.infoTitle = infoTitle;
            notifyDataChanged("infoTitle");
        }
    }

    public String getInfoPageUrl() {
        return infoPageUrl;
    }

    public void setInfoPageUrl(String infoPageUrl) {
        if (this.infoPageUrl != infoPageUrl) {
            this.infoPageUrl = infoPageUrl;
            notifyDataChanged("infoPageUrl");
        }
    }

    /**
     * Never null: it starts as a random UUID string, and reset() replaces it with a fresh one.
     * There is no setter.
     */
    public String getPlayId() {
        return playId;
    }

    public boolean isWebPlayerActive() {
        return webPlayerActive;
    }

    public void setWebPlayerActive(boolean webPlayerActive) {
        if (this.webPlayerActive != webPlayerActive) {
            this.webPlayerActive = webPlayerActive;
            notifyDataChanged("webPlayerActive");
        }
    }

    public boolean isUseInnerClient() {
        return useInnerClient;
    }

    public void setUseInnerClient(boolean useInnerClient) {
        if (this.useInnerClient != useInnerClient) {
            this.useInnerClient = useInnerClient;
            notifyDataChanged("useInnerClient");
        }
    }
}
