/*
 * Collects the timing, size and outcome of one page export and upload in public fields, then sends
 * them once as the evmeza_performance custom event.
 */
package app.evmeza.stats;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import spm.ParamBuilder;
import stat.StatEvent;

/**
 *
 * 网页保存耗时打点类
 *
 */
public class EvmeZaPerfReport {
    public static StatEvent performanceEvent = StatEvent.create("Page_external_web", "evmeza_performance",
            ParamBuilder.build("9132271", "0", "0"), "evmeza");

    public String url;
    public String title;
    public boolean pdf = false;
    public boolean split = false;

    /**
     * report 方法 position 字段
     */
    private String position;
    public long exportStartTime = 0;
    /**
     * End times start at -1 and start times at 0, so a stage that was never timed reports a cost
     * of -1.
     */
    public long exportEndTime = -1;
    public long uploadStartTime = 0;
    public long uploadEndTime = -1;
    public long fileSize = 0;
    public boolean success;
    public String message;

    private boolean reported = false;


    public void report(String position) {
        // This guard makes report one-shot per instance; later calls send nothing, even with a
        // different position.
        if (reported) return;
        reported = true;
        this.position = position;

        HashMap<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("title", title);
        map.put("pdf", String.valueOf(pdf));
        map.put("spilt", String.valueOf(split));
        map.put("pos", this.position);
        map.put("export_cost", String.valueOf(exportEndTime - exportStartTime));
        map.put("upload_cost", String.valueOf(uploadEndTime - uploadStartTime));
        // Size is sent in whole kilobytes by integer division, so 1536 bytes becomes 1.
        map.put("size", String.valueOf(fileSize / 1024));
        map.put("success", String.valueOf(success));
        // String.valueOf turns a null message into the text null, while a null url or title goes
        // into the map as a null value.
        map.put("msg", String.valueOf(message));

        StatAgent.trackCustom(19999, EvmeZaPerfReport.performanceEvent, map);
    }

}
