/*
 * Click handler for a video analysis card that does nothing when the card data has no url. With a
 * url, it looks up a cached direct response by the data's zhiDayeId. On a hit it stores the first
 * question's content as the holder's pending id, dispatches video card JSON built from the
 * response to the office manager, and reports the click with the response's result value. On a
 * miss it opens the url as a link with scene "single_video" and reports the click with an empty
 * result.
 */
package com.alrivik.chat_native.contentview.markdown.card;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.qc.net.task.session.model.GetVideoDirectResponse;
import com.bririlin.qc.net.task.session.model.VideoDirectData;
import com.bririlin.qc.net.task.session.model.VideoDirectResult;
import com.alrivik.chat_native.contentview.markdown.VideoDirectResponseCache;
import com.alrivik.chat_native.contentview.markdown.card.model.VideoSimpleAnalysisData;
import com.alrivik.chat_native.contentview.utils.ChatFileUtil;
import com.alrivik.chat_native.contentview.utils.VideoCardJsonBuilder;
import com.alrivik.chat_native.report.ChatResultCardReporter;

import app.bridge2.AiOfficeManagerProvider;
import listener.SafeClickListener;
import app.chat.model.QcQuestion;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class VideoAnalysisClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final VideoSimpleAnalysisData data;
    final VideoCardHolder holder;
    final VideoAnalysisCard host;

    VideoAnalysisClickListener(VideoSimpleAnalysisData analysisData, VideoCardHolder holder, VideoAnalysisCard host) {
        this.data = analysisData;
        this.holder = holder;
        this.host = host;
    }

    @Override
    protected void onSafeClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        String chatResult;
        String requestId;
        QcQuestion question;
        VideoSimpleAnalysisData analysisData = data;
        String url = analysisData.getUrl();
        // A null url skips both paths, so nothing is opened and nothing is reported.
        if (url != null) {
            VideoDirectResponseCache instance = VideoDirectResponseCache.INSTANCE;
            String zhiDayeId = analysisData.getZhiDayeId();
            // A null zhiDayeId is replaced with "" before the cache lookup and again before each
            // report.
            if (zhiDayeId == null) {
                zhiDayeId = "";
            }
            GetVideoDirectResponse directResponse = instance.getResponse(zhiDayeId);
            VideoCardHolder videoCardHolder = holder;
            VideoAnalysisCard videoAnalysisCard = host;
            // On a hit the JSON path runs and returns early. The link path below runs only on a
            // miss.
            if (directResponse != null) {
                List<QcQuestion> list = videoCardHolder.getBlockHandler().getMessageViewModel().getChatQA().getData().getQuestions();
                // Null when the question list is null or empty, or when its first entry is null.
                // For example, questions [q1, q2] give q1's content.
                String pendingId = (list == null || (question = CollectionsKt.getOrNull(list, 0)) == null) ? null : question.getContent();
                // Set before the JSON is built, because the builder receives the value read back
                // through getPendingId.
                videoCardHolder.setPendingId(pendingId);
                AiOfficeManagerProvider.INSTANCE.getManager().dispatchJson(VideoCardJsonBuilder.INSTANCE.buildVideoCardJson(directResponse, videoCardHolder.getPendingId()));
                ChatResultCardReporter resultCardReporter = videoCardHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter();
                requestId = videoCardHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId();
                String url2 = analysisData.getUrl();
                // Each report argument falls back to "" when the data's url, duration or zhiDayeId
                // is null.
                String videoUrl = url2 == null ? "" : url2;
                String duration = analysisData.getDuration();
                String durationText = duration == null ? "" : duration;
                String zhiDayeId2 = analysisData.getZhiDayeId();
                zhiDayeId = zhiDayeId2 == null ? "" : zhiDayeId2;
                VideoDirectData response = directResponse.getData();
                VideoDirectResult pristine = response != null ? response.getResult() : null;
                // Falls back to "" when the response data, its result, or the result's value is
                // null.
                chatResult = pristine != null ? pristine.getValue() : null;
                if (chatResult == null) {
                    chatResult = "";
                }
                VideoSimpleAnalysisData cardData = videoAnalysisCard.getAnalysisData();
                // The second argument is 0 on both paths. The track info comes from the host
                // card's analysis data at click time and is null when that data is null.
                resultCardReporter.reportVideoClick(requestId, 0, videoUrl, durationText, zhiDayeId, chatResult, cardData != null ? cardData.getTrackInfo() : null);
                return;
            }
            // The third argument is left to its default: external when the url is not a web url.
            ChatFileUtil.INSTANCE.openLink(url, "single_video");
            ChatResultCardReporter resultCardReporter2 = videoCardHolder.getBlockHandler().getMessageViewModel().getChatContext().getResultCardReporter();
            requestId = videoCardHolder.getBlockHandler().getMessageViewModel().getChatQA().getQaUiState().getRequestId();
            String url3 = analysisData.getUrl();
            // On this path chatResult holds the url that is reported as the video url, not a
            // result.
            chatResult = url3 == null ? "" : url3;
            String duration2 = analysisData.getDuration();
            String durationText = duration2 == null ? "" : duration2;
            String zhiDayeId3 = analysisData.getZhiDayeId();
            zhiDayeId = zhiDayeId3 == null ? "" : zhiDayeId3;
            VideoSimpleAnalysisData cardData2 = videoAnalysisCard.getAnalysisData();
            // The result argument is empty here because no cached response exists.
            resultCardReporter2.reportVideoClick(requestId, 0, chatResult, durationText, zhiDayeId, "", cardData2 != null ? cardData2.getTrackInfo() : null);
        }
    }
}
