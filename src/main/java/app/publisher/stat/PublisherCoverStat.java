/*
 * Reports analytics for the publisher cover selection page through StatAgent: one expose event
 * when the page is shown and click events for the return, photo icon and next step controls. The
 * four StatEvent constants are built once at class load and share the same page name and trailing
 * argument. Each handler first offers the call to the installed ISurgeon and returns early when
 * InstrumentAPI reports support for its key.
 */
package app.publisher.stat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import kotlin.jvm.JvmStatic;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class PublisherCoverStat {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Arguments are the page name, the event name, a value built by StrUtil.concat3 from three
     * parts, and a shared argument; only the event-specific parts differ across the four
     * constants.
     */
    private static final StatEvent pageExposeEvent =
            StatEvent.ofWithArg(
                    "Page_home_publisher_cover_selection",
                    "page_expose",
                    StrUtil.concat3("publisher_cover_selection", "page", "expose"),
                    "ai_mobile_pic");

    private static final StatEvent returnClickEvent =
            StatEvent.ofWithArg(
                    "Page_home_publisher_cover_selection",
                    "return_click",
                    StrUtil.concat3("publisher_cover_selection", "return", "click"),
                    "ai_mobile_pic");

    private static final StatEvent photoIconClickEvent =
            StatEvent.ofWithArg(
                    "Page_home_publisher_cover_selection",
                    "photo_icon_click",
                    StrUtil.concat3("publisher_cover_selection", "photo_icon", "click"),
                    "ai_mobile_pic");

    private static final StatEvent nextStepIconClickEvent =
            StatEvent.ofWithArg(
                    "Page_home_publisher_cover_selection",
                    "next_step_icon_click",
                    StrUtil.concat3("publisher_cover_selection", "next_step_icon", "click"),
                    "ai_mobile_pic");

    @JvmStatic
    public static final void onReturnClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[0]);
            return;
        }
        // Each handler sends an empty, freshly created parameter map, so no extra fields are
        // attached to the event.
        HashMap<String, String> map = new HashMap<>();
        StatAgent.statClick(returnClickEvent, map);
    }

    @JvmStatic
    public static final void onNextStepClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[0]);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        StatAgent.statClick(nextStepIconClickEvent, map);
    }

    @JvmStatic
    public static final void onPageExpose() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[0]);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The only handler that uses statExpose rather than statClick.
        StatAgent.statExpose(pageExposeEvent, map);
    }

    @JvmStatic
    public static final void onPhotoIconClick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[0]);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        StatAgent.statClick(photoIconClickEvent, map);
    }
}
