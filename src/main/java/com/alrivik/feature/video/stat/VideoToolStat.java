/*
 * Builds, once at class initialization, the fixed set of StatEvent descriptors that the video
 * player reports. Each pairs the page "Page_quark_video" with an event name, an spm string from
 * StatParams and, for most events, a category. Most events come from buildKey, which joins the two
 * spm parts with an underscore to form the name and uses category "video". The rest call the
 * StatEvent.Companion factory directly because their name, spm or category departs from that
 * pattern. Initialization runs in source order: INSTANCE first, then the private final eye-care
 * events, then the static block that assigns the remaining non-final fields; callers read events
 * as public static fields or through getters on INSTANCE.
 */
package com.alrivik.feature.video.stat;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

import stats.StatEvent;
import stats.StatParams;

public final class VideoToolStat {

    /**
     * A compile-time String constant, so it is inlined where used and is ready before any other
     * static initializer runs. It is the page part passed to buildSpm and buildPageSpm for almost
     * every event here. functionSave and saveResult pass "share_detail" instead. The three tvplay
     * panel and tab events write the same digits inside literal spm strings, so changing this
     * value does not update those three literals.
     */
    private static final String VIDEO_PLAYER = "12674040";

    /**
     * Must stay declared above eyeProtection and the other static final events and above the
     * static block. Java runs static initializers in source order, and all of those call
     * INSTANCE.buildKey. If INSTANCE were initialized later, those calls would hit a null
     * reference and class initialization would fail with ExceptionInInitializerError.
     */
    @NotNull
    public static final VideoToolStat INSTANCE = new VideoToolStat();

    // Builds a "video" event named key_subKey on the video page with the matching spm.
    private StatEvent buildKey(String key, String subKey) {
        // Concatenates the two parts with an underscore for the event name and passes the same two
        // parts to buildSpm, so name and spm stay in step. For example, buildKey("toast",
        // "wifi_off") gives name "toast_wifi_off", spm parts VIDEO_PLAYER, "toast" and "wifi_off",
        // and category "video". A null part would appear as the text "null" in the name, as Java
        // string concatenation does. It reads no instance fields and only needs a non-null
        // receiver.
        return StatEvent.Companion.createWithCategory("Page_quark_video", key + "_" + subKey, StatParams.INSTANCE.buildSpm(VIDEO_PLAYER, key, subKey), "video");
    }

    /**
     * Returns a private static final event. eyeProtection and the other finals behind these
     * getters are set by field initializers that run after INSTANCE and before the static block,
     * so they are already assigned whenever code outside class initialization calls the getter.
     */
    @NotNull
    public StatEvent getEyeProtection() {
        return eyeProtection;
    }

    /**
     * Same key "videotool" as getEyeProtection, with subKey "eye_protection_panel", so the event
     * name is "videotool_eye_protection_panel" and the spm item matches that subKey.
     */
    @NotNull
    public StatEvent getEyeProtectionPanel() {
        return eyeProtectionPanel;
    }

    @NotNull
    public StatEvent getBlueWeaken() {
        return blueWeaken;
    }

    @NotNull
    public StatEvent getAutoBright() {
        return autoBright;
    }

    @NotNull
    public StatEvent getPostureCorrect() {
        return postureCorrect;
    }

    @NotNull
    public StatEvent getDistanceRemind() {
        return distanceRemind;
    }

    @NotNull
    public StatEvent getTimeRemind() {
        return timeRemind;
    }

    /**
     * The three block getters reuse the subKeys of the posture, distance and time getters above
     * but with key "block". So getPostureCorrect yields "videotool_posture_correct", while this
     * getter yields "block_posture_correct"; the spm block part differs in the same way.
     */
    @NotNull
    public StatEvent getBlockPostureCorrect() {
        return blockPostureCorrect;
    }

    @NotNull
    public StatEvent getBlockDistanceRemind() {
        return blockDistanceRemind;
    }

    @NotNull
    public StatEvent getBlockTimeRemind() {
        return blockTimeRemind;
    }

    /**
     * Built with key "pop_up" and subKey "distance_right", giving the event name
     * "pop_up_distance_right".
     */
    @NotNull
    public StatEvent getPopUpDistanceRight() {
        return popUpDistanceRight;
    }

    /**
     * Returns an event keyed "toast" that is built by a final field initializer. Other toast
     * events such as toastWifiOff follow the same buildKey pattern but are assigned later, in the
     * static block.
     */
    @NotNull
    public StatEvent getToastEyeProtection() {
        return toastEyeProtection;
    }

    @NotNull
    public StatEvent getToastBlueWeakenNot() {
        return toastBlueWeakenNot;
    }

    /**
     * Public, non-final and without a getter, so callers read the field itself; it is null until
     * the static block assigns it. Unlike buildKey events, it uses category "clouddrive" and an
     * spm block "clouddrive_video_play" that does not appear in its name.
     */
    @JvmField @NotNull public static StatEvent clouddriveSpeedUp;

    @JvmField @NotNull public static StatEvent videotoolLittlewindow;

    @JvmField @NotNull public static StatEvent outSubtitleUnfold;

    @JvmField @NotNull public static StatEvent videotoolFullscreen;

    /**
     * videotoolAifullscreen is the toolbar event. aifullscreenYes and aifullscreenCancel use spm
     * block "aifullscreen" with items "yes" and "cancel". All three are made with factory.create,
     * which passes no category.
     */
    @JvmField @NotNull public static StatEvent videotoolAifullscreen;

    @JvmField @NotNull public static StatEvent aifullscreenYes;

    @JvmField @NotNull public static StatEvent aifullscreenCancel;

    /**
     * These toolbar lock events are separate from the long-press lock events. The long-press
     * events use spm block "screen" and come from buildKey with category "video", while these use
     * block "videotool" and factory.create.
     */
    @JvmField @NotNull public static StatEvent videotoolLock;

    @JvmField @NotNull public static StatEvent videotoolUnlock;

    @JvmField @NotNull public static StatEvent videotoolShare;

    @JvmField @NotNull public static StatEvent videotoolRotate;

    @JvmField @NotNull public static StatEvent videotoolSet;

    @JvmField @NotNull public static StatEvent videotoolEdu;

    /**
     * screenClick, screenDoubleclick, screenPlay, screenPause, screenDraglight and screenDragvoice
     * are built with factory.create, which takes no category argument. The long-press, next, drag
     * and slide screen events come from buildKey with category "video". The two groups therefore
     * differ in category even though their names and spm follow the same screen_ pattern.
     */
    @JvmField @NotNull public static StatEvent screenClick;

    @JvmField @NotNull public static StatEvent screenDoubleclick;

    @JvmField @NotNull public static StatEvent screenLongpress;

    @JvmField @NotNull public static StatEvent screenLongpressLock;

    @JvmField @NotNull public static StatEvent screenLongpressUnlock;

    @JvmField @NotNull public static StatEvent screenLongpressLockConfirm;

    @JvmField @NotNull public static StatEvent screenLongpressUnlockConfirm;

    @JvmField @NotNull public static StatEvent screenPlay;

    @JvmField @NotNull public static StatEvent screenPause;

    @JvmField @NotNull public static StatEvent screenNext;

    @JvmField @NotNull public static StatEvent screenDrag;

    @JvmField @NotNull public static StatEvent screenDraglight;

    @JvmField @NotNull public static StatEvent screenDragvoice;

    /**
     * Shares the spm parts ("videoplay", "loading") with videoplayLoading. Only the event names
     * "videoplay_starting" and "videoplay_loading" tell the two apart.
     */
    @JvmField @NotNull public static StatEvent videoplayStarting;

    @JvmField @NotNull public static StatEvent videoPlay;

    @JvmField @NotNull public static StatEvent videoStop;

    @JvmField @NotNull public static StatEvent videoError;

    @JvmField @NotNull public static StatEvent videoplayLoading;

    /**
     * videotoolFeedback, videotoolScreensize, videotoolScale and videotoolTvplay are buildKey
     * events. For instance, videotoolScale is named "videotool_scale", with spm parts "videotool"
     * and "scale" and category "video".
     */
    @JvmField @NotNull public static StatEvent videotoolFeedback;
    @JvmField @NotNull public static StatEvent videotoolScreensize;
    @JvmField @NotNull public static StatEvent videotoolScale;
    @JvmField @NotNull public static StatEvent videotoolTvplay;
    /**
     * tvplayPanelDisplay, tvplayTabSwitch and tvplayTabUnfold are given a literal spm string
     * rather than a buildSpm result. They therefore follow neither VIDEO_PLAYER nor any change in
     * how StatParams formats spm.
     */
    @JvmField @NotNull public static StatEvent tvplayPanelDisplay;
    @JvmField @NotNull public static StatEvent tvplayTabSwitch;
    @JvmField @NotNull public static StatEvent tvplayTabUnfold;

    @JvmField @NotNull public static StatEvent videotoolTvplayChange;
    /**
     * Named to match its key "recomend" as written; the event name is "recomend_list_scroll".
     */
    @JvmField @NotNull public static StatEvent recomendListScroll;
    @JvmField @NotNull public static StatEvent videotoolTvplayAutoplayOpen;
    @JvmField @NotNull public static StatEvent videotoolTvplayAutoplayClose;
    @JvmField @NotNull public static StatEvent tvplayTabSwipe;
    @JvmField @NotNull public static StatEvent tvplayTabReturn;
    @JvmField @NotNull public static StatEvent tvplayDirectoryClick;
    @JvmField @NotNull public static StatEvent videotoolSubtitle;
    @JvmField @NotNull public static StatEvent subtitlePanel;
    @JvmField @NotNull public static StatEvent subtitlePanelChange;
    @JvmField @NotNull public static StatEvent subtitlePanelChangeResult;
    @JvmField @NotNull public static StatEvent videotoolExternalSubtitleRecommendFailed;
    @JvmField @NotNull public static StatEvent videotoolSubtitleAddManully;
    @JvmField @NotNull public static StatEvent aiSubtitleExportToastSuccess;
    @JvmField @NotNull public static StatEvent aiSubtitleExportToast;
    @JvmField @NotNull public static StatEvent aiSubtitleExportResult;
    @JvmField @NotNull public static StatEvent aiSubtitleExport;
    @JvmField @NotNull public static StatEvent aiSubtitleExportPanel;
    @JvmField @NotNull public static StatEvent aiSubtitleExportEntry;
    @JvmField @NotNull public static StatEvent aiSubtitleCorrectPanel;
    /**
     * Built from the same key and subKey as aiSubtitleCorrectPanel, so both carry the name
     * "ai_subtitle_correct_panel" and the same spm and category. They come from two separate
     * buildKey calls with identical arguments, so editing one call does not change the other
     * field.
     */
    @JvmField @NotNull public static StatEvent aiSubtitleCorrectPanelRepeat;
    @JvmField @NotNull public static StatEvent aiSubtitleCorrect;
    @JvmField @NotNull public static StatEvent aiSubtitleAutochange;
    @JvmField @NotNull public static StatEvent aiSubtitleSwitch;
    @JvmField @NotNull public static StatEvent aiSubtitleGeneration;
    /**
     * subtitleSwitch is keyed "subtitle" and named "subtitle_switch", while aiSubtitleSwitch is
     * keyed "ai_subtitle" and named "ai_subtitle_switch". The spm block is what separates the
     * plain and AI subtitle switches.
     */
    @JvmField @NotNull public static StatEvent subtitleSwitch;
    @JvmField @NotNull public static StatEvent outSubtitleImportResult;
    @JvmField @NotNull public static StatEvent outSubtitleImport;
    @JvmField @NotNull public static StatEvent videotoolSubtitleAddManullyClose;
    @JvmField @NotNull public static StatEvent videotoolAiSubtitle;
    @JvmField @NotNull public static StatEvent videotoolAiSubtitlePanel;
    @JvmField @NotNull public static StatEvent videotoolAiSubtitleSourceLanguage;
    /**
     * Shares the spm item "ai_subtitle_panel_change" with videotoolAiSubtitleSourceLanguage. Only
     * the explicit event names differ.
     */
    @JvmField @NotNull public static StatEvent videotoolAiSubtitleTranslate;
    @JvmField @NotNull public static StatEvent videotoolAiSubtitleSubmitResult;
    @JvmField @NotNull public static StatEvent videotoolAiSubtitleBilingual;
    @JvmField @NotNull public static StatEvent videotoolLanguage;
    @JvmField @NotNull public static StatEvent videotoolLanguagePanel;
    @JvmField @NotNull public static StatEvent videotoolLanguagePanelChange;
    /**
     * The resolution toolbar, panel, panel change and banner events are all buildKey events keyed
     * "videotool". For example, the panel change event is named
     * "videotool_resolution_panel_change".
     */
    @JvmField @NotNull public static StatEvent videotoolResolution;
    @JvmField @NotNull public static StatEvent videotoolResolutionPanel;
    @JvmField @NotNull public static StatEvent videotoolResolutionPanelChange;
    @JvmField @NotNull public static StatEvent videotoolResolutionBanner;
    @JvmField @NotNull public static StatEvent toastSvipTrial;
    @JvmField @NotNull public static StatEvent toastSvipTrialEnd;
    @JvmField @NotNull public static StatEvent benefitClaimStatus;
    @JvmField @NotNull public static StatEvent toastInvitation;
    @JvmField @NotNull public static StatEvent videotoolAuto;
    @JvmField @NotNull public static StatEvent videotoolAutoPanel;
    @JvmField @NotNull public static StatEvent videotoolUpscalingSwitch;
    @JvmField @NotNull public static StatEvent bubbleUpscaling;
    @JvmField @NotNull public static StatEvent toastUpscaling;
    @JvmField @NotNull public static StatEvent toastUpscalingStart;
    @JvmField @NotNull public static StatEvent toastUpscalingEnd;
    @JvmField @NotNull public static StatEvent toastNetworkBad;
    @JvmField @NotNull public static StatEvent videotoolDolbyLowBubble;
    @JvmField @NotNull public static StatEvent videotoolDolbyLowBubblePanel;
    @JvmField @NotNull public static StatEvent toastPerfBad;
    @JvmField @NotNull public static StatEvent videotoolStartResolution;
    @JvmField @NotNull public static StatEvent videotoolPlayingResolution;
    @JvmField @NotNull public static StatEvent videotoolSmartQualityPlaceholderRequest;
    @JvmField @NotNull public static StatEvent videotoolSmartQualityTranscodePollingResult;
    @JvmField @NotNull public static StatEvent videotoolYuancaiIntro;
    @JvmField @NotNull public static StatEvent videotoolYuancaiIntroPanel;
    @JvmField @NotNull public static StatEvent videotoolYuancaiIntroButton;
    @JvmField @NotNull public static StatEvent videotoolYuancaiOpenToast;
    /**
     * Same arguments as videotoolYuancaiOpenToast, giving the same name
     * "videotool_yuancai_open_toast". A change to one field's arguments in the static block will
     * not carry over to the other.
     */
    @JvmField @NotNull public static StatEvent videotoolYuancaiOpenToastRepeat;
    @JvmField @NotNull public static StatEvent videotoolResolutionAi;

    /**
     * Built from ("videotool", "audio"). videotoolAudioSecond, reached through
     * getVideotoolAudioSecond, is built from the same pair and so carries the same name
     * "videotool_audio" and the same spm.
     */
    @JvmField @NotNull public static StatEvent videotoolAudio;

    @JvmField @NotNull public static StatEvent videotoolPcPlay;
    @JvmField @NotNull public static StatEvent screenSlide;
    @JvmField @NotNull public static StatEvent videotoolSvip;
    @JvmField @NotNull public static StatEvent videotoolSvipPanel;
    @JvmField @NotNull public static StatEvent videotoolSvipPanelOpen;
    @JvmField @NotNull public static StatEvent videotoolMore;
    @JvmField @NotNull public static StatEvent videotoolMorePanel;
    @JvmField @NotNull public static StatEvent videotoolAutoSwipeup;

    /**
     * floatingInout, modeChange and the two permission events are buildKey events with their own
     * keys. For example, permissionRequestResult is named "permission_request_result" with spm
     * block "permission".
     */
    @JvmField @NotNull public static StatEvent floatingInout;
    @JvmField @NotNull public static StatEvent modeChange;
    @JvmField @NotNull public static StatEvent permissionRequest;
    @JvmField @NotNull public static StatEvent permissionRequestResult;
    @JvmField @NotNull public static StatEvent touchSizechange;

    @JvmField @NotNull public static StatEvent touchRotate;
    @JvmField @NotNull public static StatEvent videotoolProjection;

    /**
     * These three clouddrive loading fields share category "clouddrive" and spm block
     * "clouddrive_video_play" with clouddriveSpeedUp.
     */
    @JvmField @NotNull public static StatEvent clouddriveVideoLoading;
    @JvmField @NotNull public static StatEvent clouddriveLoadingActMem;
    @JvmField @NotNull public static StatEvent clouddriveLoadingExit;

    /**
     * Private and reached only through getFunctionSave. Its spm uses "share_detail" as the page
     * part instead of VIDEO_PLAYER, while the event page is still "Page_quark_video" and the
     * category is "clouddrive".
     */
    @NotNull
    private static StatEvent functionSave;

    @JvmField @NotNull public static StatEvent saveTips;
    @JvmField @NotNull public static StatEvent saveIntro;
    @JvmField @NotNull public static StatEvent saveDialog;

    /**
     * Built with exactly the same page, spm and category as functionSave; only the event name
     * "save_result" distinguishes it.
     */
    @NotNull
    private static StatEvent saveResult;
    @JvmField @NotNull public static StatEvent videotoolMovieHeaderGuide;
    @JvmField @NotNull public static StatEvent videotoolMovieHeaderEntry;
    @JvmField @NotNull public static StatEvent videotoolMovieHeaderPanel;
    @JvmField @NotNull public static StatEvent guideSlide;
    @JvmField @NotNull public static StatEvent guidePortraitClick;
    @JvmField @NotNull public static StatEvent guideSlideNew;
    @JvmField @NotNull public static StatEvent guideBubble;
    @JvmField @NotNull public static StatEvent videotoolMovieHeaderPanelSet;
    @JvmField @NotNull public static StatEvent videotoolMovieHeaderPanelClose;
    /**
     * videotoolMovieHeaderPreviewT, videotoolMovieHeaderJumpHead and videotoolMovieHeaderJumpTail
     * all pass "0" for both spm parts. Their spm is therefore identical, and only the event name
     * separates them.
     */
    @JvmField @NotNull public static StatEvent videotoolMovieHeaderPreviewT;
    @JvmField @NotNull public static StatEvent videotoolMovieHeaderJumpHead;
    @JvmField @NotNull public static StatEvent videotoolMovieHeaderJumpTail;
    @JvmField @NotNull public static StatEvent videotoolAi;

    /**
     * Instance getter over a private static field that the static block assigns. It returns the
     * same value whichever instance it is called on.
     */
    @NotNull
    public StatEvent getFunctionSave() {
        return functionSave;
    }

    @NotNull
    public StatEvent getSaveResult() {
        return saveResult;
    }

    /**
     * videoSeekStart and videoSeekEnd use key "video", giving the names "video_seek_start" and
     * "video_seek_end" and spm block "video".
     */
    @NotNull
    public StatEvent getVideoSeekEnd() {
        return videoSeekEnd;
    }

    @NotNull
    public StatEvent getVideoSeekStart() {
        return videoSeekStart;
    }

    /**
     * The subtitle setting getters return buildKey events keyed "subtitle", so each name is
     * "subtitle_" plus the setting's subKey. For example, the colour event is named
     * "subtitle_setting_colour".
     */
    @NotNull
    public StatEvent getSubtitleSetting() {
        return subtitleSetting;
    }

    @NotNull
    public StatEvent getSubtitleSettingPanel() {
        return subtitleSettingPanel;
    }

    @NotNull
    public StatEvent getSubtitleSettingReset() {
        return subtitleSettingReset;
    }

    @NotNull
    public StatEvent getSubtitleSettingTime() {
        return subtitleSettingTime;
    }

    @NotNull
    public StatEvent getSubtitleSettingPosition() {
        return subtitleSettingPosition;
    }

    @NotNull
    public StatEvent getSubtitleSettingAlpha() {
        return subtitleSettingAlpha;
    }

    @NotNull
    public StatEvent getSubtitleSettingSize() {
        return subtitleSettingSize;
    }

    @NotNull
    public StatEvent getSubtitleSettingColour() {
        return subtitleSettingColour;
    }

    @NotNull
    public StatEvent getSubtitlePlayTime() {
        return subtitlePlayTime;
    }

    /**
     * Key "add_list" with subKey "toast" gives the name "add_list_toast".
     */
    @NotNull
    public StatEvent getAddListToast() {
        return addListToast;
    }

    @NotNull
    public StatEvent getDownloadConfirm() {
        return downloadConfirm;
    }

    @NotNull
    public StatEvent getDownloadPanel() {
        return downloadPanel;
    }
    /**
     * Built by buildKey("videotool", "download"), so its name "videotool_download" and its spm
     * match the videotoolDownload local in the static block. That local is made with
     * factory.create and no category, while this field's event has category "video".
     */
    @NotNull
    private static StatEvent videotoolDownloadVideo;

    @NotNull
    public StatEvent getVideotoolDownloadVideo() {
        return videotoolDownloadVideo;
    }

    @NotNull
    public StatEvent getVideoPlaySwitchSameSource() {
        return videoPlaySwitchSameSource;
    }

    @NotNull
    private static StatEvent videotoolPlayingMode;
    @NotNull
    private static StatEvent videotoolLongSpeed;
    @NotNull
    public static StatEvent videotoolStepLength;
    @NotNull
    public static StatEvent videotoolStepLengthPanel;
    @NotNull
    private static StatEvent videotoolPausePlayback;
    @NotNull
    public static StatEvent videotoolPausePlaybackPanel;
    @NotNull
    private static StatEvent videotoolSlideUpdown;
    /**
     * Assigned through an explicit createWithCategory call. Its name, spm and category are exactly
     * what buildKey("videotool", "slide_updown_change") would produce.
     */
    @NotNull
    private static StatEvent videotoolSlideUpdownChange;
    @NotNull
    public static StatEvent videotoolSlideUpdownPanel;
    @NotNull
    private static StatEvent videotoolSetUp;
    @NotNull
    public static StatEvent videotoolSetUpPanel;
    @NotNull
    private static StatEvent videotoolFullscreenSwitch;
    @NotNull
    private static StatEvent videotoolResumeLastPlay;
    @NotNull
    private static StatEvent videotoolColourWeakness;
    @NotNull
    public static StatEvent videotoolColourWeaknessPanel;
    @NotNull
    private static StatEvent videotoolFeedbackEntry;
    @NotNull
    private static StatEvent videotoolPortraitMoreClose;
    @NotNull
    public static StatEvent videotoolAppOutMandate;
    @NotNull
    private static StatEvent toastWifiOff;
    @NotNull
    private static StatEvent toastSvipQuality;
    @NotNull
    private static StatEvent toastQualityAi;
    @NotNull
    private static StatEvent toastQualityDolby;

    /**
     * Built from the same ("videotool", "audio") pair as videotoolAudio, so the two events are
     * indistinguishable by name, spm or category.
     */
    @NotNull
    private static StatEvent videotoolAudioSecond;

    @NotNull
    private static StatEvent videotoolTimer;

    @NotNull
    private static StatEvent videotoolTimerPanel;
    @NotNull
    public static StatEvent videotoolTimerCustomPanel;
    /**
     * Public like videotoolTimerCustomPanel and also exposed through getToastTimerOn. It is keyed
     * "toast" with subKey "timer_on".
     */
    @NotNull
    public static StatEvent toastTimerOn;
    @NotNull
    private static StatEvent videotoolTimerCustomConfirm;
    @NotNull
    private static StatEvent videotoolBackgroundPlay;
    @NotNull
    public static StatEvent videotoolAutoPip;
    @NotNull
    public static StatEvent videotoolAutoPipOn;

    /**
     * The getters from here to getVideotoolAutoPipOn each return the matching static field
     * assigned in the static block. No getter builds, caches or checks anything itself, so each
     * returns null only if it is read during class initialization before that assignment.
     */
    @NotNull
    public StatEvent getVideotoolPlayingMode() {
        return videotoolPlayingMode;
    }

    @NotNull
    public StatEvent getVideotoolLongSpeed() {
        return videotoolLongSpeed;
    }

    @NotNull
    public StatEvent getVideotoolStepLength() {
        return videotoolStepLength;
    }

    @NotNull
    public StatEvent getVideotoolStepLengthPanel() {
        return videotoolStepLengthPanel;
    }

    @NotNull
    public StatEvent getVideotoolPausePlayback() {
        return videotoolPausePlayback;
    }

    @NotNull
    public StatEvent getVideotoolPausePlaybackPanel() {
        return videotoolPausePlaybackPanel;
    }

    @NotNull
    public StatEvent getVideotoolSlideUpdown() {
        return videotoolSlideUpdown;
    }

    @NotNull
    public StatEvent getVideotoolSlideUpdownChange() {
        return videotoolSlideUpdownChange;
    }

    @NotNull
    public StatEvent getVideotoolSlideUpdownPanel() {
        return videotoolSlideUpdownPanel;
    }

    @NotNull
    public StatEvent getVideotoolSetUp() {
        return videotoolSetUp;
    }

    @NotNull
    public StatEvent getVideotoolSetUpPanel() {
        return videotoolSetUpPanel;
    }

    @NotNull
    public StatEvent getVideotoolFullscreenSwitch() {
        return videotoolFullscreenSwitch;
    }

    @NotNull
    public StatEvent getVideotoolResumeLastPlay() {
        return videotoolResumeLastPlay;
    }

    @NotNull
    public StatEvent getVideotoolColourWeakness() {
        return videotoolColourWeakness;
    }

    @NotNull
    public StatEvent getVideotoolColourWeaknessPanel() {
        return videotoolColourWeaknessPanel;
    }

    @NotNull
    public StatEvent getVideotoolFeedbackEntry() {
        return videotoolFeedbackEntry;
    }

    @NotNull
    public StatEvent getVideotoolPortraitMoreClose() {
        return videotoolPortraitMoreClose;
    }

    @NotNull
    public StatEvent getVideotoolAppOutMandate() {
        return videotoolAppOutMandate;
    }

    @NotNull
    public StatEvent getToastWifiOff() {
        return toastWifiOff;
    }

    @NotNull
    public StatEvent getToastSvipQuality() {
        return toastSvipQuality;
    }

    @NotNull
    public StatEvent getToastQualityAi() {
        return toastQualityAi;
    }

    @NotNull
    public StatEvent getToastQualityDolby() {
        return toastQualityDolby;
    }

    @NotNull
    public StatEvent getVideotoolAudioSecond() {
        return videotoolAudioSecond;
    }

    @NotNull
    public StatEvent getVideotoolTimer() {
        return videotoolTimer;
    }

    @NotNull
    public StatEvent getVideotoolTimerPanel() {
        return videotoolTimerPanel;
    }

    @NotNull
    public StatEvent getVideotoolTimerCustomPanel() {
        return videotoolTimerCustomPanel;
    }

    @NotNull
    public StatEvent getToastTimerOn() {
        return toastTimerOn;
    }

    @NotNull
    public StatEvent getVideotoolTimerCustomConfirm() {
        return videotoolTimerCustomConfirm;
    }

    @NotNull
    public StatEvent getVideotoolBackgroundPlay() {
        return videotoolBackgroundPlay;
    }

    @NotNull
    public StatEvent getVideotoolAutoPip() {
        return videotoolAutoPip;
    }

    @NotNull
    public StatEvent getVideotoolAutoPipOn() {
        return videotoolAutoPipOn;
    }

    /**
     * timerFinish is public and non-final, yet it is also exposed through this getter; its event
     * name is "timer_finish".
     */
    @NotNull
    public StatEvent getTimerFinish() {
        return timerFinish;
    }

    @NotNull
    public StatEvent getBackgroundPlayBegin() {
        return backgroundPlayBegin;
    }

    /**
     * Private, so getBackgroundPlayBegin is the only way to read it from outside this class. The
     * name "background_play_begin" comes from key "background_play".
     */
    @NotNull
    private static StatEvent backgroundPlayBegin;
    /**
     * These notification-bar and mini-player events are public and also have getters. Their names
     * carry a "music_" prefix that is not in the spm parts: spm ("noti_bar", "display") goes with
     * the name "music_noti_bar_display". buildKey would give "noti_bar_display", so these events
     * call the factory directly.
     */
    @NotNull
    public static StatEvent musicNotiBarDisplay;
    @NotNull
    public static StatEvent musicNotiBarPause;
    @NotNull
    public static StatEvent musicNotiBarPlay;
    @NotNull
    public static StatEvent musicNotiBarPrevious;
    @NotNull
    public static StatEvent musicNotiBarNext;
    @NotNull
    public static StatEvent musicNotiBarForward;
    @NotNull
    public static StatEvent musicNotiBarBackward;
    /**
     * Unlike its public siblings, this field is private, so code outside the class must use
     * getMusicNotiBarBackquark.
     */
    @NotNull
    private static StatEvent musicNotiBarBackquark;
    @NotNull
    public static StatEvent musicNotiBarSeek;
    @NotNull
    public static StatEvent musicMiniplayerPause;
    @NotNull
    public static StatEvent musicMiniplayerPlay;
    @NotNull
    public static StatEvent musicMiniplayerChange;
    @NotNull
    public static StatEvent musicMiniplayerClose;

    /**
     * These getters return the same field values as the public music fields above, so callers can
     * use either route.
     */
    @NotNull
    public StatEvent getMusicNotiBarDisplay() {
        return musicNotiBarDisplay;
    }

    @NotNull
    public StatEvent getMusicNotiBarPause() {
        return musicNotiBarPause;
    }

    @NotNull
    public StatEvent getMusicNotiBarPlay() {
        return musicNotiBarPlay;
    }

    @NotNull
    public StatEvent getMusicNotiBarPrevious() {
        return musicNotiBarPrevious;
    }

    @NotNull
    public StatEvent getMusicNotiBarNext() {
        return musicNotiBarNext;
    }

    @NotNull
    public StatEvent getMusicNotiBarForward() {
        return musicNotiBarForward;
    }

    @NotNull
    public StatEvent getMusicNotiBarBackward() {
        return musicNotiBarBackward;
    }

    @NotNull
    public StatEvent getMusicNotiBarBackquark() {
        return musicNotiBarBackquark;
    }

    @NotNull
    public StatEvent getMusicNotiBarSeek() {
        return musicNotiBarSeek;
    }

    @NotNull
    public StatEvent getMusicMiniplayerPause() {
        return musicMiniplayerPause;
    }

    @NotNull
    public StatEvent getMusicMiniplayerPlay() {
        return musicMiniplayerPlay;
    }

    @NotNull
    public StatEvent getMusicMiniplayerChange() {
        return musicMiniplayerChange;
    }

    @NotNull
    public StatEvent getMusicMiniplayerClose() {
        return musicMiniplayerClose;
    }

    /**
     * Returns the private toastBackgroundPlay, built from ("toast", "background_play").
     */
    @NotNull
    public StatEvent getToastBackgroundPlay() {
        return toastBackgroundPlay;
    }

    @NotNull
    private static StatEvent toastBackgroundPlay;
    @JvmField @NotNull public static StatEvent toastNextTab;
    @JvmField @NotNull public static StatEvent toastNextRecommend;

    /**
     * The static final events from here through popUpDistanceRight are initialized in source
     * order, right after INSTANCE and before the static block. They depend on INSTANCE already
     * being non-null when their initializers run.
     */
    @NotNull
    private static final StatEvent eyeProtection = INSTANCE.buildKey("videotool", "eye_protection");
    @NotNull
    private static final StatEvent eyeProtectionPanel = INSTANCE.buildKey("videotool", "eye_protection_panel");

    @NotNull
    private static final StatEvent blueWeaken = INSTANCE.buildKey("videotool", "blue_weaken");
    @NotNull
    private static final StatEvent autoBright = INSTANCE.buildKey("videotool", "auto_bright");
    @NotNull
    private static final StatEvent postureCorrect = INSTANCE.buildKey("videotool", "posture_correct");
    @NotNull
    private static final StatEvent distanceRemind = INSTANCE.buildKey("videotool", "distance_remind");
    @NotNull
    private static final StatEvent timeRemind = INSTANCE.buildKey("videotool", "time_remind");

    @NotNull
    private static final StatEvent blockPostureCorrect = INSTANCE.buildKey("block", "posture_correct");
    @NotNull
    private static final StatEvent blockDistanceRemind = INSTANCE.buildKey("block", "distance_remind");
    @NotNull
    private static final StatEvent blockTimeRemind = INSTANCE.buildKey("block", "time_remind");

    @NotNull
    private static final StatEvent toastEyeProtection = INSTANCE.buildKey("toast", "eye_protection");
    @NotNull
    private static final StatEvent toastBlueWeakenNot = INSTANCE.buildKey("toast", "blue_weaken_not");

    /**
     * popUpDistanceRight is the only event here keyed "pop_up".
     */
    @NotNull
    private static final StatEvent popUpDistanceRight = INSTANCE.buildKey("pop_up", "distance_right");
    /**
     * Declared without an initializer. These private fields receive their events in the static
     * block, and each has a getter above.
     */
    @NotNull
    private static StatEvent videoSeekStart;
    @NotNull
    private static StatEvent videoSeekEnd;
    @NotNull
    private static StatEvent subtitleSetting;
    @NotNull
    private static StatEvent subtitleSettingPanel;
    @NotNull
    private static StatEvent subtitleSettingReset;
    @NotNull
    private static StatEvent subtitleSettingTime;
    @NotNull
    private static StatEvent subtitleSettingPosition;
    @NotNull
    private static StatEvent subtitleSettingAlpha;
    @NotNull
    private static StatEvent subtitleSettingSize;
    @NotNull
    private static StatEvent subtitleSettingColour;
    @NotNull
    private static StatEvent subtitlePlayTime;
    @NotNull
    private static StatEvent addListToast;
    @NotNull
    private static StatEvent downloadConfirm;
    @NotNull
    private static StatEvent downloadPanel;
    @NotNull
    private static StatEvent videoPlaySwitchSameSource;
    @NotNull
    public static StatEvent timerFinish;
    /**
     * Public with no getter. It is assigned as the very last step of the static block.
     */
    @JvmField @NotNull public static StatEvent subtitleAutoDownloadSwitch;

    static {
        {
            // Local aliases for the factory and the StatParams singleton that shorten the repeated
            // calls. Both are scoped to the inner block.
            StatEvent.Companion factory = StatEvent.Companion;
            StatParams params = StatParams.INSTANCE;

            // Not a buildKey event. Its name "clouddrive_speed_up" is not the spm parts
            // "clouddrive_video_play" and "speed_up" joined, and its category is "clouddrive", so
            // both are passed explicitly.
            clouddriveSpeedUp = factory.createWithCategory("Page_quark_video", "clouddrive_speed_up",
                    params.buildSpm(VIDEO_PLAYER, "clouddrive_video_play", "speed_up"), "clouddrive");

            StatEvent savefileDialogHead = INSTANCE.buildKey("savefile", "dialog_head");

            // factory.create takes no category. Events made this way differ from buildKey events,
            // which always pass "video", even when the name and spm fit the key_subKey pattern, as
            // "videotool_littlewindow" does here.
            videotoolLittlewindow = factory.create("Page_quark_video", "videotool_littlewindow",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "littlewindow"));

            StatEvent videotoolDownload = factory.create("Page_quark_video", "videotool_download",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "download"));

            StatEvent downloadLocal = factory.create("Page_quark_video", "download_local",
                    params.buildSpm(VIDEO_PLAYER, "download", "local"));

            // An explicit call is needed because buildKey("subtitle", "out_subtitle_unfold") would
            // name the event "subtitle_out_subtitle_unfold". Here the name is
            // "out_subtitle_unfold", while the spm keeps "subtitle" as its block.
            outSubtitleUnfold = factory.createWithCategory("Page_quark_video", "out_subtitle_unfold",
                    params.buildSpm(VIDEO_PLAYER, "subtitle", "out_subtitle_unfold"), "video");

            videotoolFullscreen = factory.create("Page_quark_video", "videotool_fullscreen",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "fullscreen"));

            videotoolAifullscreen = factory.create("Page_quark_video", "videotool_aifullscreen",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "aifullscreen"));

            aifullscreenYes = factory.create("Page_quark_video", "aifullscreen_yes",
                    params.buildSpm(VIDEO_PLAYER, "aifullscreen", "yes"));

            aifullscreenCancel = factory.create("Page_quark_video", "aifullscreen_cancel",
                    params.buildSpm(VIDEO_PLAYER, "aifullscreen", "cancel"));

            StatEvent aifullscreenIntro = factory.create("Page_quark_video", "aifullscreen_intro",
                    params.buildSpm(VIDEO_PLAYER, "aifullscreen", "intro"));

            StatEvent aifullscreenIntroClick = factory.create("Page_quark_video", "aifullscreen_intro_click",
                    params.buildSpm(VIDEO_PLAYER, "aifullscreen", "intro_click"));

            videotoolLock = factory.create("Page_quark_video", "videotool_lock",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "lock"));
            videotoolUnlock = factory.create("Page_quark_video", "videotool_unlock",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "unlock"));

            StatEvent videotoolSpeed = factory.create("Page_quark_video", "videotool_speed",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "speed"));

            // videotoolSpeed, speedShow and speedNotice share one spm ("videotool", "speed") and
            // differ only in their event names.
            StatEvent speedShow = factory.create("Page_quark_video", "videotool_speed_show",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "speed"));

            StatEvent speedNotice = factory.create("Page_quark_video", "speed_svip_notice_click",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "speed"));

            StatEvent videotoolHd = factory.create("Page_quark_video", "videotool_HD",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "HD"));

            StatEvent videotoolHdChange = factory.create("Page_quark_video", "videotool_HD_change",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "HD_change"));

            // The HD intro pair share the event name "videotool_HD_intro" and differ only in the
            // spm item, "close" or "experience". The HD tips pair below do the same with the items
            // "show" and "click".
            StatEvent videotoolHdIntroClose = factory.create("Page_quark_video", "videotool_HD_intro",
                    params.buildSpm(VIDEO_PLAYER, "videotool_HD_intro", "close"));

            StatEvent videotoolHdIntroExperience = factory.create("Page_quark_video", "videotool_HD_intro",
                    params.buildSpm(VIDEO_PLAYER, "videotool_HD_intro", "experience"));

            StatEvent videotoolHdTipsShow = factory.create("Page_quark_video", "videotool_HD_tips",
                    params.buildSpm(VIDEO_PLAYER, "videotool_HD_tips", "show"));

            StatEvent videotoolHdTipsClick = factory.create("Page_quark_video", "videotool_HD_tips",
                    params.buildSpm(VIDEO_PLAYER, "videotool_HD_tips", "click"));

            videotoolShare = factory.create("Page_quark_video", "videotool_share",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "share"));

            videotoolRotate = factory.create("Page_quark_video", "videotool_rotate",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "rotate"));

            videotoolSet = factory.create("Page_quark_video", "videotool_set",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "set"));

            videotoolEdu = factory.create("Page_quark_video", "videotool_edu",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "edu"));

            StatEvent videotoolRefresh = factory.create("Page_quark_video", "videotool_refresh",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "refresh"));

            StatEvent videotoolPreivew = factory.create("Page_quark_video", "videotool_preview",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "preivew"));

            screenClick = factory.create("Page_quark_video", "screen_click",
                    params.buildSpm(VIDEO_PLAYER, "screen", "click"));

            screenDoubleclick = factory.create("Page_quark_video", "screen_doubleclick",
                    params.buildSpm(VIDEO_PLAYER, "screen", "doubleclick"));

            // The long-press events use buildKey, so unlike screenClick they carry category
            // "video"; this one is named "screen_longpress".
            screenLongpress = INSTANCE.buildKey("screen", "longpress");

            screenLongpressLock = INSTANCE.buildKey("screen", "longpress_lock");

            screenLongpressUnlock = INSTANCE.buildKey("screen", "longpress_unlock");

            screenLongpressLockConfirm = INSTANCE.buildKey("screen", "longpress_lock_confirm");

            screenLongpressUnlockConfirm = INSTANCE.buildKey("screen", "longpress_unlock_confirm");

            screenPlay = factory.create("Page_quark_video", "screen_play",
                    params.buildSpm(VIDEO_PLAYER, "screen", "play"));

            screenPause = factory.create("Page_quark_video", "screen_pause",
                    params.buildSpm(VIDEO_PLAYER, "screen", "pause"));

            screenNext = INSTANCE.buildKey("screen", "next");

            screenDrag = INSTANCE.buildKey("screen", "drag");

            StatEvent dragbar = factory.create("Page_quark_video", "screen_dragbar",
                    params.buildSpm(VIDEO_PLAYER, "screen", "dragbar"));

            screenDraglight = factory.create("Page_quark_video", "screen_draglight",
                    params.buildSpm(VIDEO_PLAYER, "screen", "draglight"));

            screenDragvoice = factory.create("Page_quark_video", "screen_dragvoice",
                    params.buildSpm(VIDEO_PLAYER, "screen", "dragvoice"));

            StatEvent cloudDriveNoticeShow = factory.create("Page_quark_video", "clouddrive_notice_show",
                    params.buildSpm(VIDEO_PLAYER, "tips", "clouddrive_notice"));

            StatEvent videoShow = factory.create("Page_quark_video", "video_show",
                    params.buildSpm(VIDEO_PLAYER, "videoplay", "show"));

            videoplayStarting = factory.create("Page_quark_video", "videoplay_starting",
                    params.buildSpm(VIDEO_PLAYER, "videoplay", "loading"));

            videoPlay = factory.create("Page_quark_video", "video_play",
                    params.buildSpm(VIDEO_PLAYER, "videoplay", "video"));

            videoStop = factory.create("Page_quark_video", "video_stop",
                    params.buildSpm(VIDEO_PLAYER, "videoplay", "stop"));

            videoError = factory.create("Page_quark_video", "video_error",
                    params.buildSpm(VIDEO_PLAYER, "videoplay", "error"));

            videoplayLoading = factory.create("Page_quark_video", "videoplay_loading",
                    params.buildSpm(VIDEO_PLAYER, "videoplay", "loading"));

            StatEvent videoplayLoadingStrong = factory.create("Page_quark_video", "videoplay_loading_strong",
                    params.buildSpm(VIDEO_PLAYER, "videoplay", "loading_strong"));

            // Category "clouddrive_savefile" is used only by this event, the savefile entry icon
            // and the two savefile toast events. The event name "download" is not derived from its
            // spm parts.
            StatEvent download = factory.createWithCategory("Page_quark_video", "download",
                    params.buildSpm(VIDEO_PLAYER, "savefile_notice", "savefile"), "clouddrive_savefile");

            StatEvent savefileEntryIcon = factory.createWithCategory("Page_quark_video", "savefile_entry_icon",
                    params.buildSpm(VIDEO_PLAYER, "savefile_entry", "icon"), "clouddrive_savefile");

            // noticeDisplay and noticeClick share the spm ("instant_play_notice", "play"). Only
            // their names distinguish display from click.
            StatEvent noticeDisplay = factory.createWithCategory("Page_quark_video", "notice_display",
                    params.buildSpm(VIDEO_PLAYER, "instant_play_notice", "play"), "video");

            StatEvent noticeClick = factory.createWithCategory("Page_quark_video", "notice_click",
                    params.buildSpm(VIDEO_PLAYER, "instant_play_notice", "play"), "video");

            StatEvent instantPlayDialog = INSTANCE.buildKey("instant_play", "dialog");

            StatEvent previewNoticeDisplay = INSTANCE.buildKey("preview_notice", "display");

            StatEvent toastDisplay = factory.createWithCategory("Page_quark_video", "toast_display",
                    params.buildSpm(VIDEO_PLAYER, "savefile_toast", "display"), "clouddrive_savefile");

            StatEvent toastClick = factory.createWithCategory("Page_quark_video", "toast_click",
                    params.buildSpm(VIDEO_PLAYER, "savefile_toast", "click"), "clouddrive_savefile");

            // The three toast_* clouddrive events call buildPageSpm with just the page part
            // instead of buildSpm. They share that spm and category "clouddrive".
            StatEvent toastAction = factory.createWithCategory("Page_quark_video", "toast_action",
                    params.buildPageSpm(VIDEO_PLAYER), "clouddrive");

            StatEvent toastHide = factory.createWithCategory("Page_quark_video", "toast_hide",
                    params.buildPageSpm(VIDEO_PLAYER), "clouddrive");

            StatEvent toastShow = factory.createWithCategory("Page_quark_video", "toast_show",
                    params.buildPageSpm(VIDEO_PLAYER), "clouddrive");

            // Both web detect events pass "0" for the block and item parts, so their spm is the
            // same and only the names differ.
            StatEvent webDetect = factory.createWithCategory("Page_quark_video", "web_detect",
                    params.buildSpm(VIDEO_PLAYER, "0", "0"), "video");

            StatEvent webDetectReport = factory.createWithCategory("Page_quark_video", "web_detect_report",
                    params.buildSpm(VIDEO_PLAYER, "0", "0"), "video");

            videotoolFeedback = INSTANCE.buildKey("videotool", "feedback");

            videotoolScreensize = INSTANCE.buildKey("videotool", "screensize");

            videotoolScale = INSTANCE.buildKey("videotool", "scale");

            videotoolTvplay = INSTANCE.buildKey("videotool", "tvplay");

            // The literal is dot-separated. Its second segment repeats the VIDEO_PLAYER digits,
            // and its last two segments mirror the two halves of the event name.
            tvplayPanelDisplay = factory.createWithCategory("Page_quark_video", "tvplay_panel_display",
                    "a2s0k.12674040.tvplay.panel_display", "video");

            tvplayTabSwitch = factory.createWithCategory("Page_quark_video", "tvplay_tab_switch",
                    "a2s0k.12674040.tvplay.tab_switch", "video");

            tvplayTabUnfold = factory.createWithCategory("Page_quark_video", "tvplay_tab_unfold",
                    "a2s0k.12674040.tvplay.tab_unfold", "video");

            // videotoolTvplayChange and the videotoolTvplayChangeRepeat local are built from the
            // same pair ("videotool", "tvplay_change").
            videotoolTvplayChange = INSTANCE.buildKey("videotool", "tvplay_change");

            recomendListScroll = INSTANCE.buildKey("recomend", "list_scroll");

            StatEvent videotoolTvplayChangeRepeat = INSTANCE.buildKey("videotool", "tvplay_change");

            videotoolTvplayAutoplayOpen = INSTANCE.buildKey("videotool", "tvplay_autoplay_open");

            videotoolTvplayAutoplayClose = INSTANCE.buildKey("videotool", "tvplay_autoplay_close");

            StatEvent videotoolTvplayAuto = INSTANCE.buildKey("videotool", "tvplay_auto");

            StatEvent videotoolTvplayAutoSuccess = INSTANCE.buildKey("videotool", "tvplay_auto_success");

            tvplayTabSwipe = INSTANCE.buildKey("tvplay", "tab_swipe");

            tvplayTabReturn = INSTANCE.buildKey("tvplay", "tab_return");

            tvplayDirectoryClick = INSTANCE.buildKey("tvplay", "directory_click");

            videotoolSubtitle = INSTANCE.buildKey("videotool", "subtitle");

            StatEvent videotoolSubtitlePanel = INSTANCE.buildKey("videotool", "subtitle_panel");

            subtitlePanel = INSTANCE.buildKey("subtitle", "panel");

            subtitlePanelChange = INSTANCE.buildKey("subtitle", "panel_change");

            subtitlePanelChangeResult = INSTANCE.buildKey("subtitle", "panel_change_result");

            StatEvent videotoolSubtitlePanelOpen = INSTANCE.buildKey("videotool", "subtitle_panel_open");

            StatEvent videotoolSubtitlePanelClose = INSTANCE.buildKey("videotool", "subtitle_panel_close");

            videotoolExternalSubtitleRecommendFailed = INSTANCE.buildKey("videotool", "external_subtitle_recommend_failed");

            videotoolSubtitleAddManully = INSTANCE.buildKey("videotool", "subtitle_add_manully");

            StatEvent videotoolSubtitleAddManullySelect = INSTANCE.buildKey("videotool", "subtitle_add_manully_select");

            aiSubtitleExportToastSuccess = INSTANCE.buildKey("ai_subtitle", "export_toast_success");

            aiSubtitleExportToast = INSTANCE.buildKey("ai_subtitle", "export_toast");

            aiSubtitleExportResult = INSTANCE.buildKey("ai_subtitle", "export_result");

            aiSubtitleExport = INSTANCE.buildKey("ai_subtitle", "export");

            aiSubtitleExportPanel = INSTANCE.buildKey("ai_subtitle", "export_panel");

            aiSubtitleExportEntry = INSTANCE.buildKey("ai_subtitle", "export_entry");

            aiSubtitleCorrectPanel = INSTANCE.buildKey("ai_subtitle", "correct_panel");

            aiSubtitleCorrectPanelRepeat = INSTANCE.buildKey("ai_subtitle", "correct_panel");

            aiSubtitleCorrect = INSTANCE.buildKey("ai_subtitle", "correct");

            aiSubtitleAutochange = INSTANCE.buildKey("ai_subtitle", "autochange");

            aiSubtitleSwitch = INSTANCE.buildKey("ai_subtitle", "switch");

            aiSubtitleGeneration = INSTANCE.buildKey("ai_subtitle", "generation");

            subtitleSwitch = INSTANCE.buildKey("subtitle", "switch");

            // The name "out_subtitle_import_result" leaves out the spm block "subtitle". For that
            // reason, this event and outSubtitleImport are built explicitly, like
            // outSubtitleUnfold.
            outSubtitleImportResult = factory.createWithCategory("Page_quark_video", "out_subtitle_import_result",
                    params.buildSpm(VIDEO_PLAYER, "subtitle", "out_subtitle_import_result"), "video");

            outSubtitleImport = factory.createWithCategory("Page_quark_video", "out_subtitle_import",
                    params.buildSpm(VIDEO_PLAYER, "subtitle", "out_subtitle_import"), "video");

            videotoolSubtitleAddManullyClose = INSTANCE.buildKey("videotool", "subtitle_add_manully_close");

            videotoolAiSubtitle = INSTANCE.buildKey("videotool", "ai_subtitle");

            videotoolAiSubtitlePanel = INSTANCE.buildKey("videotool", "ai_subtitle_panel");

            // The name "videotool_ai_subtitle_source_language" has no matching spm item. The spm
            // item "ai_subtitle_panel_change" is shared with videotoolAiSubtitleTranslate.
            videotoolAiSubtitleSourceLanguage = factory.createWithCategory("Page_quark_video",
                    "videotool_ai_subtitle_source_language",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "ai_subtitle_panel_change"), "video");

            videotoolAiSubtitleTranslate = factory.createWithCategory("Page_quark_video",
                    "videotool_ai_subtitle_translate",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "ai_subtitle_panel_change"), "video");

            videotoolAiSubtitleSubmitResult = INSTANCE.buildKey("videotool", "ai_subtitle_submit_result");

            videotoolAiSubtitleBilingual = INSTANCE.buildKey("videotool", "ai_subtitle_bilingual");

            videotoolLanguage = INSTANCE.buildKey("videotool", "language");

            videotoolLanguagePanel = INSTANCE.buildKey("videotool", "language_panel");

            videotoolLanguagePanelChange = INSTANCE.buildKey("videotool", "language_panel_change");

            videotoolResolution = INSTANCE.buildKey("videotool", "resolution");

            videotoolResolutionPanel = INSTANCE.buildKey("videotool", "resolution_panel");

            videotoolResolutionPanelChange = INSTANCE.buildKey("videotool", "resolution_panel_change");

            videotoolResolutionBanner = INSTANCE.buildKey("videotool", "resolution_banner");

            toastSvipTrial = INSTANCE.buildKey("toast", "svip_trial");

            toastSvipTrialEnd = INSTANCE.buildKey("toast", "svip_trial_end");

            // Its spm parts are ("status", "claim_status"), so buildKey would produce
            // "status_claim_status" rather than the name "benefit_claim_status".
            benefitClaimStatus = factory.createWithCategory("Page_quark_video", "benefit_claim_status",
                    params.buildSpm(VIDEO_PLAYER, "status", "claim_status"), "video");

            toastInvitation = INSTANCE.buildKey("toast", "invitation");

            videotoolAuto = INSTANCE.buildKey("videotool", "auto");

            videotoolAutoPanel = INSTANCE.buildKey("videotool", "auto_panel");

            videotoolUpscalingSwitch = INSTANCE.buildKey("videotool", "upscaling_switch");

            bubbleUpscaling = INSTANCE.buildKey("bubble", "upscaling");

            toastUpscaling = INSTANCE.buildKey("toast", "upscaling");

            toastUpscalingStart = INSTANCE.buildKey("toast", "upscaling_start");

            toastUpscalingEnd = INSTANCE.buildKey("toast", "upscaling_end");

            toastNetworkBad = INSTANCE.buildKey("toast", "network_bad");

            videotoolDolbyLowBubble = INSTANCE.buildKey("videotool", "dolby_low_bubble");

            videotoolDolbyLowBubblePanel = INSTANCE.buildKey("videotool", "dolby_low_bubble_panel");

            toastPerfBad = INSTANCE.buildKey("toast", "perf_bad");

            videotoolStartResolution = INSTANCE.buildKey("videotool", "start_resolution");

            videotoolPlayingResolution = INSTANCE.buildKey("videotool", "playing_resolution");

            videotoolSmartQualityPlaceholderRequest = INSTANCE.buildKey("videotool", "smart_quality_placeholder_request");

            videotoolSmartQualityTranscodePollingResult = INSTANCE.buildKey("videotool", "smart_quality_transcode_polling_result");

            videotoolYuancaiIntro = INSTANCE.buildKey("videotool", "yuancai_intro");

            videotoolYuancaiIntroPanel = INSTANCE.buildKey("videotool", "yuancai_intro_panel");

            videotoolYuancaiIntroButton = INSTANCE.buildKey("videotool", "yuancai_intro_button");

            videotoolYuancaiOpenToast = INSTANCE.buildKey("videotool", "yuancai_open_toast");

            videotoolYuancaiOpenToastRepeat = INSTANCE.buildKey("videotool", "yuancai_open_toast");

            StatEvent videotoolResolutionPanelAudioChange = INSTANCE.buildKey("videotool", "resolution_panel_audio_change");

            StatEvent videotoolResolutionPanelEntry = INSTANCE.buildKey("videotool", "resolution_panel_entry");

            videotoolResolutionAi = INSTANCE.buildKey("videotool", "resolution_ai");

            StatEvent videotoolResolutionPanelRight = INSTANCE.buildKey("videotool", "resolution_panel_right");

            StatEvent videotoolResolutionPanelRightChange = INSTANCE.buildKey("videotool", "resolution_panel_right_change");

            videotoolAudio = INSTANCE.buildKey("videotool", "audio");

            videotoolPcPlay = INSTANCE.buildKey("videotool", "pc_play");

            screenSlide = INSTANCE.buildKey("screen", "slide");

            StatEvent videotoolAudioEffect = INSTANCE.buildKey("videotool", "audio_effect");

            StatEvent videotoolAudioEffectPanel = INSTANCE.buildKey("videotool", "audio_effect_panel");

            StatEvent videotoolAudioEffectTime = INSTANCE.buildKey("videotool", "audio_effect_time");

            StatEvent videotoolAudioEffectBubble = INSTANCE.buildKey("videotool", "audio_effect_bubble");

            StatEvent videotoolAudioEffectIntro = INSTANCE.buildKey("videotool", "audio_effect_intro");

            StatEvent videotoolSuspension = INSTANCE.buildKey("videotool", "suspension");

            videotoolSvip = INSTANCE.buildKey("videotool", "svip");

            videotoolSvipPanel = INSTANCE.buildKey("videotool", "svip_panel");

            videotoolSvipPanelOpen = INSTANCE.buildKey("videotool", "svip_panel_open");

            videotoolMore = INSTANCE.buildKey("videotool", "more");

            videotoolMorePanel = INSTANCE.buildKey("videotool", "more_panel");

            videotoolAutoSwipeup = INSTANCE.buildKey("videotool", "auto_swipeup");

            floatingInout = INSTANCE.buildKey("floating", "inout");

            modeChange = INSTANCE.buildKey("mode", "change");

            permissionRequest = INSTANCE.buildKey("permission", "request");

            permissionRequestResult = INSTANCE.buildKey("permission", "request_result");

            StatEvent permissionStatus = INSTANCE.buildKey("permission", "status");

            StatEvent systemButton = INSTANCE.buildKey("system", "button");

            StatEvent modeFloatEnter = INSTANCE.buildKey("mode", "float_enter");

            StatEvent modeFloatExit = INSTANCE.buildKey("mode", "float_exit");

            StatEvent modeFloatUnexit = INSTANCE.buildKey("mode", "float_unexit");

            // touchSizechange and touchRotate keep "videotool" as the spm block but leave it out
            // of the name. buildKey("videotool", "touch_sizechange") would give
            // "videotool_touch_sizechange" instead.
            touchSizechange = factory.createWithCategory("Page_quark_video", "touch_sizechange",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "touch_sizechange"), "video");

            touchRotate = factory.createWithCategory("Page_quark_video", "touch_rotate",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "touch_rotate"), "video");

            StatEvent restoreScreen = INSTANCE.buildKey("videotool", "restorescreen");

            // Both preload events share the name "video_preload". The spm item, "start" or
            // "result", is what tells them apart.
            StatEvent videoPreloadStart = factory.create("Page_quark_video", "video_preload",
                    params.buildSpm(VIDEO_PLAYER, "video_preload", "start"));

            StatEvent videoPreloadResult = factory.create("Page_quark_video", "video_preload",
                    params.buildSpm(VIDEO_PLAYER, "video_preload", "result"));

            StatEvent crashDowngrade = factory.createWithCategory("Page_quark_video", "video_crash_downgrade",
                    params.buildSpm(VIDEO_PLAYER, "v_crash", "v_crash"), "video");

            StatEvent volumeMute = factory.create("Page_quark_video", "volume_mute",
                    params.buildSpm(VIDEO_PLAYER, "volume", "mute"));

            StatEvent preload = factory.createWithCategory("Page_quark_video", "cloud_alvania_preload",
                    params.buildSpm(VIDEO_PLAYER, "udrive_preload", "udrive_preload"), "video");

            videotoolProjection = INSTANCE.buildKey("videotool", "projection");

            StatEvent videotoolColorblind = INSTANCE.buildKey("videotool", "colorblind");

            // The three product_intro events share the spm item "product_intro". The name suffix,
            // none, "_close" or "_pay", is their only difference.
            StatEvent productIntro = factory.createWithCategory("Page_quark_video", "product_intro",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "product_intro"), "video");

            StatEvent productIntroClose = factory.createWithCategory("Page_quark_video", "product_intro_close",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "product_intro"), "video");

            StatEvent productIntroPay = factory.createWithCategory("Page_quark_video", "product_intro_pay",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "product_intro"), "video");

            // These clouddrive loading events, like clouddriveSpeedUp, take their name from
            // "clouddrive_" plus the spm item: item "video_loading" gives
            // "clouddrive_video_loading".
            clouddriveVideoLoading = factory.createWithCategory("Page_quark_video", "clouddrive_video_loading",
                    params.buildSpm(VIDEO_PLAYER, "clouddrive_video_play", "video_loading"), "clouddrive");

            clouddriveLoadingActMem = factory.createWithCategory("Page_quark_video", "clouddrive_loading_act_mem",
                    params.buildSpm(VIDEO_PLAYER, "clouddrive_video_play", "loading_act_mem"), "clouddrive");

            clouddriveLoadingExit = factory.createWithCategory("Page_quark_video", "clouddrive_loading_exit",
                    params.buildSpm(VIDEO_PLAYER, "clouddrive_video_play", "loading_exit"), "clouddrive");

            // The resolution_auto and watermark_rm events below, through videotoolResetWatermark,
            // use "videotool" as the spm block and the full event name as the spm item; name and
            // item are both "resolution_auto_tips" here. buildKey would prefix the name with
            // "videotool_", so these calls are explicit.
            StatEvent resolutionAutoTips = factory.createWithCategory("Page_quark_video", "resolution_auto_tips",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "resolution_auto_tips"), "video");

            StatEvent resolutionAutoStrong = factory.createWithCategory("Page_quark_video", "resolution_auto_strong",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "resolution_auto_strong"), "video");

            StatEvent resolutionAutoStrongClose = factory.createWithCategory("Page_quark_video",
                    "resolution_auto_strong_close",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "resolution_auto_strong_close"), "video");

            StatEvent resolutionAutoStrongPay = factory.createWithCategory("Page_quark_video",
                    "resolution_auto_strong_pay",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "resolution_auto_strong_pay"), "video");

            StatEvent resolutionAutoStrongDefault = factory.createWithCategory("Page_quark_video",
                    "resolution_auto_strong_default",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "resolution_auto_strong_default"), "video");

            StatEvent resolutionAutoWeak = factory.createWithCategory("Page_quark_video", "resolution_auto_weak",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "resolution_auto_weak"), "video");

            StatEvent resolutionAutoWeakPay = factory.createWithCategory("Page_quark_video", "resolution_auto_weak_pay",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "resolution_auto_weak_pay"), "video");

            // The pre_cloud_view start and end events share a name and differ only in the spm
            // item.
            StatEvent preCloudViewStart = factory.create("Page_quark_video", "pre_cloud_view",
                    params.buildSpm(VIDEO_PLAYER, "pre_cloud_view", "start"));

            StatEvent preCloudViewEnd = factory.create("Page_quark_video", "pre_cloud_view",
                    params.buildSpm(VIDEO_PLAYER, "pre_cloud_view", "end"));

            StatEvent speedupEntry = factory.create("Page_quark_video", "speedup_entry",
                    params.buildSpm(VIDEO_PLAYER, "speedup", "entry"));

            StatEvent speedupIntro = factory.create("Page_quark_video", "speedup_intro",
                    params.buildSpm(VIDEO_PLAYER, "speedup", "intro"));

            StatEvent speedupGuide = factory.create("Page_quark_video", "speedup_guide",
                    params.buildSpm(VIDEO_PLAYER, "speedup", "guide"));

            StatEvent speedupCancel = factory.create("Page_quark_video", "speedup_cancel",
                    params.buildSpm(VIDEO_PLAYER, "speedup", "cancel"));

            StatEvent speedupOver = factory.create("Page_quark_video", "speedup_over",
                    params.buildSpm(VIDEO_PLAYER, "speedup", "over"));

            StatEvent prePlay = factory.createWithCategory("Page_quark_video", "pre_play",
                    params.buildSpm(VIDEO_PLAYER, "pre_play", "icon"), "video");

            StatEvent speedupCloudInfo = factory.create("Page_quark_video", "speedup_cloudinfo",
                    params.buildSpm(VIDEO_PLAYER, "speedup", "predict"));

            StatEvent discountGuide = factory.create("Page_quark_video", "discount_guide",
                    params.buildSpm(VIDEO_PLAYER, "discount", "guide"));

            StatEvent hashInfo = factory.create("Page_quark_video", "hash_info",
                    params.buildSpm(VIDEO_PLAYER, "hash", "info"));

            StatEvent watermarkRmDetectStart = factory.createWithCategory("Page_quark_video",
                    "watermark_rm_detect_start",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_detect_start"), "video");

            StatEvent watermarkRmDetectResult = factory.createWithCategory("Page_quark_video",
                    "watermark_rm_detect_result",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_detect_result"), "video");

            StatEvent watermarkRmDetectTips = factory.createWithCategory("Page_quark_video",
                    "watermark_rm_detect_tips",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_detect_tips"), "video");

            StatEvent watermarkRmDetectTipsClick = factory.createWithCategory("Page_quark_video",
                    "watermark_rm_detect_tips_click",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_detect_tips_click"), "video");

            StatEvent watermarkRmDetectTipsClose = factory.createWithCategory("Page_quark_video",
                    "watermark_rm_detect_tips_close",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_detect_tips_close"), "video");

            StatEvent watermarkRmSavetoGuide = factory.createWithCategory("Page_quark_video",
                    "watermark_rm_saveto_guide",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_saveto_guide"), "video");

            StatEvent watermarkRmSavetoGuideClick = factory.createWithCategory("Page_quark_video",
                    "watermark_rm_saveto_guide_click",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_saveto_guide_click"), "video");

            StatEvent watermarkRmItemActionClick = factory.createWithCategory("Page_quark_video",
                    "watermark_rm_item_action_click",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_item_action_click"), "video");

            StatEvent watermarkRmTime = factory.createWithCategory("Page_quark_video", "watermark_rm_time",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "watermark_rm_time"), "video");

            StatEvent videotoolResetWatermark = factory.createWithCategory("Page_quark_video",
                    "videotool_reset_watermark",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "videotool_reset_watermark"), "video");

            StatEvent soUpgradeDetail = INSTANCE.buildKey("so_upgrade", "detail");

            StatEvent blockDisplay = INSTANCE.buildKey("block", "display");

            StatEvent blockClick = INSTANCE.buildKey("block", "click");

            saveTips = INSTANCE.buildKey("save", "tips");

            saveIntro = INSTANCE.buildKey("save", "intro");

            saveDialog = INSTANCE.buildKey("save", "dialog");

            functionSave = factory.createWithCategory("Page_quark_video", "function_save",
                    params.buildSpm("share_detail", "function", "save"), "clouddrive");

            saveResult = factory.createWithCategory("Page_quark_video", "save_result",
                    params.buildSpm("share_detail", "function", "save"), "clouddrive");

            videotoolMovieHeaderGuide = INSTANCE.buildKey("videotool", "movie_header_guide");

            videotoolMovieHeaderEntry = INSTANCE.buildKey("videotool", "movie_header_entry");

            videotoolMovieHeaderPanel = INSTANCE.buildKey("videotool", "movie_header_panel");

            guideSlide = INSTANCE.buildKey("guide", "slide");

            guidePortraitClick = INSTANCE.buildKey("guide", "portrait_click");

            guideSlideNew = INSTANCE.buildKey("guide", "slide_new");

            guideBubble = INSTANCE.buildKey("guide", "bubble");

            videotoolMovieHeaderPanelSet = INSTANCE.buildKey("videotool", "movie_header_panel_set");

            videotoolMovieHeaderPanelClose = INSTANCE.buildKey("videotool", "movie_header_panel_close");

            videotoolMovieHeaderPreviewT = factory.createWithCategory("Page_quark_video",
                    "videotool_movie_header_preview_t", params.buildSpm(VIDEO_PLAYER, "0", "0"), "video");

            videotoolMovieHeaderJumpHead = factory.createWithCategory("Page_quark_video",
                    "videotool_movie_header_jump_head", params.buildSpm(VIDEO_PLAYER, "0", "0"), "video");

            videotoolMovieHeaderJumpTail = factory.createWithCategory("Page_quark_video",
                    "videotool_movie_header_jump_tail", params.buildSpm(VIDEO_PLAYER, "0", "0"), "video");

            videotoolAi = INSTANCE.buildKey("videotool", "ai");

            // Key "video_start" and subKey "apollo_str_cms_update" give the name
            // "video_start_apollo_str_cms_update".
            StatEvent videoStart = INSTANCE.buildKey("video_start", "apollo_str_cms_update");

            // From here the static block assigns the private and public non-final fields behind
            // the getters, mostly with buildKey.
            videoSeekStart = INSTANCE.buildKey("video", "seek_start");

            videoSeekEnd = INSTANCE.buildKey("video", "seek_end");

            subtitleSetting = INSTANCE.buildKey("subtitle", "setting");

            subtitleSettingPanel = INSTANCE.buildKey("subtitle", "setting_panel");

            subtitleSettingReset = INSTANCE.buildKey("subtitle", "setting_reset");

            subtitleSettingTime = INSTANCE.buildKey("subtitle", "setting_time");

            subtitleSettingPosition = INSTANCE.buildKey("subtitle", "setting_position");

            subtitleSettingAlpha = INSTANCE.buildKey("subtitle", "setting_alpha");

            subtitleSettingSize = INSTANCE.buildKey("subtitle", "setting_size");

            subtitleSettingColour = INSTANCE.buildKey("subtitle", "setting_colour");

            subtitlePlayTime = INSTANCE.buildKey("subtitle", "play_time");

            addListToast = INSTANCE.buildKey("add_list", "toast");

            downloadConfirm = INSTANCE.buildKey("download", "confirm");

            downloadPanel = INSTANCE.buildKey("download", "panel");

            videotoolDownloadVideo = INSTANCE.buildKey("videotool", "download");

            // buildKey("switch", "same_source") would name this event "switch_same_source". The
            // name "video_play_switch_same_source" is therefore passed explicitly, with category
            // "video".
            videoPlaySwitchSameSource = factory.createWithCategory("Page_quark_video", "video_play_switch_same_source",
                    params.buildSpm(VIDEO_PLAYER, "switch", "same_source"), "video");

            videotoolPlayingMode = INSTANCE.buildKey("videotool", "playing_mode");

            videotoolLongSpeed = INSTANCE.buildKey("videotool", "long_speed");

            videotoolStepLength = INSTANCE.buildKey("videotool", "step_length");

            videotoolStepLengthPanel = INSTANCE.buildKey("videotool", "step_length_panel");

            videotoolPausePlayback = INSTANCE.buildKey("videotool", "pause_playback");

            videotoolPausePlaybackPanel = INSTANCE.buildKey("videotool", "pause_playback_panel");

            videotoolSlideUpdown = INSTANCE.buildKey("videotool", "slide_updown");

            videotoolSlideUpdownChange = factory.createWithCategory("Page_quark_video", "videotool_slide_updown_change",
                    params.buildSpm(VIDEO_PLAYER, "videotool", "slide_updown_change"), "video");

            videotoolSlideUpdownPanel = INSTANCE.buildKey("videotool", "slide_updown_panel");

            videotoolSetUp = INSTANCE.buildKey("videotool", "set_up");

            videotoolSetUpPanel = INSTANCE.buildKey("videotool", "set_up_panel");

            videotoolFullscreenSwitch = INSTANCE.buildKey("videotool", "fullscreen_switch");

            videotoolResumeLastPlay = INSTANCE.buildKey("videotool", "resume_last_play");

            videotoolColourWeakness = INSTANCE.buildKey("videotool", "colour_weakness");

            videotoolColourWeaknessPanel = INSTANCE.buildKey("videotool", "colour_weakness_panel");

            videotoolFeedbackEntry = INSTANCE.buildKey("videotool", "feedback_entry");

            videotoolPortraitMoreClose = INSTANCE.buildKey("videotool", "portrait_more_close");

            videotoolAppOutMandate = INSTANCE.buildKey("videotool", "app_out_mandate");

            toastWifiOff = INSTANCE.buildKey("toast", "wifi_off");

            toastSvipQuality = INSTANCE.buildKey("toast", "svip_quality");

            toastQualityAi = INSTANCE.buildKey("toast", "quality_ai");

            toastQualityDolby = INSTANCE.buildKey("toast", "quality_dolby");

            videotoolAudioSecond = INSTANCE.buildKey("videotool", "audio");

            videotoolTimer = INSTANCE.buildKey("videotool", "timer");

            videotoolTimerPanel = INSTANCE.buildKey("videotool", "timer_panel");

            videotoolTimerCustomPanel = INSTANCE.buildKey("videotool", "timer_custom_panel");

            toastTimerOn = INSTANCE.buildKey("toast", "timer_on");

            videotoolTimerCustomConfirm = INSTANCE.buildKey("videotool", "timer_custom_confirm");

            videotoolBackgroundPlay = INSTANCE.buildKey("videotool", "background_play");

            videotoolAutoPip = INSTANCE.buildKey("videotool", "auto_pip");

            videotoolAutoPipOn = INSTANCE.buildKey("videotool", "auto_pip_on");

            timerFinish = INSTANCE.buildKey("timer", "finish");

            backgroundPlayBegin = INSTANCE.buildKey("background_play", "begin");

            // Each notification-bar event uses spm block "noti_bar" with the user action as its
            // item. The mini-player events below use block "miniplayer" in the same way.
            musicNotiBarDisplay = factory.createWithCategory("Page_quark_video", "music_noti_bar_display",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "display"), "video");

            musicNotiBarPause = factory.createWithCategory("Page_quark_video", "music_noti_bar_pause",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "pause"), "video");

            musicNotiBarPlay = factory.createWithCategory("Page_quark_video", "music_noti_bar_play",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "play"), "video");

            musicNotiBarPrevious = factory.createWithCategory("Page_quark_video", "music_noti_bar_previous",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "previous"), "video");

            musicNotiBarNext = factory.createWithCategory("Page_quark_video", "music_noti_bar_next",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "next"), "video");

            musicNotiBarForward = factory.createWithCategory("Page_quark_video", "music_noti_bar_forward",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "forward"), "video");

            musicNotiBarBackward = factory.createWithCategory("Page_quark_video", "music_noti_bar_backward",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "backward"), "video");

            musicNotiBarBackquark = factory.createWithCategory("Page_quark_video", "music_noti_bar_backquark",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "backquark"), "video");

            musicNotiBarSeek = factory.createWithCategory("Page_quark_video", "music_noti_bar_seek",
                    params.buildSpm(VIDEO_PLAYER, "noti_bar", "seek"), "video");

            musicMiniplayerPause = factory.createWithCategory("Page_quark_video", "music_miniplayer_pause",
                    params.buildSpm(VIDEO_PLAYER, "miniplayer", "pause"), "video");

            musicMiniplayerPlay = factory.createWithCategory("Page_quark_video", "music_miniplayer_play",
                    params.buildSpm(VIDEO_PLAYER, "miniplayer", "play"), "video");

            musicMiniplayerChange = factory.createWithCategory("Page_quark_video", "music_miniplayer_change",
                    params.buildSpm(VIDEO_PLAYER, "miniplayer", "change"), "video");

            musicMiniplayerClose = factory.createWithCategory("Page_quark_video", "music_miniplayer_close",
                    params.buildSpm(VIDEO_PLAYER, "miniplayer", "close"), "video");

            // Private and read through getToastBackgroundPlay. The two toast fields assigned after
            // it are public instead.
            toastBackgroundPlay = INSTANCE.buildKey("toast", "background_play");

            toastNextTab = INSTANCE.buildKey("toast", "next_tab");

            toastNextRecommend = INSTANCE.buildKey("toast", "next_recommend");

            // Last assignment in the block. A field added above without an assignment here would
            // stay null despite its @NotNull annotation.
            subtitleAutoDownloadSwitch = INSTANCE.buildKey("subtitle", "auto_download_switch");
        }
    }
}
