/*
 * Keeps one process-wide map from a biz key to a template string, filled from JSON. loadTemplates
 * reads on a background thread, using the file path of the first CMS data entry when one is set
 * and the bundled asset otherwise, then stores each top-level key in the map. getTemplate reads
 * under the same lock, so a key gives null until loading has stored it. Each method except the
 * constructor first offers its call to the instrumentation surgeon.
 */
package com.alrivik.feature.searchpage.main;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import appcontext.AppContextHolder;
import fileutil.FileSizeFormatter;

public class SearchUBoxTemplateManager {
    /**
     * When InstrumentAPI.support accepts this flag for a method's id, that method returns whatever
     * surgeon$dispatch gives for the id and arguments and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;
    private static SearchUBoxTemplateManager instance;
    /**
     * Guarded by synchronizing on the map itself, because the worker thread writes it while other
     * threads read it.
     */
    private HashMap<String, String> templates = new HashMap<>();
    private SearchUBoxCmsModel cmsConfig = new SearchUBoxCmsModel();
    public static SearchUBoxTemplateManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (SearchUBoxTemplateManager) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        // Created lazily on the first call, which is also when the constructor prepares cmsConfig.
        if (instance == null) {
            instance = new SearchUBoxTemplateManager();
        }
        return instance;
    }

    public String getTemplate(String biz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this, biz});
        }
        synchronized (templates) {
            return templates.get(biz);
        }
    }

    public void loadTemplates() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        ThreadManager.execute(new Runnable() {
            private static transient ISurgeon $surgeonFlag;
            @Override
            public void run() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                // Only the first entry is used. A null or empty list, a null first entry or an
                // empty path all fall through to the asset.
                List<SearchUBoxCmsData> dataList = cmsConfig.getDataList();
                if (dataList != null && !dataList.isEmpty() && dataList.get(0) != null) {
                    SearchUBoxCmsData data = dataList.get(0);
                    if (!TextUtils.isEmpty(data.mFilePath)) {
                        // A set path never reaches the asset, even if reading fails: readFile then
                        // returns an empty string, the JSON parse throws, and the map stays as it
                        // was.
                        parseTemplates(readFile(data.mFilePath));
                        return;
                    }
                }
                // No downloaded template file: fall back to the bundled asset
                String json = readAssetFile("ubox/sug/sug_card.json");
                parseTemplates(json);

            }
        });
    }

    public SearchUBoxTemplateManager() {
        // This runs before any loadTemplates call, whose task reads cmsConfig.getDataList.
        cmsConfig.initData(3, cmsConfig.getDataKey(), false);
    }

    private void parseTemplates(String json) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, json});
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            // Keys are added or overwritten, never removed. If one value fails part way, the keys
            // stored before it stay in the map.
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                synchronized (templates) {
                    templates.put(key, value);
                }
            }
        } catch (Exception err) {
        }
    }

    private String readAssetFile(String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this, path});
        }
        String output = "";
        try {
            AssetManager am = AppContextHolder.getContext().getAssets();
            try (InputStream inputStream = am.open(path);
                 InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                 BufferedReader bufferReader = new BufferedReader(inputStreamReader)) {

                // readLine drops line breaks, so lines are joined with nothing between them. Any
                // failure to open or read leaves the empty output.
                String content = "";
                String line;
                while ((line = bufferReader.readLine()) != null) {
                    content += line;
                }
                output = content;
            }
        } catch (Exception err) {
        }
        return output;
    }

    private String readFile(String path) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this, path});
        }
        String output = "";
        try {
            File file = new File(path);
            // Any exception here, such as a missing file, yields an empty string.
            output = FileSizeFormatter.readFileText(file);
        } catch (Exception err) {
        }
        return output;
    }
}
