/*
 * Reports statistics for the AI picture expand and definition screens. Each public method first
 * asks the hook whether it supports that method's own id; if so, the arguments go to the hook in
 * order and the local logic is skipped. Otherwise buildBaseParams creates a fresh map holding
 * fp_from, the method adds its own entries, and buildPageInfo wraps them in a StatEvent that goes
 * to StatAgent exposure or click. sendPageView instead tracks the page show and sets page
 * properties. isExpand chooses between expand and definition names throughout.
 */
package mellazo.jump;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.PageShowTracker;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.PageInfo;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public class MellaZoStats {

    private static transient ISurgeon $surgeonFlag;

    /**
     * The second StatEvent argument is whatever the caller passes as pageSpm, and the senders
     * below pass an event name there, such as "generate_click". isExpand picks both the first
     * argument and the prefix handed to StrUtil.concat3 together with the two control parts.
     */
    public static StatEvent buildPageInfo(boolean isExpand, String pageSpm, String ctrlPart1, String ctrlPart2, Map<String, String> params) {
        ISurgeon issurgeon = $surgeonFlag;
        if (InstrumentAPI.support(issurgeon, "8")) {
            return (StatEvent) issurgeon.surgeon$dispatch("8", new Object[]{isExpand, pageSpm, ctrlPart1, ctrlPart2, params});
        }
        return new StatEvent(isExpand ? "page_ai_pic_expand" : "page_ai_pic_definition",
                pageSpm,
                StrUtil.concat3(isExpand ? "ai_pic_expand" : "ai_pic_definition", ctrlPart1, ctrlPart2),
                "ai_mobile_pic",
                params);
    }

    /**
     * Returns a new HashMap on every call, so each caller can add entries without affecting the
     * others; fp_from carries the caller's pageSpm.
     */
    @NonNull
    private static Map<String, String> buildBaseParams(String pageSpm) {
        ISurgeon issurgeon = $surgeonFlag;
        if (InstrumentAPI.support(issurgeon, "1")) {
            return (Map) issurgeon.surgeon$dispatch("1", new Object[]{pageSpm});
        }
        Map<String, String> params = new HashMap<>();
        params.put("fp_from", pageSpm);
        return params;
    }

    public static void sendPageView(PageInfo pageInfo, boolean isExpand, String pageSpm) {
        ISurgeon issurgeon = $surgeonFlag;
        if (InstrumentAPI.support(issurgeon, "2")) {
            issurgeon.surgeon$dispatch("2", new Object[]{pageInfo, isExpand, pageSpm});
            return;
        }
        // The page show is tracked with false before the properties are set; the property map
        // holds fp_from, arg1 and ev_ct.
        PageShowTracker.trackPageShow(pageInfo, false);
        Map<String, String> params = buildBaseParams(pageSpm);
        params.put("arg1", "page_ai_pic_definition_pageview");
        params.put("ev_ct", "ai_mobile_pic");
        StatAgent.setPageProperties(pageInfo, params);
    }

    public static void sendExpose(boolean isExpand, String pageSpm) {
        ISurgeon issurgeon = $surgeonFlag;
        if (InstrumentAPI.support(issurgeon, "3")) {
            issurgeon.surgeon$dispatch("3", new Object[]{isExpand, pageSpm});
            return;
        }
        // The expose event name goes into the pageSpm slot of buildPageInfo, while the caller's
        // pageSpm ends up in fp_from; both control parts are "0".
        StatEvent event = buildPageInfo(isExpand, isExpand ? "page_ai_pic_expand_expose" : "page_ai_pic_definition_expose", "0", "0", buildBaseParams(pageSpm));
        StatAgent.exposure(event);
    }

    public static void sendPictureExpose(boolean isExpand, String pageSpm, String picFrom, int picWidth, int picHeight) {
        ISurgeon issurgeon = $surgeonFlag;
        if (InstrumentAPI.support(issurgeon, "4")) {
            issurgeon.surgeon$dispatch("4", new Object[]{isExpand, pageSpm, picFrom, picWidth, picHeight});
            return;
        }
        Map<String, String> params = buildBaseParams(pageSpm);
        params.put("pic_from", picFrom);
        // Width and height are joined with an asterisk, so 1080 and 1920 give "1080*1920".
        params.put("original_resolution", picWidth + "*" + picHeight);

        StatEvent event = buildPageInfo(isExpand, isExpand ? "page_ai_pic_expand_picture_expose" : "page_ai_pic_definition_picture_expose", "picture", "expose", params);
        StatAgent.exposure(event);
    }

    public static void sendGenerateClick(boolean isExpand, String pageSpm, String sizeId, String definitionId, String originResolution) {
        ISurgeon issurgeon = $surgeonFlag;
        if (InstrumentAPI.support(issurgeon, "5")) {
            issurgeon.surgeon$dispatch("5", new Object[]{isExpand, pageSpm, sizeId, definitionId, originResolution});
            return;
        }
        Map<String, String> params = buildBaseParams(pageSpm);
        // Expand mode records size_id and original_resolution and ignores definitionId; definition
        // mode records only definition_id, ignoring sizeId and originResolution.
        if (isExpand) {
            params.put("size_id", sizeId);
            params.put("original_resolution", originResolution);
        } else {
            params.put("definition_id", definitionId);
        }

        StatAgent.click(buildPageInfo(isExpand, "generate_click", "generate", "click", params));
    }

    public static void sendDefinitionClick(boolean isExpand, String pageSpm, String definitionId) {
        ISurgeon issurgeon = $surgeonFlag;
        if (InstrumentAPI.support(issurgeon, "6")) {
            issurgeon.surgeon$dispatch("6", new Object[]{isExpand, pageSpm, definitionId});
            return;
        }
        Map<String, String> params = buildBaseParams(pageSpm);
        params.put("definition_id", definitionId);

        // The event name is fixed, so the two screens are told apart only by isExpand inside
        // buildPageInfo.
        StatAgent.click(buildPageInfo(isExpand, "definition_click", "definition", "click", params));
    }

    public static void sendSizeClick(boolean isExpand, String pageSpm, String sizeId) {
        ISurgeon issurgeon = $surgeonFlag;
        if (InstrumentAPI.support(issurgeon, "7")) {
            issurgeon.surgeon$dispatch("7", new Object[]{isExpand, pageSpm, sizeId});
            return;
        }
        Map<String, String> params = buildBaseParams(pageSpm);
        params.put("size_id", sizeId);

        // As with definition clicks, the screen is told apart only through isExpand.
        StatAgent.click(buildPageInfo(isExpand, "size_click", "size", "click", params));
    }
}
