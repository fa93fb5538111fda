/*
 * Stand-in for the download manager of the listen-book (TTS) voice engine's speaker resources.
 * The voice engine and its resource packages are not part of this build, so every requested
 * resource is reported as failed and nothing is downloaded.
 */
package resource;

import java.util.List;

import tts.TtsInfo;
import tts.TtsSegment;

public final class TtsResourceManager {

    private static final TtsResourceManager INSTANCE = new TtsResourceManager();

    private TtsResourceManager() {
    }

    public static TtsResourceManager getInstance() {
        return INSTANCE;
    }

    /** Reports each resource (by its url) as failed: the engine's resources cannot be fetched here. */
    public void downloadSpeakerResources(String speakerId, List<TtsSegment> resources, ResourceDownloadListener listener) {
        if (listener == null || resources == null) {
            return;
        }
        for (TtsSegment resource : resources) {
            listener.onFailed(resource.getUrl(), "voice engine resources are not available");
        }
    }

    /**
     * Reports each engine package (by its id) and each speaker resource (by its url) as failed:
     * neither can be fetched here. Either list may be null.
     */
    public void loadResources(List<TtsInfo> infos, List<TtsSegment> resources, ResourceDownloadListener listener) {
        if (listener == null) {
            return;
        }
        if (infos != null) {
            for (TtsInfo info : infos) {
                listener.onFailure(info.getBookId(), "voice engine packages are not available");
            }
        }
        if (resources != null) {
            for (TtsSegment resource : resources) {
                listener.onFailure(resource.getUrl(), "voice engine resources are not available");
            }
        }
    }
}
