/*
 * Backs a search-suggestion list. setItems stores a filtered copy of the incoming SuggestionItems,
 * and getCount, getItem and getView read that copy. getView renders each item in one of three
 * ways: a cloud-associate item becomes a view built from a UBox template document, a
 * token-associate item becomes a TokenAssociateView, and any other item fills a new or recycled
 * AssociateItemView through a fixed chain of steps that set highlighted text, URL line, icon, tag
 * and buttons and then report exposure. Click, input, fill, select and result events are forwarded
 * to one lazily created SuggestionController. Every method first checks the static surgeon for its
 * own key and, if that key is supported, delegates the call to surgeon$dispatch.
 */
package searchsuggest;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.uc.ubox.samurai.SADocument;
import com.alrivik.base.ubox.UboxDocumentFactory;
import com.alrivik.feature.searchpage.associate.AssociateItemView;
import com.alrivik.feature.searchpage.associate.TokenAssociateView;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchpage.main.SearchUBoxTemplateManager;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionResult;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;

import app.keyboard.AppContext;

import fv2.KeyValueStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import suggestfilter.SuggestionFilter;

import suggestcontrol.SuggestionController;

import suggeststat.AssociateStatReporter;

/**
 * Implements AssociateItemView.Callback so the item views that getView creates can call back into
 * this adapter through setCallback(this).
 */
public class AssociateSuggestionAdapter extends BaseAdapter implements AssociateItemView.Callback {
    /**
     * Consulted at the start of each method and before several sub-steps of getView and setItems.
     * Each step has its own string key, so steps can be delegated one at a time without replacing
     * the whole method.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Created on first use by getController and read nowhere else.
     */
    private SuggestionController controller;
    /**
     * Filtered copy built by setItems. It is null before the first setItems call and after
     * setItems(null), which getCount reports as 0 rows.
     */
    private List<SuggestionItem> items;
    /**
     * Query text passed to AssociateStatReporter.statTemplateShow when a cloud template row is
     * shown; it starts empty and no method in this class assigns it.
     */
    protected String query = "";

    /**
     * Lazily creates the single SuggestionController that all forwarding methods share, so they
     * all act on one instance.
     */
    private SuggestionController getController() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (SuggestionController) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        if (this.controller == null) {
            this.controller = new SuggestionController();
        }
        return this.controller;
    }

    /**
     * An item counts as a URL when its type is TITLE_AND_URL or when URLUtil classifies its title
     * as URL input; a null item gives false. getView uses this both to choose the URL line's text
     * and to choose the URL icon.
     */
    private boolean isUrlItem(SuggestionItem item) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("19", new Object[]{this, item})).booleanValue();
        } else if (item == null) {
            return false;
        } else {
            if (item.type == SuggestionItem.Type.TITLE_AND_URL) {
                return true;
            }
            return URLUtil.getInputType(item.title) == URLUtil.InputType.URL;
        }
    }

    /**
     * Clears the adapter's own filtered list in place. The caller's original list is untouched,
     * since setItems copied it. notifyDataSetChanged is not called here.
     */
    public void clearItems() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "8")) {
            List<SuggestionItem> list = this.items;
            if (list != null) {
                list.clear();
            }
        } else {
            iSurgeon.surgeon$dispatch("8", new Object[]{this});
        }
    }

    /**
     * Only forwards to the shared controller; the adapter keeps no state about clicks or edits.
     */
    public void onItemClick(SuggestionItem item) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "27")) {
            getController().onItemClick(item);
            return;
        }
        iSurgeon.surgeon$dispatch("27", new Object[]{this, item});
    }

    public void onInputChanged(CharSequence inputText, CharSequence query2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "26")) {
            getController().onInputChanged(inputText, query2);
            return;
        }
        iSurgeon.surgeon$dispatch("26", new Object[]{this, inputText, query2});
    }

    public void onAssociateFill(CharSequence queryText, CharSequence inputText, boolean isSgs, SuggestionItem item) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "28")) {
            getController().onAssociateFill(queryText, inputText, isSgs, item);
            return;
        }
        // The boolean is boxed because surgeon$dispatch takes an Object array.
        iSurgeon.surgeon$dispatch("28", new Object[]{this, queryText, inputText, Boolean.valueOf(isSgs), item});
    }

    public void onAssociateSelect(CharSequence query2, CharSequence inputText, boolean isSgs, SuggestionItem item) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "29")) {
            getController().onAssociateSelect(query2, inputText, isSgs, item);
            return;
        }
        iSurgeon.surgeon$dispatch("29", new Object[]{this, query2, inputText, Boolean.valueOf(isSgs), item});
    }

    @Override
    public int getCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            return ((Integer) iSurgeon.surgeon$dispatch("9", new Object[]{this})).intValue();
        } else if (this.items == null) {
            return 0;
        } else {
            return this.items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return iSurgeon.surgeon$dispatch("10", new Object[]{this, Integer.valueOf(position)});
        } else if (this.items == null) {
            return null;
        } else {
            // position must be below getCount, or List.get throws IndexOutOfBoundsException.
            return this.items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            return ((Long) iSurgeon.surgeon$dispatch("11", new Object[]{this, Integer.valueOf(position)})).longValue();
        }
        // The id is just the position, so it changes whenever setItems filters or reorders the
        // list.
        return (long) position;
    }

    /**
     * Tries the branches in order (cloud, token, ordinary), and the first two return early. In the
     * ordinary branch, later steps overwrite visibility, text and search mode set by earlier ones,
     * so the step order decides the final look, and exposure is reported last using the final
     * search mode.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isUrl;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (View) iSurgeon.surgeon$dispatch("12", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        // items is used without a null check, so getView relies on the list view asking only for
        // positions below getCount.
        SuggestionItem item = this.items.get(position);
        boolean isCloud = false;
        ISurgeon iSurgeon2 = $surgeonFlag;
        // Deciding whether the item is a cloud item is itself a separately delegable step, and
        // falls back to SuggestionFilter.isCloudAssociate.
        if (InstrumentAPI.support(iSurgeon2, "24")) {
            isCloud = ((Boolean) iSurgeon2.surgeon$dispatch("24", new Object[]{this, item})).booleanValue();
        } else if (SuggestionFilter.isCloudAssociate(item)) {
            isCloud = true;
        }
        if (isCloud) {
            ISurgeon iSurgeon3 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon3, "25")) {
                return (View) iSurgeon3.surgeon$dispatch("25", new Object[]{this, parent, item});
            }
            // Cloud items carry a CloudAssociateItem in extra. Its template id selects the
            // template source kept by SearchUBoxTemplateManager.
            String tagId = ((CloudAssociateItem) item.extra).getTemplateId();
            String cloudAssociateCode = SearchUBoxTemplateManager.getInstance().getTemplate(tagId);
            // With no template, or when no document can be created below, an empty View is
            // returned so the list still gets a row.
            if (TextUtils.isEmpty(cloudAssociateCode)) {
                return new View(parent.getContext());
            }
            String statInfo = ((CloudAssociateItem) item.extra).getData();
            // Binds the template to the item's data string; the same string is parsed again below
            // for statistics.
            SADocument doc = UboxDocumentFactory.createDocument(cloudAssociateCode, statInfo, 0.0f, 0.0f, "");
            boolean docPrepared = doc != null;
            if (!docPrepared) {
                return new View(parent.getContext());
            }
            // The document's own view is returned, and convertView is ignored in this branch, so
            // cloud rows are rebuilt on every call.
            doc.onAppear();
            View copy = doc.getView();
            // When layout params are not reported compatible, any params the view already has that
            // are not AbsListView.LayoutParams are converted into that type, which list children
            // use.
            if (!SystemUtil.isLayoutParamsCompatible() && copy != null && !(copy.getLayoutParams() instanceof AbsListView.LayoutParams)) {
                copy.setLayoutParams(new AbsListView.LayoutParams(copy.getLayoutParams()));
            }
            AssociateStatReporter.statTemplateShow(this.query, tagId);
            HashMap<String, String> paramsMap = new HashMap<>();
            // Copies each key of the nested "statInfo" object as a string. For example, data
            // {"statInfo":{"pos":3}} gives the map pos -> "3". If parsing fails, the exception is
            // swallowed and whatever was copied so far, possibly nothing, is still reported.
            try {
                JSONObject jsonObject = new JSONObject(statInfo).getJSONObject("statInfo");
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    paramsMap.put(key, jsonObject.optString(key, ""));
                }
            } catch (Exception e) {
            }
            SearchStatReporter.statCloudAssociateExposure(paramsMap);
            return copy;
        }
        boolean isToken = false;
        ISurgeon iSurgeon4 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon4, "22")) {
            isToken = ((Boolean) iSurgeon4.surgeon$dispatch("22", new Object[]{this, item})).booleanValue();
        } else if (SuggestionFilter.isTokenAssociate(item)) {
            isToken = true;
        }
        // Token rows also return early, so none of the ordinary steps below run for them.
        if (isToken) {
            ISurgeon iSurgeon5 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon5, "23")) {
                return (View) iSurgeon5.surgeon$dispatch("23", new Object[]{this, convertView, parent, item});
            }
            TokenAssociateView tokenAssociateView;
            // convertView is reused only when it is already a TokenAssociateView; a recycled row
            // of any other type is dropped and a new view is built.
            if (convertView == null || !(convertView instanceof TokenAssociateView)) {
                tokenAssociateView = new TokenAssociateView(parent.getContext());
            } else {
                tokenAssociateView = (TokenAssociateView) convertView;
            }
            tokenAssociateView.setData(item);
            return tokenAssociateView;
        }
        ISurgeon iSurgeon6 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon6, "13")) {
            return (View) iSurgeon6.surgeon$dispatch("13", new Object[]{this, convertView, parent, item});
        }
        Context context = parent.getContext();
        AssociateItemView view = null;
        // Only newly created views get this adapter as callback; a recycled AssociateItemView
        // keeps the callback it already has.
        if (convertView == null || !(convertView instanceof AssociateItemView)) {
            view = new AssociateItemView(context);
            view.setCallback(this);
        } else {
            view = (AssociateItemView) convertView;
        }
        // Resets state a recycled row may carry from a previous item: search mode on, URL text
        // empty, copy button visible (0 is VISIBLE). Later steps then change these per item.
        view.setIsSearch(true);
        view.getAssociateUrl().setText("");
        view.setData(item);
        ImageView iv_recommend = view.getCopyBtn();
        if (iv_recommend != null) {
            iv_recommend.setVisibility(0);
        }
        ISurgeon iSurgeon7 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon7, "21")) {
            iSurgeon7.surgeon$dispatch("21", new Object[]{this, item, view});
        } else if (item != null) {
            view.setIsSearch(true);
            // The URL line is hidden (8 is GONE) here and shown again by the next step only when
            // the item has URL text.
            view.getAssociateUrl().setVisibility(8);
            // Bolds and grays the parts of the title outside the match, leaving the matched run in
            // default style; 33 is SPAN_EXCLUSIVE_EXCLUSIVE. For example, title "weather today"
            // with matchStart 0 and matchLength 7 gives empty first spans over 0..0 and second
            // spans over 7..13, so only " today" is styled. matchStart + matchLength must not
            // exceed the title length, or setSpan throws.
            if (item.matchStart != -1) {
                SpannableString ss = new SpannableString(item.title);
                ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), 0, item.matchStart, 33);
                ss.setSpan(new StyleSpan(1), 0, item.matchStart, 33);
                ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), item.matchStart + item.matchLength, item.title.length(), 33);
                ss.setSpan(new StyleSpan(1), item.matchStart + item.matchLength, item.title.length(), 33);
                view.getAssociateText().setText(ss);
            } else {
                view.getAssociateText().setText(item.title);
            }
        }
        ISurgeon iSurgeon8 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon8, "20")) {
            iSurgeon8.surgeon$dispatch("20", new Object[]{this, view, item});
        } else if (item != null) {
            // Picks the URL line's text: TITLE_AND_URL items use their url field with isUrl false,
            // other URL-like items use their own title with isUrl true, and plain search items
            // leave it null so the line stays hidden.
            String sgUrlString = null;
            if (item.type == SuggestionItem.Type.TITLE_AND_URL) {
                sgUrlString = item.url;
                isUrl = false;
            } else {
                if (isUrlItem(item)) {
                    sgUrlString = item.title;
                    isUrl = true;
                } else {
                    isUrl = false;
                }
            }
            if (!TextUtils.isEmpty(sgUrlString)) {
                view.getAssociateUrl().setVisibility(0);
                view.setIsSearch(false);
                // Highlighting applies only to a separate url with a known urlMatchStart, never
                // when the title itself is the URL. For example, url "abc/def" with urlMatchStart
                // 4 and urlMatchLength 3 bolds and grays "def".
                if (item.urlMatchStart == -1 || isUrl) {
                    view.getAssociateUrl().setText(sgUrlString);
                } else {
                    SpannableString ss2 = new SpannableString(sgUrlString);
                    ss2.setSpan(new StyleSpan(1), item.urlMatchStart, item.urlMatchStart + item.urlMatchLength, 33);
                    ss2.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), item.urlMatchStart, item.urlMatchStart + item.urlMatchLength, 33);
                    view.getAssociateUrl().setText(ss2);
                }
            }
        }
        ISurgeon iSurgeon9 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon9, "15")) {
            iSurgeon9.surgeon$dispatch("15", new Object[]{this, item, view});
        } else if (item != null && item.type == SuggestionItem.Type.TYPE_SGS_QUERY) {
            if (item.matchStart != -1) {
                SpannableString ss3 = new SpannableString(item.title);
                ss3.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), 0, item.matchStart, 33);
                ss3.setSpan(new StyleSpan(1), 0, item.matchStart, 33);
                ss3.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), item.matchStart + item.matchLength, item.title.length(), 33);
                ss3.setSpan(new StyleSpan(1), item.matchStart + item.matchLength, item.title.length(), 33);
                view.getAssociateText().setText(ss3);
            } else {
                view.getAssociateText().setText(item.title);
            }
            if (URLUtil.getInputType(item.targetUrl) == URLUtil.InputType.URL) {
                view.setIsSearch(false);
            } else {
                view.setIsSearch(true);
            }
            ImageView iv_recommend2 = view.getCopyBtn();
            if (iv_recommend2 != null) {
                iv_recommend2.setVisibility(8);
            }
            TextView tv_url = view.getAssociateUrl();
            if (tv_url != null) {
                tv_url.setVisibility(8);
                tv_url.setText(item.targetUrl);
            }
        }
        ISurgeon iSurgeon10 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon10, "17")) {
            iSurgeon10.surgeon$dispatch("17", new Object[]{this, item, view});
        } else {
            // Icon codes used only within this step: 0 for search, 1 for clock, 3 for URL and 4
            // for chat. URL items take precedence; bookmark, history and input-history sources and
            // cloud subType 7 get the clock, and cloud subType 8 gets chat.
            int iconType = 0;
            ISurgeon iSurgeon11 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon11, "18")) {
                iconType = ((Integer) iSurgeon11.surgeon$dispatch("18", new Object[]{this, item, view})).intValue();
            } else if (item != null) {
                if (isUrlItem(item)) {
                    iconType = 3;
                } else {
                    if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_BOOKMARK || item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY || item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY) {
                        iconType = 1;
                    }
                    if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD && item.subType == 7) {
                        iconType = 1;
                    }
                    if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD && item.subType == 8) {
                        iconType = 4;
                    }
                }
            }
            // Any code other than 1, 3 or 4, including 0 or a delegated value, falls to the search
            // drawable.
            Drawable defImg = null;
            if (iconType == 1) {
                defImg = view.getClockDrawable();
            } else if (iconType == 3) {
                defImg = view.getUrlDrawable();
            } else if (iconType != 4) {
                defImg = view.getSearchDrawable();
            } else {
                defImg = view.getChatDrawable();
            }
            // An empty or invalid iconUrl loads the default drawable directly. Otherwise the
            // remote icon loads through AssociateIconTarget, which shows the default while loading
            // or on failure.
            if (TextUtils.isEmpty(item.iconUrl) || !URLUtil.isValidUrl(item.iconUrl)) {
                Glide.with(AppContext.getContext()).load(defImg).into(view.getSearchBtnImageView());
            } else {
                Glide.with(AppContext.getContext()).asDrawable().load(item.iconUrl).into(new AssociateIconTarget(this, view.getSearchBtnImageView(), view, defImg));
            }
        }
        ISurgeon iSurgeon12 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon12, "16")) {
            iSurgeon12.surgeon$dispatch("16", new Object[]{this, item, view});
        } else if (item.extra instanceof CloudAssociateItem) {
            CloudAssociateItem assItem = (CloudAssociateItem) item.extra;
            if (assItem.isHot()) {
                view.getSugTag().setVisibility(0);
                view.getSugTag().setText("热");
            } else {
                view.getSugTag().setVisibility(8);
            }
        } else {
            view.getSugTag().setVisibility(8);
        }
        ISurgeon iSurgeon13 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon13, "14")) {
            iSurgeon13.surgeon$dispatch("14", new Object[]{this, item, view});
        } else if (item != null) {
            // subType 8 rows swap the copy button for the chat button; other rows hide chat and
            // leave the copy button as the earlier steps set it.
            if (item.subType == 8) {
                view.getCopyBtn().setVisibility(8);
                view.getChatBtn().setVisibility(0);
            } else {
                view.getChatBtn().setVisibility(8);
            }
        }
        // With the filter switch on, each item's exposure is reported only once
        if (KeyValueStore.getBoolean("cms_sug_expo_filter_switch", true)) {
            // The exposed flag lives on the SuggestionItem object, so the report survives
            // scrolling and view recycling. The switch defaults to true when unset.
            if (!item.exposed) {
                item.exposed = true;
                SearchStatReporter.statSuggestionExposure(item, item.title, view.isSearch());
            }
        } else {
            SearchStatReporter.statSuggestionExposure(item, item.title, view.isSearch());
        }
        return view;
    }

    /**
     * Builds a new list rather than keeping the caller's, dropping null entries and any item
     * SuggestionFilter.shouldFilter rejects. For example, [a, null, b] with b rejected stores [a].
     * Null input stores null. Key 4 can replace the whole build and key 5 each item's decision.
     * Observers are not notified here.
     */
    public void setItems(List<SuggestionItem> items2) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "3")) {
            List<SuggestionItem> arrayList = null;
            ISurgeon iSurgeon2 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon2, "4")) {
                arrayList = (List<SuggestionItem>) iSurgeon2.surgeon$dispatch("4", new Object[]{this, items2});
            } else if (items2 != null) {
                List<SuggestionItem> newItems = new ArrayList<>();
                for (SuggestionItem suggestionItem : items2) {
                    boolean filterItem = false;
                    if (suggestionItem != null) {
                        ISurgeon iSurgeon3 = $surgeonFlag;
                        if (InstrumentAPI.support(iSurgeon3, "5")) {
                            filterItem = ((Boolean) iSurgeon3.surgeon$dispatch("5", new Object[]{this, suggestionItem})).booleanValue();
                        } else {
                            filterItem = SuggestionFilter.shouldFilter(suggestionItem);
                        }
                        if (!filterItem) {
                            newItems.add(suggestionItem);
                        }
                    }
                }
                arrayList = newItems;
            }
            this.items = arrayList;
            return;
        }
        iSurgeon.surgeon$dispatch("3", new Object[]{this, items2});
    }

    /**
     * Only forwards results to the controller; the adapter's list changes only through setItems,
     * which this method does not call.
     */
    public void onSuggestionResult(SuggestionResult suggestionResult) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "2")) {
            getController().onSuggestionResult(suggestionResult);
            return;
        }
        iSurgeon.surgeon$dispatch("2", new Object[]{this, suggestionResult});
    }
}
