/*
 * Turns the edit screen's selected keys and bottom panel keys into AI command tool names, and
 * sends edit-suggestion requests. Keys go from a static ordered list, or from the panel items,
 * through ToolNameMapper's map, and keys with no mapping are dropped. An AICommandAPI is built
 * from the selected names, lazily in getAiCommandApi and afresh on each suggestEdit, which then
 * sends the request. setEntryParams builds the AskAiTracker, and the constructor reads a CMS
 * switch once.
 */
package scan.edit.support;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.scank.feature.aicommand.request.AICommandAPI;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.view.Level2BottomPanel;

import ask.AskAiTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AiCommandController {
    /**
     * Checked at the top of every method and the constructor through InstrumentAPI.support with
     * that member's own id; when it is accepted, the arguments, led by this in instance members,
     * go to surgeon$dispatch and the local body does not run.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Static, so every instance shares the same keys; insertion order is kept and becomes the
     * order of the tool names passed to AICommandAPI.
     */
    private static List<String> selectedKeys = new ArrayList<>();

    static {
        // Added at class load, before any instance exists; with the current map these four give
        // trans2word, extract_text, auto_select and image_translation.
        addSelectedKey("trans2word");
        addSelectedKey("trans2text");
        addSelectedKey("auto_select");
        addSelectedKey("image_translate");
    }

    public static void addSelectedKey(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{key});
        } else if (!TextUtils.isEmpty(key)) {
            if (!selectedKeys.contains(key)) {
                selectedKeys.add(key);
            }

        }
    }

    /**
     * Nothing in this class posts to these two; they are handed out by their getters for other
     * code to read and write.
     */
    private final MutableLiveData<String> commandText = new MutableLiveData<>();
    private final MutableLiveData<Boolean> enabledLiveData = new MutableLiveData<>();

    public MutableLiveData<Boolean> getEnabledLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("10", new Object[]{this});
        } else {
            return this.enabledLiveData;
        }
    }

    public MutableLiveData<String> getCommandLiveData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("9", new Object[]{this});
        } else {
            return this.commandText;
        }
    }

    /**
     * Null until setEntryParams receives a non-null map, so getTrackingEvent can return null; each
     * later call replaces it.
     */
    private AskAiTracker trackingEvent;
    /**
     * Built from the selected tool names at creation time, so keys added afterwards reach it only
     * when suggestEdit rebuilds it.
     */
    private AICommandAPI aiCommandApi;

    public AICommandAPI getAiCommandApi() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (AICommandAPI) surgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            if (this.aiCommandApi == null) {
                ISurgeon initSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(initSurgeon, "2")) {
                    initSurgeon.surgeon$dispatch("2", new Object[]{this});
                } else {
                    this.aiCommandApi = new AICommandAPI(this.getSelectedToolNames());
                }
            }

            return this.aiCommandApi;
        }
    }

    public AskAiTracker getTrackingEvent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (AskAiTracker) surgeon.surgeon$dispatch("11", new Object[]{this});
        } else {
            return this.trackingEvent;
        }
    }

    /**
     * Null until setBottomPanelItems; the caller's list itself is held, so its later changes show
     * up in getPanelToolNames.
     */
    private List<Level2BottomPanel.ItemData> bottomPanelItems;

    public List<String> getPanelToolNames() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (List) surgeon.surgeon$dispatch("8", new Object[]{this});
        } else {
            // A new list on each call, empty when no items were set.
            List toolNames = new ArrayList();
            if (this.bottomPanelItems == null) {
                return toolNames;
            } else {
                Iterator iterator = this.bottomPanelItems.iterator();

                while(true) {
                    Level2BottomPanel.ItemData bottomPanelItem;
                    String toolName;
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return toolNames;
                            }

                            bottomPanelItem = (Level2BottomPanel.ItemData)iterator.next();
                        } while(bottomPanelItem == null);
                    } while(TextUtils.isEmpty(bottomPanelItem.key));

                    // Null items, empty keys and keys with no mapping add nothing; duplicates
                    // stay, so items keyed form and trans2excel yield trans2excel twice.
                    Map<String, String> item = ToolNameMapper.instance.getToolNames();
                    toolName = (String)item.get(bottomPanelItem.key);
                    if (!TextUtils.isEmpty(toolName)) {
                        toolNames.add(toolName);
                    }
                }
            }
        }
    }

    public List<String> getSelectedToolNames() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (List) surgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            List toolNames = new ArrayList();
            // With only the four default keys this returns [trans2word, extract_text, auto_select,
            // image_translation]; a key that ToolNameMapper has no entry for is skipped.
            if (selectedKeys != null && !selectedKeys.isEmpty()) {
                for (String key : selectedKeys) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    String toolName = ToolNameMapper.instance.getToolNames().get(key);
                    if (!TextUtils.isEmpty(toolName)) {
                        toolNames.add(toolName);
                    }
                }
            }
            return toolNames;
        }
    }

    /**
     * A null map is ignored and leaves the tracker as it was. Only entries with a non-empty key
     * and a non-null value are copied. A missing or empty tab_type or sub_tab becomes "unknown",
     * and a missing image_number becomes "0". These three values are read before
     * CyleRioStat.addUserState runs, so anything that call adds to the map does not change them.
     */
    public void setEntryParams(Map<String, String> entryParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, entryParams});
        } else if (entryParams != null) {
            // A fresh copy, so the caller's map is neither passed to CyleRioStat.addUserState nor
            // kept by the tracker.
            Map params = new HashMap();
            Iterator iterator = entryParams.keySet().iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                if (!TextUtils.isEmpty(key) && entryParams.get(key) != null) {
                    params.put(key, entryParams.get(key));
                }
            }

            String tab_type = (String)params.get("tab_type");
            String sub_tab = (String)params.get("sub_tab");
            String image_number = (String)params.get("image_number");
            CyleRioStat.addUserState(params);
            // The tracker gets the same params object that addUserState saw, including anything
            // that call put into it, and replaces any earlier tracker.
            this.trackingEvent = new AskAiTracker(TextUtils.isEmpty(tab_type) ? "unknown" : tab_type, TextUtils.isEmpty(sub_tab) ? "unknown" : sub_tab, TextUtils.isEmpty(image_number) ? "0" : image_number, params);
        }
    }

    public void suggestEdit(String question) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, question});
        } else {
            // 每次都重新创建，以使用最新的工具列表
            ISurgeon initSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(initSurgeon, "2")) {
                initSurgeon.surgeon$dispatch("2", new Object[]{this});
            } else {
                this.aiCommandApi = new AICommandAPI(this.getSelectedToolNames());
            }

            this.getAiCommandApi().requestCommand("paper_edit_suggest", question, "paper_edit_suggest_root");
        }
    }

    /**
     * Fixed at construction; changes to the CMS value afterwards do not reach an existing
     * controller.
     */
    private boolean cmsEnabled;

    public AiCommandController() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // Only the exact string "1" enables the feature; any other returned value leaves it
            // false.
            this.cmsEnabled = "1".equals(CMSService.getInstance().getParamConfig("sk_enable_scandoc_ai_command", ""));
        }
    }

    public boolean isCmsEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            return this.cmsEnabled;
        }
    }

    public void setBottomPanelItems(List<Level2BottomPanel.ItemData> bottomPanelItems) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, bottomPanelItems});
        } else {
            // Stores the reference as given, without copying; null makes getPanelToolNames return
            // an empty list.
            this.bottomPanelItems = bottomPanelItems;
        }
    }
}
