/*
 * Sends one trace at a time for a listening session to TracerService. startTrace makes a new
 * random trace id and sends a start span. report and reportWithParams send spans under that id,
 * each carrying the book, chapter, speaker and audio-type fields set through the setters.
 * reportTrace sends a last span, tracks the trace, then clears the id and every field. When no
 * trace is running, all report calls send nothing.
 */
package listen.trace;

import android.text.TextUtils;

import com.norveza.platform.framework.api.AppAbilityApi;

import app.service.api.TracerService;
import locator.ServiceLocator;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TraceReporter {

    /**
     * A null or empty value means no trace is running; every send method checks this first.
     */
    private String traceId = null;
    private String bookId;
    private String bookType;
    private String chapterId;
    private String speakerId;
    private String audioType;

    private TracerService traceService;

    private TraceReporter() {
        this.traceService = ServiceLocator.getService(TracerService.class);

        // The config value comes back as a string with "1" as its default; a value that does not
        // parse as a double leaves the rate at 1.
        String sampleRateConfig = ServiceLocator.getService(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_online_tts_trace_sample_rate", "1");
        double sampleRate = 1;
        try {
            sampleRate = Double.parseDouble(sampleRateConfig);
        } catch (Exception e) {
            //ignore
        }
        // This runs only once, when the holder class creates the instance, so a later change to
        // the config is not seen by this object.
        traceService.traceDuration("quark_listen_trace2", sampleRate, 600000, 20, 600000);

    }


    /**
     * Builds a new map from the five current fields; a field that is not set goes in as a null
     * value.
     */
    private Map<String, String> buildCommonParams() {
        Map<String, String> result = new HashMap<>();
        result.put("book_id", bookId);
        result.put("book_type", bookType);
        result.put("chapter_id", chapterId);
        result.put("speaker_id", speakerId);
        result.put("audio_type", audioType);
        return result;
    }

    public static TraceReporter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The order matters: the end span must be sent before reset, because reset clears traceId and
     * reportWithParams would then send nothing. The call does nothing when no trace is running.
     */
    public void reportTrace(String eventId, Map<String, String> extraAttr, int endType, String reason) {
        if (!TextUtils.isEmpty(traceId)) {
            reportWithParams(eventId, extraAttr, endType, reason);
            traceService.trackEvent("quark_listen_trace2", traceId);
            reset();
        }
    }

    public void reset() {
        traceId = null;
        bookId = null;
        bookType = null;
        chapterId = null;
        speakerId = null;
        audioType = null;
    }

    /**
     * Sends a span with end type 1 and no reason.
     */
    public void report(String eventId, Map<String, String> extraAttr) {
        reportWithParams(eventId, extraAttr, 1, null);
    }

    /**
     * Changes the caller's map in place: the common fields are added and overwrite any keys with
     * the same names. A null map is replaced by a new one.
     */
    public void reportWithParams(String eventId, Map<String, String> extraAttr, int endType, String reason) {
        if (!TextUtils.isEmpty(traceId)) {
            if (extraAttr == null) {
                extraAttr = new HashMap<>();
            }
            extraAttr.putAll(buildCommonParams());
            traceService.sendSpan("quark_listen_trace2", traceId, eventId, null, extraAttr, endType,reason);
        }
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    /**
     * These values stay until reset. They are read each time a span is built, so setting them
     * after startTrace still changes later spans.
     */
    public void setBookIds(String bookId, String bookType, String chapterId) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.chapterId = chapterId;

    }

    public void setSpeakerId(String speakerId) {
        this.speakerId = speakerId;
    }

    /**
     * Replaces any running trace id without ending or tracking it. Fields not yet set go into the
     * start span as null.
     */
    public void startTrace(Map<String, String> attr) {
        traceId = UUID.randomUUID().toString();
        if (attr == null) {
            attr = new HashMap<>();
        }
        attr.putAll(buildCommonParams());
        report("listen_start_trace", attr);
    }

    /**
     * The holder class is initialized on the first getInstance call, so the constructor runs once
     * and only when the reporter is first needed.
     */
    private static final class InstanceHolder {
        private static final TraceReporter instance = new TraceReporter();
    }
}
