/*
 * Supplies the search page's AI scholarship options from the CMS config
 * "cms_search_page_ai_scholarship_config", and uses built-in JSON lists whenever that config is
 * absent or empty. Every public accessor first calls the inherited load() and then reads the
 * inherited cachedData, so each call works from whatever the base class holds at that moment.
 * Range and library lists are flattened into ListData rows headed by a synthetic "all" row, and
 * their selection flags are reset on each call. resolveParentSelection maps checked library rows
 * back to their parent range through the parentId that getRangeList and getLibraryListByRange
 * stamp onto each library.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.searchpage.cms.AiScholarshipData.ListData;
import com.alrivik.feature.searchpage.cms.AiScholarshipData.RangeList;
import weakref.CollectionUtils;
import util.StringUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AiScholarshipConfig extends AbstractCmsDataListener<AiScholarshipData> {

    /**
     * Private, so instances come only from the holder; the base class is given the data class and
     * the CMS key it listens to.
     */
    private AiScholarshipConfig() {
        super(AiScholarshipData.class, "cms_search_page_ai_scholarship_config");
    }

    /**
     * The holder class is initialised on the first call, so the JVM's class initialisation creates
     * the single instance lazily and once.
     */
    public static AiScholarshipConfig getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static AiScholarshipConfig instance = new AiScholarshipConfig();
    }

    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<AiScholarshipData> multiData, boolean forDynamic) {
        super.onMultiDataChanged(configName, multiData, forDynamic);
    }

    /**
     * Builds a new object each time, so callers may change the returned row freely; its parentId
     * is also "all", which resolveParentSelection recognises.
     */
    private ListData createAllOption() {
        ListData allOption = new ListData();
        allOption.id = "all";
        allOption.title = "全部";
        allOption.parentId = "all";
        return allOption;
    }

    /**
     * funcSwitch：是否开启AI学问功能，未配置时默认开启
     */
    public boolean isFuncSwitchOn() {
        load();
        if (cachedData == null || cachedData.funcSwitch == null) {
            return true;
        }
        // Once the switch is configured, only the exact strings "true" or "1" turn it on; "false",
        // "yes" or "" give false.
        return TextUtils.equals("true", cachedData.funcSwitch)
                || TextUtils.equals("1", cachedData.funcSwitch);
    }

    public List<ListData> getRangeList() {
        load();
        // When CMS has no range list, the built-in default is parsed, which has ranges "cn" and
        // "en" with three libraries each; the result then has seven rows: "all", CSSCI, CSCD,
        // PKUC, SCI, EI, SSCI.
        List<RangeList> rangeList = cachedData != null
                && !CollectionUtils.isEmpty(cachedData.rangeList)
                ? cachedData.rangeList
                : JSON.parseArray(
                        "[{\"disable\":false,\"id\":\"cn\",\"libraryList\":[{\"disable\":false,\"id\":\"CSSCI\",\"selected\":false,\"subtitle\":\"中文社会科学引文索引\",\"title\":\"CSSCI\"},{\"disable\":false,\"id\":\"CSCD\",\"selected\":false,\"subtitle\":\"中文科学引文数据库\",\"title\":\"CSCD\"},{\"disable\":false,\"id\":\"PKUC\",\"selected\":false,\"subtitle\":\"\",\"title\":\"北大核心\"}],\"selected\":false,\"title\":\"中文库\"},{\"disable\":false,\"id\":\"en\",\"libraryList\":[{\"disable\":false,\"id\":\"SCI\",\"selected\":false,\"subtitle\":\"科学引文索引\",\"title\":\"SCI\"},{\"disable\":false,\"id\":\"EI\",\"selected\":false,\"subtitle\":\"工程索引\",\"title\":\"EI\"},{\"disable\":false,\"id\":\"SSCI\",\"selected\":false,\"subtitle\":\"社会科学引文索引\",\"title\":\"SSCI\"}],\"selected\":false,\"title\":\"英文库\"}]",
                        RangeList.class);
        List<ListData> flatRangeList = new ArrayList<>();
        // The "all" row always comes first, ahead of every library.
        flatRangeList.add(createAllOption());
        for (RangeList range : rangeList) {
            if (range != null && !CollectionUtils.isEmpty(range.libraryList)) {
                for (ListData library : range.libraryList) {
                    // The reset and the parentId are written onto the list elements themselves, so
                    // when CMS data is present the cached objects are changed and earlier
                    // selections on them are cleared.
                    library.selected = false;
                    library.disable = false;
                    library.parentId = range.id;
                }
                flatRangeList.addAll(range.libraryList);
            }
        }
        return flatRangeList;
    }

    public List<ListData> getDurationList() {
        load();
        // Falls back to three duration rows with ids in10, in5 and in3 when CMS supplies none.
        List<ListData> durationList = cachedData != null
                && !CollectionUtils.isEmpty(cachedData.durationList)
                ? cachedData.durationList
                : JSON.parseArray(
                        "[{\"disable\":false,\"id\":\"in10\",\"selected\":false,\"title\":\"近10年\"},{\"disable\":false,\"id\":\"in5\",\"selected\":false,\"title\":\"近5年\"},{\"disable\":false,\"id\":\"in3\",\"selected\":false,\"title\":\"近3年\"}]",
                        ListData.class);
        List<ListData> flatDurationList = new ArrayList<>();
        // The "all" row is added only when there is at least one duration; here only selected is
        // reset, and disable keeps its configured value.
        if (!CollectionUtils.isEmpty(durationList)) {
            flatDurationList.add(createAllOption());
            for (ListData duration : durationList) {
                duration.selected = false;
            }
            flatDurationList.addAll(durationList);
        }
        return flatDurationList;
    }

    public boolean hasRangeAndDurationConfig() {
        load();

        // Returns true only when CMS itself supplies both a range list and a duration list; the
        // built-in defaults used by the other getters do not count.
        if (cachedData == null
                || CollectionUtils.isEmpty(cachedData.rangeList)
                || CollectionUtils.isEmpty(cachedData.durationList)) {
            return false;
        }

        return true;
    }

    public List<ListData> getLibraryListByRange(String rangeId) {
        load();
        // The CMS list is used only for a non-empty rangeId; otherwise the built-in list is
        // parsed. For example, rangeId "en" with no CMS data yields "all", SCI, EI and SSCI, each
        // with parentId "en".
        List<RangeList> rangeList = !StringUtils2.isEmpty(rangeId)
                && cachedData != null
                && !CollectionUtils.isEmpty(cachedData.rangeList)
                ? cachedData.rangeList
                : JSON.parseArray(
                        "[{\"disable\":false,\"id\":\"cn\",\"libraryList\":[{\"disable\":false,\"id\":\"CSSCI\",\"selected\":false,\"subtitle\":\"中文社会科学引文索引\",\"title\":\"CSSCI\"},{\"disable\":false,\"id\":\"CSCD\",\"selected\":false,\"subtitle\":\"中文科学引文数据库\",\"title\":\"CSCD\"},{\"disable\":false,\"id\":\"PKUC\",\"selected\":false,\"subtitle\":\"\",\"title\":\"北大核心\"}],\"selected\":false,\"title\":\"中文库\"},{\"disable\":false,\"id\":\"en\",\"libraryList\":[{\"disable\":false,\"id\":\"SCI\",\"selected\":false,\"subtitle\":\"科学引文索引\",\"title\":\"SCI\"},{\"disable\":false,\"id\":\"EI\",\"selected\":false,\"subtitle\":\"工程索引\",\"title\":\"EI\"},{\"disable\":false,\"id\":\"SSCI\",\"selected\":false,\"subtitle\":\"社会科学引文索引\",\"title\":\"SSCI\"}],\"selected\":false,\"title\":\"英文库\"}]",
                        RangeList.class);
        List<ListData> flatLibraryList = new ArrayList<>();
        flatLibraryList.add(createAllOption());
        for (RangeList range : rangeList) {
            // Only the range whose id matches rangeId contributes libraries, so an unknown id
            // leaves just the "all" row.
            if (range != null && StringUtils2.equals(rangeId, range.id) && !CollectionUtils.isEmpty(range.libraryList)) {
                for (ListData library : range.libraryList) {
                    library.selected = false;
                    library.disable = false;
                    library.parentId = range.id;
                }
                flatLibraryList.addAll(range.libraryList);
            }
        }
        return flatLibraryList;
    }

    public String getSubtitle() {
        load();
        // Falls back to a fixed built-in subtitle when CMS has none or gives an empty one.
        if (cachedData != null && !StringUtils2.isEmpty(cachedData.subtitle)) {
            return cachedData.subtitle;
        }
        return "提供学术回答丨学术大纲丨文献引用";
    }

    public List<ListData> getRangeOptions() {
        load();
        // Here the range rows themselves, not their libraries, follow the "all" row; RangeList
        // entries are added as ListData. When CMS ranges are present, the fallback is not parsed.
        if (cachedData != null && !CollectionUtils.isEmpty(cachedData.rangeList)) {
            List<ListData> rangeOptions = new ArrayList<>();
            rangeOptions.add(createAllOption());
            for (RangeList range : cachedData.rangeList) {
                if (range != null) {
                    range.selected = false;
                    rangeOptions.add(range);
                }
            }
            return rangeOptions;
        }

        // The default gives "all" followed by the "cn" and "en" ranges; null comes back when this
        // parse gives an empty result.
        List<RangeList> rangeList = JSON.parseArray(
                "[{\"disable\":false,\"id\":\"cn\",\"libraryList\":[{\"disable\":false,\"id\":\"CSSCI\",\"selected\":false,\"subtitle\":\"中文社会科学引文索引\",\"title\":\"CSSCI\"},{\"disable\":false,\"id\":\"CSCD\",\"selected\":false,\"subtitle\":\"中文科学引文数据库\",\"title\":\"CSCD\"},{\"disable\":false,\"id\":\"PKUC\",\"selected\":false,\"subtitle\":\"\",\"title\":\"北大核心\"}],\"selected\":false,\"title\":\"中文库\"},{\"disable\":false,\"id\":\"en\",\"libraryList\":[{\"disable\":false,\"id\":\"SCI\",\"selected\":false,\"subtitle\":\"科学引文索引\",\"title\":\"SCI\"},{\"disable\":false,\"id\":\"EI\",\"selected\":false,\"subtitle\":\"工程索引\",\"title\":\"EI\"},{\"disable\":false,\"id\":\"SSCI\",\"selected\":false,\"subtitle\":\"社会科学引文索引\",\"title\":\"SSCI\"}],\"selected\":false,\"title\":\"英文库\"}]",
                RangeList.class);
        if (CollectionUtils.isEmpty(rangeList)) {
            return null;
        }

        List<ListData> rangeOptions = new ArrayList<>();
        rangeOptions.add(createAllOption());
        for (RangeList range : rangeList) {
            if (range != null) {
                range.selected = false;
                rangeOptions.add(range);
            }
        }
        return rangeOptions;
    }

    /**
     * 选中项的父级唯一时返回该父级，分属多个父级时返回“全部”
     */
    public ListData resolveParentSelection(List<ListData> checkedItems) {
        load();
        // Returns null when nothing is checked or no range options exist; getRangeOptions is
        // called only for this check, but it still resets selected on the range rows.
        if (CollectionUtils.isEmpty(checkedItems) || CollectionUtils.isEmpty(getRangeOptions())) {
            return null;
        }

        // Collects distinct parent ids; null items and items without a parentId are skipped, so
        // when none of them has one the method falls through to null.
        Set<String> layer2ParentIds = new HashSet<>();
        for (ListData item : checkedItems) {
            if (item != null && StringUtils2.isNotEmpty(item.parentId)) {
                layer2ParentIds.add(item.parentId);
            }
        }

        // For example, two checked rows with parentId "cn" give a one-element set and the "cn"
        // range is returned, while rows from "cn" and "en" give two ids and a fresh "all" row.
        if (layer2ParentIds.size() == 1 && layer2ParentIds.iterator().hasNext()) {
            String parentId = layer2ParentIds.iterator().next();
            // Checked "all" rows carry parentId "all", which maps to a fresh "all" row instead of
            // a range lookup.
            if ("all".equals(parentId)) {
                return createAllOption();
            }
            load();
            // Looks up the parent in the CMS ranges when present and otherwise in the built-in
            // list; returns null when no range has that id.
            List<RangeList> rangeList = cachedData != null
                    && !StringUtils2.isEmpty(parentId)
                    && !CollectionUtils.isEmpty(cachedData.rangeList)
                    ? cachedData.rangeList
                    : JSON.parseArray(
                            "[{\"disable\":false,\"id\":\"cn\",\"libraryList\":[{\"disable\":false,\"id\":\"CSSCI\",\"selected\":false,\"subtitle\":\"中文社会科学引文索引\",\"title\":\"CSSCI\"},{\"disable\":false,\"id\":\"CSCD\",\"selected\":false,\"subtitle\":\"中文科学引文数据库\",\"title\":\"CSCD\"},{\"disable\":false,\"id\":\"PKUC\",\"selected\":false,\"subtitle\":\"\",\"title\":\"北大核心\"}],\"selected\":false,\"title\":\"中文库\"},{\"disable\":false,\"id\":\"en\",\"libraryList\":[{\"disable\":false,\"id\":\"SCI\",\"selected\":false,\"subtitle\":\"科学引文索引\",\"title\":\"SCI\"},{\"disable\":false,\"id\":\"EI\",\"selected\":false,\"subtitle\":\"工程索引\",\"title\":\"EI\"},{\"disable\":false,\"id\":\"SSCI\",\"selected\":false,\"subtitle\":\"社会科学引文索引\",\"title\":\"SSCI\"}],\"selected\":false,\"title\":\"英文库\"}]",
                            RangeList.class);
            for (RangeList range : rangeList) {
                if (range != null && StringUtils2.equals(parentId, range.id)) {
                    return range;
                }
            }
            return null;
        } else if (layer2ParentIds.size() > 1) {
            return createAllOption();
        }

        return null;
    }
}
