/*
 * Runs the search bar of the search page. It wires a SearchEditor's text field to itself and turns
 * typed or submitted queries into a SearchAction, which it sends over MessageBus or hands to the
 * page presenter. It also builds attachment items (images and documents) from JSON file lists or
 * album picks, and marks each one with an error type against size and format limits. A query flows
 * from the editor action listener or submitSearch into handleAction, which picks the action,
 * builds stat parameters, and either dispatches at once or first asks DirectSearchManager for a
 * direct link that onDirectLinkResult receives. File parsing runs on a ThreadManager worker, and
 * the resulting lists go back to the editor on the UI thread. Many methods first ask InstrumentAPI
 * whether $surgeonFlag supports their key and, if so, forward the call to surgeon$dispatch instead
 * of running their own body.
 */
package com.alrivik.feature.searchpage.searchbar;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.ExifInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem;
import com.uc.sdk.cms.CMSService;
import com.alrivik.brarelor.component.aimode.AiModalityItem;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.chat.upload.FileType;
import com.alrivik.chat.upload.serivce.UploadSession;
import com.alrivik.chat.upload.serivce.UploadTask;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.qkasr.QkAsrManager;
import com.alrivik.feature.searchpage.aiwrite.AiWriteSearchTool;
import com.alrivik.feature.searchpage.aiwrite.fileupload.cms.AIWriteFileSelectConfig;
import com.alrivik.feature.searchpage.aiwrite.fileupload.cms.AiWriteFileConfigManager;
import com.alrivik.feature.searchpage.cms.AiModelConfigManager;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.SearchPlaceholderManager;
import com.alrivik.feature.searchpage.main.BubbleShowRunnable;
import com.alrivik.feature.searchpage.main.SearchBarActionDelegate;
import com.alrivik.feature.searchpage.main.SearchBarInputDelegate;
import com.alrivik.feature.searchpage.main.SearchBarPresenterDelegate;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.SearchPagePresenter;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.model.SearchAction;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.filepicker.model.ImageSearchSampleConfig;
import com.alrivik.util.ImageCompressor;
import com.alrivik.util.LocationHelper;
import com.alrivik.util.UrlUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ailog.AiLog;
import aisearch.AiModeSearchParam;
import aimode.AiModeSwitch;
import aimodel.AiModelManager;
import aitool2.AiToolRouter;
import album.AlbumItem;
import cms.CmsConfig;
import app.search.direct.DirectSearchManager;
import exif.ExifHelper;
import app.filetype.FileHashUtils;
import fileutil.FileUtil;
import inputstat.InputTracker;
import fv2.KeyValueStore;
import messagebus.MessageBus;
import searchimage.SearchImgState;
import searchinput.InputContentListener;
import searchitem.FileSearchItem;
import imagesearch.ImageSearchItem;
import searchresult.SearchReceiveMsgUtil;
import searchitem.SearchResultItem;
import searchquery.SearchQueryManager;
import app.search.url.SearchUrlBuilder;
import util.StringUtils2;
import albumstat.ClickTracker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the bar as a SearchBarListener and to input content as an InputContentListener. Its
 * mutable state is the four callbacks, the AI write file limits and lastLocation; everything else
 * is read from the editor, the file processor and the singleton managers at call time.
 */
public class SearchBarPresenter implements SearchBarListener, InputContentListener {
    /**
     * Static hook checked at the start of methods. When InstrumentAPI.support returns true for a
     * method's key, the arguments (with this first) go to surgeon$dispatch, the local body is
     * skipped, and any return value is cast from the dispatched result.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Only ever checked for null: setSearchMode passes its flag to AiModelManager only once a
     * non-null listener has been set here.
     */
    private SearchPageListener hostListener;
    /**
     * Cast to SearchBarPresenterDelegate in notifyInputChanged, so any non-null callback stored
     * here must be of that class or a ClassCastException follows.
     */
    private PageCallback pageCallback;
    /**
     * Cast to SearchBarInputDelegate in dispatchAction. Null makes dispatchAction skip the
     * attachment search and go straight to the action switch.
     */
    private ActionHandler actionHandler;
    /**
     * Cast to SearchBarActionDelegate in syncInputText. Null makes syncInputText forward nothing
     * while still reporting its stat.
     */
    private TextCallback textCallback;
    /**
     * AI write limits, read from AiWriteFileConfigManager when the object is created and reread by
     * the change callback the constructor installs. showAboutSearch uses all three in the AI write
     * scene, and parsePhotoItems uses the image item when the current action is AI_WRITE.
     */
    private int maxFileCount = AiWriteFileConfigManager.getInstance().getMaxSelectCount();
    private AIWriteFileSelectConfig.FileConfigItem imageFileConfig = AiWriteFileConfigManager.getInstance().getImageFileConfig();
    private AIWriteFileSelectConfig.FileConfigItem docFileConfig = AiWriteFileConfigManager.getInstance().getDocFileConfig();
    /**
     * Set by parsePhotoItems when a location is read for a camera photo's exif. While it is still
     * null and the exif fix is enabled, refreshLocation and showAboutCards call
     * LocationHelper.setEnabled(false).
     */
    private Location lastLocation = null;
    private final SearchPage searchPage;
    private final SearchEditor searchEditor;
    /**
     * Taken from the editor at construction; it supplies the image and document limits outside the
     * AI write scene, plus the upload toast settings and the page source.
     */
    private final SearchBarFileProcessor fileProcessor;

    /**
     * These four types declare no members; the stored instances are cast to concrete delegate
     * classes at the point of use.
     */
    public interface SearchPageListener {
    }

    public interface PageCallback {
    }

    public interface ActionHandler {
    }

    public interface TextCallback {
    }

    /**
     * Registers this presenter, a text watcher and an editor action listener on the editor first,
     * so edits reach notifyInputChanged and IME actions reach submitSearch. Unless hook key 1 or 2
     * is supported, it then starts an AiWriteCmsRefreshTask on a worker and installs a change
     * callback that rereads all three AI write limit fields together.
     */
    public SearchBarPresenter(@NonNull SearchPage searchPage) {
        this.searchPage = searchPage;
        // The page's search bar must be a SearchEditor, or this cast throws ClassCastException
        // before any listener is attached.
        SearchEditor editor = (SearchEditor) searchPage.getSearchBar();
        this.searchEditor = editor;
        editor.setPresenter(this);
        editor.getEditText().addTextChangedListener(new SearchTextWatcher());
        editor.getEditText().setOnEditorActionListener(new SearchEditorActionListener());
        this.fileProcessor = editor.getFileProcessor();
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "2")) {
                surgeon1.surgeon$dispatch("2", new Object[]{this});
            } else {
                ThreadManager.execute(new AiWriteCmsRefreshTask());
                AiWriteFileConfigManager.getInstance().setChangeCallback(() -> {
                    this.maxFileCount = AiWriteFileConfigManager.getInstance().getMaxSelectCount();
                    this.imageFileConfig = AiWriteFileConfigManager.getInstance().getImageFileConfig();
                    this.docFileConfig = AiWriteFileConfigManager.getInstance().getDocFileConfig();
                });
            }
        }
    }

    /**
     * Makes the one image item the whole attached list, then puts the sample's query into the
     * input with the cursor at its end through setInputText, which also fires the text watcher.
     */
    public static void applySampleItem(SearchBarPresenter presenter, ImageSearchItem imageSearchItem,
            ImageSearchSampleConfig.SampleItem sampleItem) {
        ArrayList list = new ArrayList<>();
        list.add(imageSearchItem);
        presenter.searchEditor.setFileList(list);
        presenter.setInputText(sampleItem.getQuery());
    }

    /**
     * Reads the JSON array stored as a string under file_list and turns each object into an
     * ImageSearchItem or FileSearchItem. An unparsable file_list or an empty array gives an
     * immutable empty list, and null array entries are skipped. Error types are tried in the order
     * 3 (no fid and an empty or unsupported path), 2 (image with no tags or an extension outside
     * formatList), then 1 (size over the limit). Only the first failing check is recorded, and no
     * error type is set when all pass.
     */
    private List<UploadItem> parseFileItems(JSONObject data, long imageMaxSize, long docMaxSize,
            List<String> formatList, boolean statNonLocal) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "47")) {
            return (List) surgeon.surgeon$dispatch("47",
                    new Object[]{this, data, imageMaxSize, docMaxSize, formatList, statNonLocal});
        }
        String fileListStr = data.optString("file_list");
        JSONArray fileArray;
        try {
            // A missing file_list key also fails to parse here and ends in the empty list.
            fileArray = new JSONArray(fileListStr);
        } catch (JSONException e) {
            return Collections.emptyList();
        }
        if (fileArray.length() == 0) {
            return Collections.emptyList();
        }
        ArrayList<UploadItem> result = new ArrayList<>();
        // the size limit is taken from the type of the first file
        long maxSize = 0L;
        for (int i = 0; i < fileArray.length(); i++) {
            JSONObject fileObject = fileArray.optJSONObject(i);
            if (fileObject != null) {
                String filePath = fileObject.optString("filepath");
                String fileId = fileObject.optString("fid");
                String fileType = fileObject.optString("fileType");
                String dataSource = fileObject.optString("data_source");
                long fileSize = fileObject.optLong("filesize");
                boolean isImage = TextUtils.equals(fileType, "image");
                // For example, if the first file is an image with imageMaxSize 5000, a later
                // document of 6000 bytes is flagged 1 even when docMaxSize is larger. A first
                // limit of -1 stays in place and turns the size check off for every item, while a
                // limit of 0 is picked up again from the next item's type.
                if (maxSize == 0L) {
                    maxSize = isImage ? imageMaxSize : docMaxSize;
                }
                String format = fileObject.optString("format");
                String title = fileObject.optString("title");
                SearchResultItem item;
                if (isImage) {
                    // An image counts as local unless its path is a network URL. A document with a
                    // cloud id is always non-local and tagged cloud_alvania; any other document is
                    // local.
                    item = new ImageSearchItem(filePath, !URLUtil.isNetworkUrl(filePath), fileSize, format, title);
                } else if (!TextUtils.isEmpty(fileId)) {
                    item = new FileSearchItem(filePath, false, format, title, fileSize);
                    item.setFileId(fileId);
                    item.setDataSource("cloud_alvania");
                } else {
                    item = new FileSearchItem(filePath, true, format, title, fileSize);
                }
                // The timestamp comes from ClickTracker at parse time, not from the file itself.
                item.setTimestamp(ClickTracker.INSTANCE.getTimestamp());
                // A data_source of shoot becomes camera; any other value, including a missing one,
                // becomes album.
                item.setSourceType(getImageSource(dataSource));
                boolean isImageItem = item instanceof ImageSearchItem;
                if (isImageItem) {
                    // Bounds, mime type and extension are filled before the error checks, because
                    // the format check below reads getExtension.
                    fillImageInfo((ImageSearchItem) item);
                }
                // Only the scene differs between the AI write page and chat; the category is
                // material in both cases.
                if (StringUtils2.isEqual(SearchReceiveMsgUtil.getScene(data), "middle_searchpage_ai_write")) {
                    item.setScene("ai_writer");
                    item.setCategory("material");
                } else {
                    item.setScene("chat");
                    item.setCategory("material");
                }
                // A non-empty fid skips the path check, but an image with a fid still faces the
                // tag and format check.
                if (TextUtils.isEmpty(fileId) && (TextUtils.isEmpty(filePath) || !FileHashUtils.isSupportedFile(filePath))) {
                    item.setErrorType(3);
                } else if (isImageItem && (item.getTags().isEmpty() || !formatList.contains(item.getExtension()))) {
                    item.setErrorType(2);
                } else if (maxSize >= 0L && fileSize > maxSize) {
                    item.setErrorType(1);
                }
                // Only non-local items are reported, and only when the caller asks:
                // showAboutSearch passes true and updateVoiceFileHint passes false. The reported
                // tool id comes from hook key 61 when supported, otherwise from AiModelManager's
                // current tool.
                if (!item.isLocal() && statNonLocal) {
                    HashMap<String, String> statParams = new HashMap<>();
                    statParams.put("format", format);
                    statParams.put("fileSize", String.valueOf(fileSize));
                    String fileKind = isImageItem ? "pic" : "doc";
                    ISurgeon surgeon1 = $surgeonFlag;
                    SearchPageStat.statFileAdded(InstrumentAPI.support(surgeon1, "61")
                            ? (String) surgeon1.surgeon$dispatch("61", new Object[]{this})
                            : AiModelManager.INSTANCE.getCurrentToolId(), fileKind, item.getSourceType(),
                            item.getDataSource(), item.getFileType(), item.getFileSize(), statParams);
                }
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Parses the file list without stats and picks the voice hint. The hint is 7 when any parsed
     * item is an image. Otherwise it is 6 when the first item is a document and at least one item
     * has error type 0, else null, which clears the hint. For example, documents with errors [1,
     * 0] give 6, [1] gives null, and an empty list gives null. It is started on a worker by
     * onEnterFinished and sets the hint on the UI thread.
     */
    public static void updateVoiceFileHint(SearchBarPresenter presenter, JSONObject data, long imageMaxSize,
            long docMaxSize, List formatList) {
        boolean hasValidFile = false;
        List items = presenter.parseFileItems(data, imageMaxSize, docMaxSize, formatList, false);
        ISurgeon surgeon = $surgeonFlag;
        boolean hasImage;
        if (InstrumentAPI.support(surgeon, "59")) {
            hasImage = (Boolean) surgeon.surgeon$dispatch("59", new Object[]{presenter, items});
        } else {
            hasImage = false;
            if (items != null) {
                for (Object item : items) {
                    if (item instanceof ImageSearchItem) {
                        hasImage = true;
                        break;
                    }
                }
            }
        }
        String hint;
        if (hasImage) {
            hint = "7";
        } else {
            ISurgeon surgeon1 = $surgeonFlag;
            if (InstrumentAPI.support(surgeon1, "60")) {
                hasValidFile = (Boolean) surgeon1.surgeon$dispatch("60", new Object[]{presenter, items});
            } else if (items != null && !items.isEmpty() && items.get(0) instanceof FileSearchItem) {
                for (Object item : items) {
                    if (((UploadItem) item).getErrorType() == 0) {
                        hasValidFile = true;
                        break;
                    }
                }
            }
            hint = hasValidFile ? "6" : null;
        }
        ThreadManager.runOnUiThread(() -> presenter.searchEditor.setEvoVoiceHint(hint));
    }

    public static void applyFileList(SearchBarPresenter presenter, List list) {
        presenter.searchEditor.setFileList(list);
    }

    /**
     * Builds a parameter object that carries only the query: all three flags false, both strings
     * empty and the last argument null. The AI_WRITE case adds the image state afterwards; the
     * other AI cases send it as built.
     */
    private AiModeSearchParam createAiModeParam(String query) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (AiModeSearchParam) surgeon.surgeon$dispatch("14", new Object[]{this, query});
        }
        return new AiModeSearchParam(false, query, false, false, "", "", null);
    }

    /**
     * Static access to the private editor, used by the inner action listener to check
     * isActionEnable.
     */
    static SearchEditor getSearchEditor(SearchBarPresenter presenter) {
        return presenter.searchEditor;
    }

    /**
     * Sets is_default_query to 1 when the editor's input is empty at call time and 0 otherwise. A
     * null params object is ignored.
     */
    private void putDefaultQueryFlag(WebWindowParams webWindowParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "35")) {
            surgeon.surgeon$dispatch("35", new Object[]{this, webWindowParams});
            return;
        }
        if (webWindowParams != null) {
            webWindowParams.putObject("is_default_query", TextUtils.isEmpty(this.searchEditor.getInputText()) ? "1" : "0");
        }
    }

    /**
     * CMS switch for writing a location into camera photos' exif; it is on when the key is absent.
     */
    private boolean isExifFixEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "57")) {
            return (Boolean) surgeon.surgeon$dispatch("57", new Object[]{this});
        }
        return CmsConfig.getBoolean("cms_get_location_fix_exif_enable", true);
    }

    /**
     * Runs an already resolved action. It first offers the query and attachments to the page
     * presenter through searchWithAttachment. When that returns true, only the go-button stat is
     * reported (for AI_MODEL, SEARCH_PIC and AI_DOC), and the switch is skipped. Otherwise each
     * listed action sends its own MessageBus message, and unlisted actions do nothing.
     */
    private void dispatchAction(String query, boolean fromSearchBar, UploadSession uploadSession,
            SearchImgState searchImgState, SearchAction searchAction, Map<String, String> statParams) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13",
                    new Object[]{this, query, fromSearchBar, uploadSession, searchImgState, searchAction, statParams});
            return;
        }
        ActionHandler handler = this.actionHandler;
        if (handler != null && SearchPagePresenter.searchWithAttachment(((SearchBarInputDelegate) handler).presenter, query,
                fromSearchBar, searchImgState, uploadSession)) {
            if (searchAction == SearchAction.AI_MODEL || searchAction == SearchAction.SEARCH_PIC
                    || searchAction == SearchAction.AI_DOC) {
                SearchPageStat.reportGoButtonClick("search", query, null, fromSearchBar, "", statParams);
            }
            return;
        }
        switch (searchAction) {
            case OPEN_URL: {
                StatAgent.onEvent(StatDef.Priority.IMPORTANT, "searchpage", "cli_sea_b", StatAgent.createParams());
                // The raw query is normalized into a URL before being reported and loaded from the
                // search-URL source.
                String url = URLUtil.normalizeUrl(query);
                SearchPageStat.reportGoButtonClick("load", null, url, fromSearchBar, "search", statParams);
                SearchPageStat.reportGoButtonClickNew(url);
                MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_LOAD_URL, 0, WebWindowParams.LOAD_FROM_SEARCH_URL, url);
                return;
            }
            case SEARCH:
            case PRESET_HINT: {
                // An empty query with the preset enabled loads the preset text through the preset
                // source instead of searching, and it is not recorded in the query history.
                if (TextUtils.isEmpty(query) && SearchQueryManager.getInstance().isPresetEnabled()) {
                    StatAgent.onEvent(StatDef.Priority.IMPORTANT, "searchpage", "cli_sea_b", StatAgent.createParams());
                    String presetText = SearchQueryManager.getInstance().getPresetText();
                    SearchPageStat.reportGoButtonClick("load", null, presetText, fromSearchBar, "search", statParams);
                    SearchPageStat.reportGoButtonClickNew(presetText);
                    MessageBus.getInstance().post(MessageDef.MSG_SEARCH_PAGE_LOAD_URL, -1, WebWindowParams.LOAD_FROM_PRESET, presetText);
                    return;
                }
                StatAgent.onEvent(StatDef.Priority.IMPORTANT, "searchpage", "cli_sea_b", StatAgent.createParams());
                SearchPageStat.reportGoButtonClick("search", query, null, fromSearchBar, "", statParams);
                SearchPageStat.reportGoButtonClickNew(query);
                WebWindowParams webWindowParams = new WebWindowParams();
                // A PRESET_HINT whose query equals the preset text is tagged with the
                // kkframenew_preset_wd source on both the params and SearchUrlBuilder, but only
                // while cms_search_preset_stat_fix is on (default true). Every other search
                // carries the image state and the default-query flag instead.
                if (searchAction == SearchAction.PRESET_HINT
                        && TextUtils.equals(query, SearchQueryManager.getInstance().getPresetText())
                        && CmsConfig.getBoolean("cms_search_preset_stat_fix", true)) {
                    webWindowParams.searchType = WebWindowParams.SEARCH_TYPE_NORMAL;
                    webWindowParams.query = query;
                    webWindowParams.searchFrom = "kkframenew_preset_wd";
                    SearchUrlBuilder.getInstance().setFrom("kkframenew_preset_wd");
                    MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH, 0, 0, webWindowParams);
                } else {
                    webWindowParams.searchType = WebWindowParams.SEARCH_TYPE_NORMAL;
                    webWindowParams.query = query;
                    webWindowParams.tabInfo = searchImgState;
                    putDefaultQueryFlag(webWindowParams);
                    MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_CLICK_SEARCH, 0, 0, webWindowParams);
                }
                // Both search branches end by recording the query, including when it was taken
                // from the preset.
                SearchQueryManager.getInstance().recordQuery(query);
                return;
            }
            case AI_WRITE: {
                // Only AI_WRITE attaches the image state to its parameter; translate, scholarship
                // and deep think send the query alone.
                AiModeSearchParam aiModeSearchParam = createAiModeParam(query);
                aiModeSearchParam.setSearchImgState(searchImgState);
                MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_CLICK_AI_GENERATE, 0, 0, aiModeSearchParam);
                return;
            }
            case AI_TRANSLATE:
                MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_AI_TRANSLATE_SEARCH, 0, 0, createAiModeParam(query));
                return;
            case AI_SCHOLARSHIP:
                MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_AI_SCHOLARSHIP_SEARCH, 0, 0, createAiModeParam(query));
                return;
            case AI_DEEP_THINK:
                MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_AI_DEEP_THINK_BTN_SEARCH, 0, 0, createAiModeParam(query));
                // Deep think reports its go-button stats after sending, with the search source
                // set.
                SearchPageStat.reportGoButtonClick("search", query, null, fromSearchBar, "search", statParams);
                SearchPageStat.reportGoButtonClickNew(query);
                return;
            default:
                return;
        }
    }

    /**
     * Target of the DirectSearchManager.loadLink callback in handleAction. A non-null directUrl is
     * loaded at once with the go-button stats and a direct-URL report, and the chosen action never
     * runs. A null directUrl falls through to dispatchAction with the same arguments.
     */
    public static void onDirectLinkResult(SearchBarPresenter presenter, String query, boolean fromSearchBar, Map statParams,
            UploadSession uploadSession, SearchImgState searchImgState, SearchAction searchAction, String directUrl) {
        if (directUrl != null) {
            StatAgent.onEvent(StatDef.Priority.IMPORTANT, "searchpage", "cli_sea_b", StatAgent.createParams());
            SearchPageStat.reportGoButtonClick("search", query, null, fromSearchBar, "", statParams);
            SearchPageStat.reportGoButtonClickNew(query);
            MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_LOAD_URL, -1, 0, directUrl);
            SearchPageStat.reportDirectUrl(query, directUrl);
            return;
        }
        presenter.dispatchAction(query, fromSearchBar, uploadSession, searchImgState, searchAction, statParams);
    }

    public String getInputText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (String) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return this.searchEditor.getInputText();
    }

    /**
     * Puts the editor into search mode on entry to the page and picks the tool id shown in the
     * bar. A non-empty hint in the source params is stored as a placeholder override, keyed by its
     * tool_id or an empty key, before enterSearchMode runs. The tool id chosen is a tool_id that
     * AiModelConfigManager knows; failing that, the AI mode default when AI mode is on; when it is
     * off, the model matching the entry's modality; otherwise ai_search. For example, an unknown
     * tool_id with AI mode on falls to the default tool id.
     */
    public void onEnter(String query, String hintText, String scene, boolean inEvoVoiceModel, String entry,
            SearchPageController.SearchActionParam searchActionParam) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "40")) {
            surgeon.surgeon$dispatch("40",
                    new Object[]{this, query, hintText, scene, inEvoVoiceModel, entry, searchActionParam});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        boolean support = InstrumentAPI.support(surgeon1, "42");
        String toolId = "";
        if (support) {
            surgeon1.surgeon$dispatch("42", new Object[]{this, searchActionParam});
        } else if (searchActionParam != null) {
            String hint = searchActionParam.sourceParams.get("hint");
            if (!TextUtils.isEmpty(hint)) {
                String hintToolId = (String) searchActionParam.getSourceParams().get("tool_id");
                String overrideKey = TextUtils.isEmpty(hintToolId) ? "" : hintToolId;
                SearchPlaceholderManager.getInstance().putOverride(overrideKey, hint);
            }
        }
        SearchEditor editor = this.searchEditor;
        editor.enterSearchMode(query, hintText, scene, searchActionParam);
        editor.setInEvoVoiceModel(inEvoVoiceModel);
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "41")) {
            surgeon2.surgeon$dispatch("41", new Object[]{this, searchActionParam, entry});
        } else {
            String paramToolId;
            if (searchActionParam != null) {
                paramToolId = searchActionParam.sourceParams.get("tool_id");
            } else {
                paramToolId = "";
            }
            if (!TextUtils.isEmpty(paramToolId)) {
                AiModalityItem modelById = AiModelConfigManager.getInstance().getModelById(paramToolId);
                // The id must match the model's own toolId, not just return a model, to be
                // accepted.
                if (modelById != null && TextUtils.equals(modelById.toolId, paramToolId)) {
                    toolId = paramToolId;
                }
            } else {
                toolId = paramToolId;
            }
            if (TextUtils.isEmpty(toolId) && AiModeSwitch.isEnabled()) {
                toolId = AiModeSwitch.getDefaultToolId();
            }
            // This modality fallback runs only with AI mode off, so with AI mode on an empty
            // default leaves the tool as ai_search.
            if (TextUtils.isEmpty(toolId) && !AiModeSwitch.isEnabled()) {
                String modality = AiToolRouter.extractModality(entry);
                AiModalityItem modelByModality = AiModelConfigManager.getInstance().findModelByModality(modality);
                if (modelByModality != null) {
                    toolId = modelByModality.toolId;
                }
            }
            editor.setQuery(TextUtils.isEmpty(toolId) ? "ai_search" : toolId);
        }
        EvoVoiceSearchConfigHelper voiceConfig = EvoVoiceSearchConfigHelper.INSTANCE;
        // The search ASR service is pre-connected only while the voice search config allows it.
        if (voiceConfig.isSearchPreConnectReady()) {
            QkAsrManager.getInstance().preloadModel(voiceConfig.getAsrWsUrl(EvoVoiceSearchConfigHelper.AsrModelType.SEARCH));
        }
    }

    public void setAiWriteTool(AiWriteSearchTool aiWriteSearchTool) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "36")) {
            surgeon.surgeon$dispatch("36", new Object[]{this, aiWriteSearchTool});
        }
    }

    /**
     * Returns the editor's picture-mode flag.
     */
    public boolean isEditorEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            return (Boolean) surgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return this.searchEditor.isPicMode();
    }

    /**
     * Chooses limits by scene and parses the file list on a worker. It replaces the editor's file
     * list on the UI thread only when something was parsed, so an empty or unreadable list keeps
     * the current attachments. AI write limits are multiplied by 1024 (a config of 500 gives
     * 512000), while processor limits pass through unchanged. Any negative value becomes -1, which
     * turns the size check off.
     */
    public void showAboutSearch(JSONObject data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "46")) {
            surgeon.surgeon$dispatch("46", new Object[]{this, data});
            return;
        }
        boolean isAiWrite = StringUtils2.isEqual(SearchReceiveMsgUtil.getScene(data), "middle_searchpage_ai_write");
        long noLimit = -1L;
        List<String> formatList;
        long docMaxSize;
        long imageMaxSize;
        if (isAiWrite) {
            imageMaxSize = this.imageFileConfig.getMaxFileSize() >= 0L ? this.imageFileConfig.getMaxFileSize() * 1024L : -1L;
            docMaxSize = this.docFileConfig.getMaxFileSize() >= 0L ? this.docFileConfig.getMaxFileSize() * 1024L : noLimit;
            formatList = this.imageFileConfig.getFormatList();
        } else {
            SearchBarFileProcessor processor = this.fileProcessor;
            imageMaxSize = processor.getImageConfig().getMaxFileSize() >= 0L
                    ? processor.getImageConfig().getMaxFileSize() : -1L;
            docMaxSize = processor.getDocumentConfig().getMaxFileSize() >= 0L
                    ? processor.getDocumentConfig().getMaxFileSize() : noLimit;
            formatList = processor.getImageConfig().getSupportFormat();
        }
        // Effectively final copies, so the worker lambda can capture the values chosen in either
        // branch.
        long finalImageMaxSize = imageMaxSize;
        long finalDocMaxSize = docMaxSize;
        List finalFormatList = formatList;
        ThreadManager.execute(() -> {
            List items = parseFileItems(data, finalImageMaxSize, finalDocMaxSize, finalFormatList, true);
            if (!items.isEmpty()) {
                ThreadManager.runOnUiThread(() -> this.searchEditor.setFileList(items));
            }
        });
    }

    /**
     * Pushes the editor's current text to the page presenter's onSearchTextChanged through
     * textCallback. The sync stat is reported whenever hook key 8 did not take over, even when
     * there was no text or no callback.
     */
    public void syncInputText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "9")) {
            surgeon1.surgeon$dispatch("9", new Object[]{this});
        } else {
            Editable text = this.searchEditor.getEditText().getText();
            if (text != null) {
                TextCallback callback = this.textCallback;
                if (callback != null) {
                    String inputText = text.toString();
                    SearchPagePresenter.onSearchTextChanged(((SearchBarActionDelegate) callback).presenter, inputText);
                }
            }
        }
        SearchPageStat.statSyncInput();
    }

    public void updateSearchExtra(JSONObject data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "51")) {
            surgeon.surgeon$dispatch("51", new Object[]{this, data});
            return;
        }
        this.searchEditor.updateSearchExtra(data);
    }

    /**
     * True when the editor holds any AI file item, whatever that item's error type or upload
     * state.
     */
    public boolean hasAiFiles() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (Boolean) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return !this.searchEditor.getAiFileItems().isEmpty();
    }

    public void setTempHint(String hint) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, hint});
            return;
        }
        this.searchEditor.setTempHint(hint);
    }

    /**
     * The flag reaches AiModelManager only after setHostListener has stored a non-null listener;
     * before that the call has no effect.
     */
    public void setSearchMode(boolean enabled) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "38")) {
            surgeon.surgeon$dispatch("38", new Object[]{this, enabled});
            return;
        }
        SearchPageListener searchPageListener = this.hostListener;
        if (searchPageListener != null) {
            AiModelManager.INSTANCE.setSearchModeEnabled(enabled);
        }
    }

    /**
     * Reads only the image header (inJustDecodeBounds decodes no pixels) and writes the height,
     * width, mime type and extension. Network paths are left untouched. When the file cannot be
     * decoded, outMimeType is null, the width and height are set to the -1 that BitmapFactory
     * reports, and no mime type or extension is set.
     */
    public void fillImageInfo(ImageSearchItem imageSearchItem) {
        int typeIndex = 0;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "48")) {
            surgeon.surgeon$dispatch("48", new Object[]{this, imageSearchItem});
            return;
        }
        if (URLUtil.isNetworkUrl(imageSearchItem.getFilePath())) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageSearchItem.getFilePath(), options);
        String mimeType = options.outMimeType;
        if (mimeType == null) {
            mimeType = "";
        }
        imageSearchItem.setHeight(options.outHeight);
        imageSearchItem.setWidth(options.outWidth);
        // The mapping runs in two steps: the mime string picks an index, and the index picks the
        // stored values. heic and heif both end up as image/heic with extension heic, and any
        // other mime, including an empty one, gets -1 and no values. For example, a JPEG gives
        // image/jpeg, index 2 and extension jpg, which is what the format lists are checked
        // against. webp and png are also flagged animated.
        switch (mimeType) {
            case "image/heic":
                break;
            case "image/heif":
                typeIndex = 1;
                break;
            case "image/jpeg":
                typeIndex = 2;
                break;
            case "image/webp":
                typeIndex = 3;
                break;
            case "image/bmp":
                typeIndex = 4;
                break;
            case "image/png":
                typeIndex = 5;
                break;
            default:
                typeIndex = -1;
                break;
        }
        switch (typeIndex) {
            case 0:
            case 1:
                imageSearchItem.setMimeType("image/heic");
                imageSearchItem.setExtension("heic");
                break;
            case 2:
                imageSearchItem.setMimeType("image/jpeg");
                imageSearchItem.setExtension("jpg");
                break;
            case 3:
                imageSearchItem.setMimeType("image/webp");
                imageSearchItem.setExtension("webp");
                imageSearchItem.setAnimated(true);
                break;
            case 4:
                imageSearchItem.setMimeType("image/bmp");
                imageSearchItem.setExtension("bmp");
                break;
            case 5:
                imageSearchItem.setMimeType("image/png");
                imageSearchItem.setExtension("png");
                imageSearchItem.setAnimated(true);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the text and puts the cursor at its end, so abc gives a selection of 3..3. Null
     * becomes empty text with the cursor at 0.
     */
    public void setInputText(String text) {
        int length = 0;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, text});
            return;
        }
        if (text != null) {
            length = text.length();
        }
        setTextWithSelection(text, length, length);
    }

    /**
     * Returns the editor's document-mode flag.
     */
    public boolean isInputActive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            return (Boolean) surgeon.surgeon$dispatch("24", new Object[]{this});
        }
        return this.searchEditor.isDocMode();
    }

    /**
     * When no location has been read yet and the exif fix is enabled, it disables LocationHelper;
     * otherwise it does nothing.
     */
    public void refreshLocation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "52")) {
            surgeon.surgeon$dispatch("52", new Object[]{this});
            return;
        }
        if (this.lastLocation == null && isExifFixEnabled()) {
            LocationHelper.INSTANCE.setEnabled(false);
        }
    }

    /**
     * The selection must lie within the new text, or EditText.setSelection throws
     * IndexOutOfBoundsException. Setting the text fires SearchTextWatcher, so notifyInputChanged
     * runs for programmatic changes too.
     */
    public void setTextWithSelection(String text, int selectionStart, int selectionEnd) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, text, selectionStart, selectionEnd});
            return;
        }
        String safeText = text == null ? "" : text;
        SearchEditor editor = this.searchEditor;
        editor.getEditText().setText(safeText);
        editor.getEditText().setSelection(selectionStart, selectionEnd);
    }

    /**
     * Turns album picks into compressed ImageSearchItems with error types. Each item with a path
     * is compressed to a jpg using the cms_search_page_image_max_short_length setting (default
     * 1000), and the source exif is copied onto the compressed file. The item keeps the album path
     * as its originalPath and is marked compressed. Null album items are skipped, and a null or
     * empty input gives an empty list.
     */
    public List<SearchResultItem> parsePhotoItems(List<AlbumItem> albumItems, boolean statNonLocal) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "54")) {
            return (List) surgeon.surgeon$dispatch("54", new Object[]{this, albumItems, statNonLocal});
        }
        AiLog.debug("SearchBarPresenter",
                new StringBuilder("parsePhotoItems data size: ").append(albumItems != null ? albumItems.size() : 0).toString());
        ArrayList<SearchResultItem> result = new ArrayList<>();
        if (albumItems != null && !albumItems.isEmpty()) {
            SearchBarFileProcessor processor = this.fileProcessor;
            long imageMaxSize = processor.getImageConfig().getMaxFileSize() >= 0L
                    ? processor.getImageConfig().getMaxFileSize() : -1L;
            long maxSize = 0L;
            for (AlbumItem albumItem : albumItems) {
                if (albumItem == null) {
                    continue;
                }
                String path = albumItem.path;
                ISurgeon surgeon1 = $surgeonFlag;
                boolean support = InstrumentAPI.support(surgeon1, "55");
                ExifHelper exifHelper = ExifHelper.INSTANCE;
                if (support) {
                    path = (String) surgeon1.surgeon$dispatch("55", new Object[]{this, path});
                } else if (!TextUtils.isEmpty(path)) {
                    try {
                        int maxShortLength = KeyValueStore.getInt("cms_search_page_image_max_short_length", 1000);
                        ExifInterface sourceExif = exifHelper.readExif(path);
                        String compressedPath = ImageCompressor.INSTANCE.compress(path, 0.8F, maxShortLength, "jpg", true).getPath();
                        if (!TextUtils.isEmpty(compressedPath)) {
                            exifHelper.copyExif(sourceExif, exifHelper.readExif(compressedPath));
                        }
                        path = compressedPath;
                    } catch (Throwable e) {
                        // the original path is used below
                    }
                }
                // An empty compression result falls back to the album path, so the item still
                // appears but its length and checks refer to the original file.
                if (TextUtils.isEmpty(path)) {
                    path = albumItem.path;
                }
                // File.length returns 0 for a missing file, so such a path never exceeds a size
                // limit.
                long length = new File(path).length();
                if (maxSize == 0L) {
                    maxSize = imageMaxSize;
                }
                String format = FileUtil.getExtension(path);
                ImageSearchItem imageSearchItem = new ImageSearchItem(path, !URLUtil.isNetworkUrl(path), length, format, albumItem.title);
                imageSearchItem.setOriginalPath(albumItem.path);
                imageSearchItem.setTimestamp(albumItem.timestamp);
                imageSearchItem.setCompressed(true);
                imageSearchItem.setSourceType(getImageSource(albumItem.source));
                fillImageInfo(imageSearchItem);
                // In AI write mode, the AI write image limit (times 1024) and format list replace
                // the processor's, and imageMaxSize is reassigned for this and every later item.
                // Otherwise the processor limit captured as maxSize on the first item applies.
                // Error types follow the same order as in parseFileItems: 3, then 2, then 1.
                if (AiModelManager.INSTANCE.getCurrentAction() == SearchAction.AI_WRITE) {
                    imageMaxSize = this.imageFileConfig.getMaxFileSize() >= 0L ? this.imageFileConfig.getMaxFileSize() * 1024L : -1L;
                    List<String> formatList = this.imageFileConfig.getFormatList();
                    imageSearchItem.setScene("ai_writer");
                    imageSearchItem.setCategory("material");
                    if (!TextUtils.isEmpty(path) && FileHashUtils.isSupportedFile(path)) {
                        if (!imageSearchItem.getTags().isEmpty() && formatList.contains(imageSearchItem.getExtension())) {
                            if (imageMaxSize >= 0L && length > imageMaxSize) {
                                imageSearchItem.setErrorType(1);
                            }
                        } else {
                            imageSearchItem.setErrorType(2);
                        }
                    } else {
                        imageSearchItem.setErrorType(3);
                    }
                } else if (!TextUtils.isEmpty(path) && FileHashUtils.isSupportedFile(path)) {
                    if (!imageSearchItem.getTags().isEmpty()
                            && processor.getImageConfig().getSupportFormat().contains(imageSearchItem.getExtension())) {
                        if (maxSize >= 0L && maxSize < length) {
                            imageSearchItem.setErrorType(1);
                        }
                    } else {
                        imageSearchItem.setErrorType(2);
                    }
                } else {
                    imageSearchItem.setErrorType(3);
                }
                // Reported under the search tool id with kind pic, unlike parseFileItems, which
                // reports the current tool.
                if (!imageSearchItem.isLocal() && statNonLocal) {
                    HashMap<String, String> statParams = new HashMap<>();
                    statParams.put("format", format);
                    statParams.put("fileSize", String.valueOf(length));
                    SearchPageStat.statFileAdded("search", "pic", imageSearchItem.getSourceType(),
                            imageSearchItem.getDataSource(), imageSearchItem.getFileType(), imageSearchItem.getFileSize(), statParams);
                }
                ISurgeon surgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon2, "56")) {
                    surgeon2.surgeon$dispatch("56", new Object[]{this, imageSearchItem});
                } else if (imageSearchItem.isLocal() && "camera".equals(imageSearchItem.getSourceType()) && isExifFixEnabled()) {
                    // camera shots without location get the last known one written into their exif
                    try {
                        androidx.exifinterface.media.ExifInterface exif = exifHelper.readExifCompat(imageSearchItem.getFilePath());
                        if (exif != null && !exifHelper.hasLocation(exif)) {
                            Location location = LocationHelper.INSTANCE.getLastLocation();
                            // The location is kept in lastLocation even when it is exactly 0,0,
                            // but such a location is not written into the exif.
                            if (location != null) {
                                this.lastLocation = location;
                                if (location.getLatitude() != 0.0 || location.getLongitude() != 0.0) {
                                    location.getLatitude();
                                    location.getLongitude();
                                    exifHelper.writeLocation(exif, location.getLatitude(), location.getLongitude());
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exif failures are only logged, and the item is still added to the
                        // result.
                        AiLog.debug("SearchBarPresenter", "fill image exif info error, " + e.getMessage());
                    }
                }
                result.add(imageSearchItem);
            }
        }
        return result;
    }

    @Deprecated
    public void ignoreLegacyText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, text});
        }
    }

    public void setSearchText(@NonNull String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "43")) {
            surgeon.surgeon$dispatch("43", new Object[]{this, text});
            return;
        }
        this.searchEditor.resetToSearch(text);
    }

    /**
     * Requests focus first; the page info update happens only when cms_search_rich_enable is the
     * string 1, with a default of 0.
     */
    public void onFocusEditor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this});
            return;
        }
        this.searchEditor.getEditText().requestFocus();
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "33")
                ? ((Boolean) surgeon1.surgeon$dispatch("33", new Object[]{this})).booleanValue()
                : "1".equals(CMSService.getInstance().getParamConfig("cms_search_rich_enable", "0"))) {
            StatAgent.updatePageInfo(BubbleShowRunnable.PAGE_INFO);
        }
    }

    /**
     * Returns the processor's toast-enabled flag, which updateUploadState sets.
     */
    public boolean hasPendingUpload() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "69")) {
            return (Boolean) surgeon.surgeon$dispatch("69", new Object[]{this});
        }
        return this.fileProcessor.getToastEnabled();
    }

    public void updateUploadState(boolean enabled, String title, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "68")) {
            surgeon.surgeon$dispatch("68", new Object[]{this, enabled, title, message});
            return;
        }
        // The flag, title and message are stored on the processor for the toast shown when a
        // search starts before uploads finish.
        this.fileProcessor.setToastConfig(enabled, title, message);
    }

    /**
     * Maps shoot to camera; every other value, null included, maps to album.
     */
    public String getImageSource(String dataSource) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "50")) {
            return (String) surgeon.surgeon$dispatch("50", new Object[]{this, dataSource});
        }
        return TextUtils.equals(dataSource, "shoot") ? "camera" : "album";
    }

    public void resetEditor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "44")) {
            surgeon.surgeon$dispatch("44", new Object[]{this});
            return;
        }
        this.searchEditor.refreshSearchBar();
    }

    public void setActionHandler(ActionHandler handler) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, handler});
            return;
        }
        this.actionHandler = handler;
    }

    public void setSearchAction(SearchAction searchAction) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, searchAction});
            return;
        }
        this.searchEditor.setCurrentAction(searchAction);
    }

    /**
     * Applies the same location guard as refreshLocation, then hands the album items and source to
     * a SearchResultTagTask on a worker.
     */
    public void showAboutCards(List<AlbumItem> albumItems, String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "53")) {
            surgeon.surgeon$dispatch("53", new Object[]{this, albumItems, source});
            return;
        }
        if (this.lastLocation == null && isExifFixEnabled()) {
            LocationHelper.INSTANCE.setEnabled(false);
        }
        ThreadManager.execute(new SearchResultTagTask(this, albumItems, source));
    }

    public void setTextCallback(TextCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, callback});
            return;
        }
        this.textCallback = callback;
    }

    public SearchImgState getSearchExtra() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "66")) {
            return (SearchImgState) surgeon.surgeon$dispatch("66", new Object[]{this});
        }
        return this.searchEditor.getSearchExtra();
    }

    /** Whether a document (a file that is not an image) is attached. */
    public boolean hasDocFile() {
        return this.fileProcessor.hasNonImageFile();
    }

    /** Whether an image is attached. */
    public boolean hasPicFile() {
        return this.fileProcessor.hasImageFile();
    }

    /** Whether every attached file has finished uploading (none is waiting or uploading). */
    public boolean isUploadFinished() {
        return !this.searchEditor.isBusy();
    }

    /** The toast shown when a search is started before the upload has finished. */
    public String getUploadTip() {
        return this.fileProcessor.getSearchToastMsg();
    }

    /** An AI tool item was clicked: the bar is laid out anew for the selected tool. */
    public void onToolItemClick() {
        refreshToolState();
    }

    /** The page left towards {@code target}: the editor drops the focus and the keyboard. */
    public void onExit(String target) {
        this.searchEditor.stop();
    }

    /** The selected AI tool changed: the bar's icons are laid out anew for it. */
    public void refreshToolState() {
        this.searchEditor.refreshSearchBar();
    }

    /** The page mode changed: the bar's icons are laid out anew for it. */
    public void onPageModeChanged() {
        this.searchEditor.refreshSearchBar();
    }

    /** Whether the search input has the focus. */
    public boolean hasInputFocus() {
        AppCompatEditText editText = getEditText();
        return editText != null && editText.hasFocus();
    }

    public AppCompatEditText getEditText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            return (AppCompatEditText) surgeon.surgeon$dispatch("25", new Object[]{this});
        }
        return this.searchEditor.getEditText();
    }

    /**
     * Keeps the attachment only when it is already exactly that one sample image, so picking the
     * same sample again does not clear it. Any other state, such as two attached items, is cleared
     * before a SampleImageUploadTask runs on a worker.
     */
    public void onSampleImageSelected(ImageSearchSampleConfig.SampleItem sampleItem, String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "62")) {
            surgeon.surgeon$dispatch("62", new Object[]{this, sampleItem, source});
            return;
        }
        SearchEditor editor = this.searchEditor;
        if (editor.getAiFileItems().size() != 1
                || !TextUtils.equals(editor.getAiFileItems().get(0).getFilePath(), sampleItem.getImage())) {
            editor.clearFileItems();
        }
        ThreadManager.execute(new SampleImageUploadTask(this, sampleItem, source));
    }

    /**
     * An empty argument falls back to the editor's search text. Suggestions are fetched before the
     * action is handled, and both steps use the same text; the action also gets the editor's
     * upload session and image state.
     */
    public void submitSearch(String text, boolean fromSearchBar, boolean fetchSuggestion) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "32")) {
            surgeon.surgeon$dispatch("32", new Object[]{this, text, fromSearchBar, fetchSuggestion});
            return;
        }
        boolean empty = TextUtils.isEmpty(text);
        SearchEditor editor = this.searchEditor;
        if (empty) {
            text = editor.getSearchText();
        }
        fetchSuggestions(text, fetchSuggestion);
        handleAction(text, fromSearchBar, editor.getUploadSession(), editor.getSearchExtra());
    }

    public void clearInput() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this});
            return;
        }
        this.searchEditor.clearInput();
    }

    public void setPageVisible(boolean visible) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "73")) {
            surgeon.surgeon$dispatch("73", new Object[]{this, visible});
            return;
        }
        // Visibility is forwarded to the page's album view.
        this.searchPage.showAlbum(visible);
    }

    public void setPageCallback(PageCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, callback});
            return;
        }
        this.pageCallback = callback;
    }

    /**
     * Returns the document item as last read by the constructor or the change callback.
     */
    @NonNull
    public AIWriteFileSelectConfig.FileConfigItem getDocFileConfig() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "65")) {
            return (AIWriteFileSelectConfig.FileConfigItem) surgeon.surgeon$dispatch("65", new Object[]{this});
        }
        return this.docFileConfig;
    }

    /**
     * Showing is skipped when no file items are attached, so an empty list is never made visible,
     * while hiding always applies.
     */
    public void setFileListShown(boolean shown) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "39")) {
            surgeon.surgeon$dispatch("39", new Object[]{this, shown});
            return;
        }
        SearchEditor editor = this.searchEditor;
        if (shown) {
            if (!editor.getAiFileItems().isEmpty()) {
                editor.setFileListVisible(true);
            }
        } else {
            editor.setFileListVisible(false);
        }
    }

    /**
     * The value the constructor's change callback last read from AiWriteFileConfigManager.
     */
    public int getMaxFileCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "63")) {
            return (Integer) surgeon.surgeon$dispatch("63", new Object[]{this});
        }
        return this.maxFileCount;
    }

    public void setAiModel(@NonNull AiSearchModelConfig.AiModelItem aiModelItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, aiModelItem});
            return;
        }
        this.searchEditor.onModelChanged(aiModelItem);
    }

    public void setHostListener(SearchPageListener searchPageListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, searchPageListener});
            return;
        }
        this.hostListener = searchPageListener;
    }

    /**
     * Scans the items in order, and the list must not be null. An item that is not a
     * SearchResultItem returns unknown at once, and a sample source returns sample at once, so the
     * first such item decides. Otherwise non-empty sources combine: camera plus any other gives
     * camera^album, only camera gives camera, and only other sources, only empty sources or an
     * empty list give album.
     */
    public String getSourceLabel(List<UploadItem> list) {
        boolean hasCamera = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "49")) {
            return (String) surgeon.surgeon$dispatch("49", new Object[]{this, list});
        }
        boolean hasAlbum = false;
        for (UploadItem uploadItem : list) {
            if (!(uploadItem instanceof SearchResultItem)) {
                return "unknown";
            }
            String sourceType = ((SearchResultItem) uploadItem).getSourceType();
            if (!TextUtils.isEmpty(sourceType)) {
                if (TextUtils.equals(sourceType, "sample")) {
                    return "sample";
                }
                if (TextUtils.equals(sourceType, "camera")) {
                    hasCamera = true;
                } else {
                    hasAlbum = true;
                }
            }
        }
        if (hasCamera && hasAlbum) {
            return "camera^album";
        }
        return hasCamera ? "camera" : "album";
    }

    /**
     * Resolves what a submitted query does. AI_DEEP_THINK is kept when AI mode is enabled and
     * available and the current action is not OPEN_URL; otherwise the current action is used, with
     * CANCEL turned into SEARCH. A URL typed while deep think is current opens as a URL unless
     * cms_handle_deep_think_with_url is true. SEARCH, PRESET_HINT, AI_DEEP_THINK and AI_MODEL go
     * through DirectSearchManager.loadLink first; other actions are dispatched at once. For
     * example, AI mode off with a current action of CANCEL gives SEARCH and then a link lookup.
     */
    public void handleAction(String inputStr, boolean fromSearchBar, UploadSession uploadSession, SearchImgState searchImgState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, inputStr, fromSearchBar, uploadSession, searchImgState});
            return;
        }
        StringBuilder logBuilder = new StringBuilder("handleAction: inputStr = ").append(inputStr)
                .append(", fromSearchBar = ").append(fromSearchBar).append(", file size: ");
        ISurgeon surgeon1 = $surgeonFlag;
        boolean support = InstrumentAPI.support(surgeon1, "72");
        SearchEditor editor = this.searchEditor;
        AiLog.debug("SearchBarPresenter", logBuilder.append((support
                ? (List) surgeon1.surgeon$dispatch("72", new Object[]{this})
                : editor.getAiFileItems()).size()).toString());
        String query = TextUtils.isEmpty(inputStr) && !SearchQueryManager.getInstance().isPresetEnabled()
                ? SearchQueryManager.getInstance().getPresetText() : inputStr;
        AiModelManager modelManager = AiModelManager.INSTANCE;
        SearchAction currentAction = modelManager.getCurrentAction();
        SearchAction searchAction = SearchAction.AI_DEEP_THINK;
        boolean openAsUrl = false;
        if (currentAction == SearchAction.AI_DEEP_THINK && UrlUtil.getInputType(query) == URLUtil.InputType.URL) {
            ISurgeon surgeon2 = $surgeonFlag;
            openAsUrl = InstrumentAPI.support(surgeon2, "31")
                    ? !((Boolean) surgeon2.surgeon$dispatch("31", new Object[]{this})).booleanValue()
                    : !KeyValueStore.getBoolean("cms_handle_deep_think_with_url", false);
        }
        if (openAsUrl) {
            searchAction = SearchAction.OPEN_URL;
        } else if (!modelManager.isAiModeEnabled() || !modelManager.isAiModeAvailable()
                || currentAction == SearchAction.OPEN_URL) {
            if (currentAction == SearchAction.CANCEL) {
                currentAction = SearchAction.SEARCH;
            }
            searchAction = currentAction;
        }
        AiModalityItem deepThinkModel = AiModelConfigManager.getInstance().getDeepThinkModel();
        String deepThinkToolId;
        // deep_think_module is set only when a tool is selected and a deep think model is
        // configured.
        if (modelManager.hasSelectedTool() && deepThinkModel != null) {
            deepThinkToolId = deepThinkModel.toolId;
        } else {
            deepThinkToolId = "";
        }
        String currentToolId = modelManager.getCurrentToolId();
        ISurgeon surgeon3 = $surgeonFlag;
        Map statParams;
        if (InstrumentAPI.support(surgeon3, "12")) {
            statParams = (Map) surgeon3.surgeon$dispatch("12", new Object[]{this, deepThinkToolId, currentToolId, uploadSession});
        } else {
            HashMap<String, String> params = new HashMap<>();
            statParams = params;
            if (!TextUtils.isEmpty(deepThinkToolId)) {
                params.put("deep_think_module", deepThinkToolId);
            }
            params.put("tool_id", currentToolId);
            // multimodal_num counts the session's tasks. multimodal_type follows the first task in
            // the map's iteration order: pic when its file type is image, otherwise doc, which
            // includes an empty session.
            if (uploadSession != null) {
                params.put("multimodal_num", "" + uploadSession.getTasks().size());
                uploadSession.getTasks();
                Iterator<UploadTask> iterator = uploadSession.getTasks().values().iterator();
                UploadTask firstTask;
                if (iterator.hasNext()) {
                    firstTask = iterator.next();
                } else {
                    firstTask = null;
                }
                boolean isImage = firstTask != null && firstTask.getData().getFileType() == FileType.image;
                params.put("multimodal_type", isImage ? "pic" : "doc");
                params.put("scene", "pic");
            }
            // A LinkedHashSet keeps first-seen order and drops repeats. Sources album,
            // cloud_alvania, album give upload_loc "album^cloud_alvania", and no files give an empty
            // string.
            Set<String> uploadLocations = new LinkedHashSet<>();
            for (UploadItem uploadItem : editor.getAiFileItems()) {
                if (uploadItem instanceof SearchResultItem) {
                    uploadLocations.add(((SearchResultItem) uploadItem).getDataSource());
                }
            }
            StringBuilder locationBuilder = new StringBuilder();
            for (String location : uploadLocations) {
                if (locationBuilder.length() > 0) {
                    locationBuilder.append("^");
                }
                locationBuilder.append(location);
            }
            params.put("upload_loc", locationBuilder.toString());
        }
        if (searchAction != SearchAction.SEARCH && searchAction != SearchAction.PRESET_HINT
                && searchAction != SearchAction.AI_DEEP_THINK && searchAction != SearchAction.AI_MODEL) {
            dispatchAction(query, fromSearchBar, uploadSession, searchImgState, searchAction, statParams);
        } else {
            SearchAction resolvedAction = searchAction;
            // The callback may run later, and it uses the query, stat params, session and action
            // as they are at this point.
            DirectSearchManager.getInstance().loadLink(query, uploadSession,
                    directUrl -> onDirectLinkResult(this, query, fromSearchBar, statParams, uploadSession,
                            searchImgState, resolvedAction, directUrl));
        }
    }

    /**
     * Always treated as coming from the search bar, whatever fromVoice says; charSequence must not
     * be null.
     */
    public void notifyQuerySubmitted(boolean fromVoice, CharSequence charSequence, UploadSession uploadSession,
            SearchImgState searchImgState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, fromVoice, charSequence, uploadSession, searchImgState});
            return;
        }
        handleAction(charSequence.toString(), true, uploadSession, searchImgState);
    }

    /**
     * When enable_parse_file_data_voice_display is 1 (its default) and data is present, the limits
     * are read on the calling thread, and the parse and hint choice run on a worker. Otherwise the
     * voice hint is cleared at once.
     */
    public void onEnterFinished(JSONObject data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "58")) {
            surgeon.surgeon$dispatch("58", new Object[]{this, data});
            return;
        }
        if ("1".equals(CmsConfig.getString("enable_parse_file_data_voice_display", "1")) && data != null) {
            SearchBarFileProcessor processor = this.fileProcessor;
            long maxFileSize = processor.getImageConfig().getMaxFileSize();
            long imageMaxSize = maxFileSize >= 0L ? processor.getImageConfig().getMaxFileSize() : -1L;
            long docMaxSize = processor.getDocumentConfig().getMaxFileSize() >= 0L
                    ? processor.getDocumentConfig().getMaxFileSize() : -1L;
            List supportFormat = processor.getImageConfig().getSupportFormat();
            ThreadManager.execute(() -> updateVoiceFileHint(this, data, imageMaxSize, docMaxSize, supportFormat));
        } else {
            this.searchEditor.setEvoVoiceHint(null);
        }
    }

    public void clearFiles() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "71")) {
            surgeon.surgeon$dispatch("71", new Object[]{this});
            return;
        }
        // Only calls the processor's openAiToolAlbum.
        this.fileProcessor.openAiToolAlbum();
    }

    /**
     * Null text is forwarded as an empty string; without a page callback nothing happens.
     */
    public void notifyInputChanged(CharSequence charSequence) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "30")) {
            surgeon.surgeon$dispatch("30", new Object[]{this, charSequence});
            return;
        }
        PageCallback callback = this.pageCallback;
        if (callback != null) {
            String text = charSequence != null ? charSequence.toString() : "";
            ((SearchBarPresenterDelegate) callback).presenter.onInputTextChanged(text);
        }
    }

    /**
     * Acts only for SEARCH and PRESET_HINT. The default-query flag is added unless the preset text
     * is used as the text. The text and params then go to a SearchPresetValueCallback through a
     * direct-link lookup with the editor's upload session.
     */
    public void fetchSuggestions(String text, boolean fetchSuggestion) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "34")) {
            surgeon.surgeon$dispatch("34", new Object[]{this, text, fetchSuggestion});
            return;
        }
        SearchAction currentAction = AiModelManager.INSTANCE.getCurrentAction();
        if (currentAction != SearchAction.SEARCH && currentAction != SearchAction.PRESET_HINT) {
            return;
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        if (currentAction == SearchAction.PRESET_HINT && TextUtils.isEmpty(text) && !SearchQueryManager.getInstance().isPresetEnabled()) {
            text = SearchQueryManager.getInstance().getPresetText();
        } else {
            putDefaultQueryFlag(webWindowParams);
        }
        DirectSearchManager.getInstance().loadLink(text, this.searchEditor.getUploadSession(),
                new SearchPresetValueCallback(text, webWindowParams));
    }

    /**
     * Returns the processor's page source.
     */
    public String getUploadLocation() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "70")) {
            return (String) surgeon.surgeon$dispatch("70", new Object[]{this});
        }
        return this.fileProcessor.getPageSource();
    }

    public void setInputSelection(@NonNull String text, int selectionStart, int selectionEnd) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, text, selectionStart, selectionEnd});
            return;
        }
        setTextWithSelection(text, selectionStart, selectionEnd);
    }

    public void updateInputText(@Nullable String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this, text});
            return;
        }
        setInputText(text);
    }

    /**
     * Forwards every text change to notifyInputChanged, including changes made through
     * setTextWithSelection. Non-empty input is also reported to InputTracker. The before and after
     * callbacks have no body beyond the hook check.
     */
    public class SearchTextWatcher implements TextWatcher {
        /**
         * A separate hook for this class; key 1 here is not the outer class's key 1.
         */
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void afterTextChanged(Editable editable) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this, editable});
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, charSequence, start, count, after});
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, charSequence, start, before, count});
                return;
            }
            // Empty text, as after clearInput, is not counted as input but is still forwarded.
            if (charSequence.length() > 0) {
                InputTracker.INSTANCE.onInput();
            }
            SearchBarPresenter.this.notifyInputChanged(charSequence);
        }
    }

    /**
     * Submits the typed text on an IME action when the editor allows actions. Returning false
     * leaves the action to the default handling.
     */
    public class SearchEditorActionListener implements TextView.OnEditorActionListener {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, view, actionId, event});
            }
            Objects.toString(event);
            SearchBarPresenter presenter = SearchBarPresenter.this;
            if (!SearchBarPresenter.getSearchEditor(presenter).isActionEnable()) {
                return false;
            }
            // search, go and done actions submit the query
            if (actionId != 3 && actionId != 2 && actionId != 6) {
                return false;
            }
            // Passes fromSearchBar as false and fetches suggestions. If the input is empty,
            // submitSearch falls back to the editor's search text.
            presenter.submitSearch(presenter.getInputText(), false, true);
            return true;
        }
    }
}
