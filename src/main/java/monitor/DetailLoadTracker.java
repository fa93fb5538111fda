package monitor;

import com.norveza.controller.network.data.HttpResult;

import app.monitor.PerformanceMonitor;
import h00.SessionFactory;

/**
 * Load timing of a circle's detail page: from the request to its answer (t1) and to the first
 * layout of the rendered page (t2), with the circle and section; reported once per load.
 */
public class DetailLoadTracker {
    private static final String EVENT = "page_circle_detail_request";

    private PerformanceMonitor monitor;
    private String circleId;
    private int sectionMode;
    private String sectionId;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setSection(int sectionMode, String sectionId) {
        this.sectionMode = sectionMode;
        this.sectionId = sectionId;
    }

    public void onRequestStart() {
        monitor = SessionFactory.create(EVENT);
        monitor.addParam("circle_id", circleId);
        monitor.addParam("section_mode", String.valueOf(sectionMode));
        monitor.addParam("section_id", sectionId);
        monitor.start();
    }

    public void onRequestResult(HttpResult<?> result) {
        if (monitor != null) {
            monitor.setResultStatus(result);
            monitor.markT1();
        }
    }

    public void onRenderFinished() {
        PerformanceMonitor current = monitor;
        if (current != null) {
            monitor = null;
            current.markT2();
            current.report();
        }
    }
}
