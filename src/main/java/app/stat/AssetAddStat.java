package app.stat;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The stat of a file added to the user's assets from the export panel: the added record's ids,
 * title and source, the tags and check state of the panel, and the member type.
 */
public final class AssetAddStat {

    private AssetAddStat() {
    }

    /** The parameters of one add; each setter fills its key, put adds any other. */
    public static final class Params extends HashMap<String, String> {

        public void setFid(String fid) {
            put("fid", fid);
        }

        public void setLocalFid(String localFid) {
            put("local_fid", localFid);
        }

        public void setCommonIndex(String commonIndex) {
            put("common_index", commonIndex);
        }

        public void setParentId(String parentId) {
            put("parent_id", parentId);
        }

        public void setTitle(String title) {
            put("title", title);
        }

        public void setFrom(String from) {
            put("from", from);
        }

        public void setBizName(String bizName) {
            put("biz_name", bizName);
        }

        public void setChecked(boolean checked) {
            put("checked", checked ? "1" : "0");
        }

        public void setCheckedDefault(boolean checked) {
            put("checked_default", checked ? "1" : "0");
        }

        public void setTags(String tags) {
            put("tags", tags);
        }

        public void setNewTask(String newTask) {
            put("new_task", newTask);
        }

        public void setStatFlag(String statFlag) {
            put("stat_flag", statFlag);
        }

        public void setAuto(boolean auto) {
            put("auto", auto ? "1" : "0");
        }

        public void setExtra(String extra) {
            put("extra", extra);
        }

        public void setMemberType(String memberType) {
            put("member_type", memberType);
        }
    }

    public static void report(Params params) {
        StatEvent event = StatEvent.ofBasic("page_visual_result", "asset_add",
                StrUtil.concat4("visual", "result", "asset", "add"));
        StatAgent.statCustom(event, params);
    }
}
