/*
 * Feeds the search page's suggestion list. getView turns each item held by setItems into one of
 * three row kinds. Cloud items whose CloudAssociateItem type is outside six plain types become
 * template views. Token-sourced items become TokenAssociateView rows. All others become an
 * AssociateItemView, filled step by step with title, second line, icon, hot tag and buttons, then
 * reported for exposure. Rows get this adapter as callback, and each callback forwards to one
 * lazily created SearchSuggestHandler. Methods, and many steps inside getView, first offer the
 * call to $surgeonFlag through InstrumentAPI.support and skip their own body when it is taken.
 */
package app.search.associate;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.alrivik.base.ubox.UBoxDocumentFactory;
import com.alrivik.feature.searchpage.associate.AssociateItemView;
import com.alrivik.feature.searchpage.associate.TokenAssociateView;
import com.alrivik.feature.searchpage.data.cloudassociate.CloudAssociateItem;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.main.SearchUBoxTemplateManager;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSource;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionSourceItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.network.URLUtil;

import app.util.AppContext;
import search.suggest2.SearchSuggestHandler;
import exposure.ExposureStats;
import fv2.KeyValueStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * @description 联想搜索词 Adapter
 */
public class AssociateSuggestionAdapter extends BaseAdapter implements AssociateItemView.Callback {
    /**
     * When InstrumentAPI.support accepts a method's string key, that method passes the receiver
     * and its arguments to surgeon$dispatch and returns what it gives instead of running its own
     * body. Keys are per method, and getView's inner steps each have their own key.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Starts as "" and within this class is only read, as the query sent with template exposure.
     */
    protected String query = "";
    /**
     * Held by reference from setItems. It is null until then, which getCount and getItem treat as
     * an empty list.
     */
    private List<SuggestionItem> items;
    private SearchSuggestHandler presenter;

    /**
     * Creates the SearchSuggestHandler on the first call and returns the same instance afterwards,
     * so every forwarding method below shares its state.
     */
    private SearchSuggestHandler getPresenter() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (SearchSuggestHandler) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        } else {
            if (this.presenter == null) {
                this.presenter = new SearchSuggestHandler();
            }

            return this.presenter;
        }
    }

    /**
     * Null is never a URL; TITLE_AND_URL always is, whatever title holds; otherwise title's input type
     * decides.
     */
    private boolean isUrlItem(SuggestionItem item) {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("17", new Object[]{this, item});
        } else if (item == null) {
            return false;
        } else if (item.type == SuggestionItem.Type.TITLE_AND_URL) {
            return true;
        } else {
            // Reached only for non-null items of any type other than TITLE_AND_URL, so the title
            // alone decides.
            URLUtil.InputType fromInputType = URLUtil.getInputType(item.title);
            return fromInputType == URLUtil.InputType.URL;
        }
    }

    /**
     * Empties the list given to setItems in place, so the caller's list is emptied too. It does
     * not notify observers, and a null list is left alone.
     */
    public void clearItems() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        } else if (this.items != null) {
            this.items.clear();
        }
    }

    /**
     * This and the three callbacks below only forward their arguments unchanged: handleItemClick
     * to goToChatFromSuggestion, onInputChanged to copyAssociateToSearchBar, onSuggestionUpdate to
     * onSuggestionClick and onSuggestionSelected to onSuggestionSearch.
     */
    public void handleItemClick(SuggestionItem item) {
        if (InstrumentAPI.support($surgeonFlag, "25")) {
            $surgeonFlag.surgeon$dispatch("25", new Object[]{this, item});
        } else {
            getPresenter().goToChatFromSuggestion(item);
        }

    }

    public void onInputChanged(CharSequence source, CharSequence oldSource) {
        if (InstrumentAPI.support($surgeonFlag, "24")) {
            $surgeonFlag.surgeon$dispatch("24", new Object[]{this, source, oldSource});
        } else {
            getPresenter().copyAssociateToSearchBar(source, oldSource);
        }

    }

    public void onSuggestionUpdate(CharSequence s, CharSequence old, boolean isSearch, SuggestionItem item) {
        if (InstrumentAPI.support($surgeonFlag, "26")) {
            $surgeonFlag.surgeon$dispatch("26", new Object[]{this, s, old, isSearch, item});
        } else {
            getPresenter().onSuggestionClick(s, old, isSearch, item);
        }

    }

    public void onSuggestionSelected(CharSequence s, CharSequence query, boolean isSearchBtnClicked, SuggestionItem item) {
        if (InstrumentAPI.support($surgeonFlag, "27")) {
            $surgeonFlag.surgeon$dispatch("27", new Object[]{this, s, query, isSearchBtnClicked, item});
        } else {
            getPresenter().onSuggestionSearch(s, query, isSearchBtnClicked, item);
        }

    }

    public int getCount() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        } else {
            // Zero when setItems has not been called or was given null.
            return this.items == null ? 0 : this.items.size();
        }
    }

    public Object getItem(int position) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            return $surgeonFlag.surgeon$dispatch("8", new Object[]{this, position});
        } else {
            // Null when no list is set; otherwise an out-of-range position throws from List.get.
            return this.items == null ? null : this.items.get(position);
        }
    }

    public long getItemId(int position) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return (Long) $surgeonFlag.surgeon$dispatch("9", new Object[]{this, position});
        } else {
            // The position doubles as the id, so an item's id shifts whenever items before it are
            // inserted or removed.
            return (long) position;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            return (View) $surgeonFlag.surgeon$dispatch("10", new Object[]{this, position, convertView, parent});
        } else {
            SuggestionItem item = this.items.get(position);
            View result = convertView;
            boolean cloudTemplateResId;
            if (InstrumentAPI.support($surgeonFlag, "22")) {
                cloudTemplateResId = (Boolean) $surgeonFlag.surgeon$dispatch("22", new Object[]{this, item});
            } else if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD && item.extra instanceof CloudAssociateItem) {
                String cloudType = ((CloudAssociateItem) item.extra).getType();

                cloudTemplateResId = cloudType != null && !cloudType.equals("text") && !cloudType.equals("old_sugs") && !cloudType.equals("sgs_query") && !cloudType.equals("history_query") && !cloudType.equals("history_url") && !cloudType.equals("chat_jumper");

            } else {
                cloudTemplateResId = false;
            }

            // Used as the default value for statInfo entries that optString cannot read.
            String str = "";
            if (cloudTemplateResId) {
                if (InstrumentAPI.support($surgeonFlag, "23")) {
                    return (View) $surgeonFlag.surgeon$dispatch("23", new Object[]{this, parent, item});
                } else {
                    // The template path never reuses convertView. Each bind builds a new document,
                    // or a blank View when no template id is registered for the type or the
                    // document cannot be created.
                    String cloudType = ((CloudAssociateItem) item.extra).getType();
                    String templateId = SearchUBoxTemplateManager.getInstance().getTemplate(cloudType);
                    if (TextUtils.isEmpty(templateId)) {
                        result = new View(parent.getContext());
                    } else {
                        String commercial = ((CloudAssociateItem) item.extra).getData();
                        SADocument instance = UBoxDocumentFactory.createDocument(templateId, commercial, 0.0F, 0.0F, "");
                        if (instance == null) {
                            result = new View(parent.getContext());
                        } else {
                            instance.onAppear();
                            View view = instance.getView();
                            result = view;
                            // Unless this is switched off through SystemUtil, the template's own
                            // layout params are wrapped in AbsListView.LayoutParams, keeping width
                            // and height, because the view is returned to a list as a child row.
                            if (!SystemUtil.isLayoutParamsFixDisabled() && view != null) {
                                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                if (!(layoutParams instanceof AbsListView.LayoutParams)) {
                                    result.setLayoutParams(new AbsListView.LayoutParams(view.getLayoutParams()));
                                }
                            }

                            // Template exposure is sent on every bind with query and the cloud
                            // type. The exposured flag used for normal rows is not consulted here.
                            ExposureStats.statTemplateShow(this.query, cloudType);

                            HashMap<String, String> stats = new HashMap<>();

                            try {
                                // Copies each key of the data's statInfo object as a string, so
                                // {"statInfo":{"pos":1}} gives pos="1". Any exception while
                                // parsing is swallowed and leaves stats with whatever was copied
                                // before it, so the exposure below is still sent, possibly empty.
                                JSONObject jsonObject = new JSONObject(commercial);
                                jsonObject = jsonObject.getJSONObject("statInfo");
                                Iterator<String> ite = jsonObject.keys();

                                while (ite.hasNext()) {
                                    String nextKey = ite.next();
                                    stats.put(nextKey, jsonObject.optString(nextKey, str));
                                }
                            } catch (Exception e) {
                            }

                            SearchPageStat.statCloudTemplateExposure(stats);
                        }
                    }
                    return result;
                }
            }

            boolean isToken;
            if (InstrumentAPI.support($surgeonFlag, "20")) {
                isToken = (Boolean) $surgeonFlag.surgeon$dispatch("20", new Object[]{this, item});
            } else {
                isToken = item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_TOKEN;
            }

            if (isToken) {
                if (InstrumentAPI.support($surgeonFlag, "21")) {
                    return (View) $surgeonFlag.surgeon$dispatch("21", new Object[]{this, convertView, parent, item});
                } else {
                    // A recycled view is reused only when it is already a TokenAssociateView; any
                    // other view is dropped for a new one.
                    if (convertView != null && convertView instanceof TokenAssociateView) {
                        result = convertView;
                    } else {
                        result = new TokenAssociateView(parent.getContext());
                    }

                    ((TokenAssociateView) result).setData(item);
                    return result;
                }
            } else if (InstrumentAPI.support($surgeonFlag, "11")) {
                return (AssociateItemView) $surgeonFlag.surgeon$dispatch("11", new Object[]{this, convertView, parent, item});
            } else {
                Context ctx = parent.getContext();
                AssociateItemView nextEventUrl;
                // setCallback runs only on views created here, so a recycled row keeps the
                // callback set when it was built. A recycled view of another kind, such as a token
                // row, is replaced.
                if (convertView instanceof AssociateItemView) {
                    nextEventUrl = (AssociateItemView) result;
                } else {
                    nextEventUrl = new AssociateItemView(ctx);
                    result = nextEventUrl;
                    nextEventUrl.setCallback(this);
                }

                // Resets state a recycled row may carry: search mode on and an empty URL line.
                // Later steps switch these again for URL and query items.
                nextEventUrl.setIsSearch(true);
                nextEventUrl.getAssociateUrl().setText("");
                nextEventUrl.setData(item);
                ImageView imageView = nextEventUrl.getCopyBtn();
                if (imageView != null) {
                    // Shown by default; hidden again below for TYPE_SGS_QUERY and when subType is 8.
                    imageView.setVisibility(View.VISIBLE);
                }

                if (InstrumentAPI.support($surgeonFlag, "19")) {
                    $surgeonFlag.surgeon$dispatch("19", new Object[]{this, item, nextEventUrl});
                } else if (item != null) {
                    nextEventUrl.setIsSearch(true);
                    // The URL line starts hidden for every item; only the second-line step below
                    // makes it visible again.
                    nextEventUrl.getAssociateUrl().setVisibility(View.GONE);
                    // With titleMatchStart = 2, titleMatchLen = 3 and a title of length 10, spans cover [0,2) and [5,10); the titleMatchLen
                    // characters between stay unstyled.
                    if (item.titleMatchStart != -1) {
                        // titleMatchStart and titleMatchLen must lie within title or setSpan
                        // throws; -1 means no match and shows the plain title.
                        SpannableString spannableString = new SpannableString(item.title);
                        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), 0, item.titleMatchStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.titleMatchStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), item.titleMatchStart + item.titleMatchLen, item.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), item.titleMatchStart + item.titleMatchLen, item.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nextEventUrl.getAssociateText().setText(spannableString);
                    } else {
                        nextEventUrl.getAssociateText().setText(item.title);
                    }
                }

                boolean isUrlText;
                if (InstrumentAPI.support($surgeonFlag, "18")) {
                    $surgeonFlag.surgeon$dispatch("18", new Object[]{this, nextEventUrl, item});
                } else if (item != null) {
                    // A non-empty second line turns search mode off, and that is what isSearch
                    // reports to exposure at the end. For example, a TITLE_AND_URL item with url
                    // "a.com/x", urlMatchStart 0 and urlMatchLen 1 shows the url with its first
                    // character bold. A plain query whose title is not a URL leaves the line
                    // hidden and search mode on.
                    String titleUrl = "";
                    // TITLE_AND_URL shows url on the second line; other items show title there only when
                    // title is a URL.
                    if (item.type == SuggestionItem.Type.TITLE_AND_URL) {
                        titleUrl = item.url;
                        isUrlText = false;
                    } else {
                        isUrlText = this.isUrlItem(item);
                        if (isUrlText) {
                            titleUrl = item.title;
                        }
                    }

                    if (!TextUtils.isEmpty(titleUrl)) {
                        nextEventUrl.getAssociateUrl().setVisibility(View.VISIBLE);
                        nextEventUrl.setIsSearch(false);
                        // With urlMatchStart = 4, urlMatchLen = 3, characters 4 to 6 are bolded. No highlight is applied
                        // when the line is the title itself.
                        if (item.urlMatchStart != -1 && !isUrlText) {
                            SpannableString spannableString = new SpannableString(titleUrl);
                            spannableString.setSpan(new StyleSpan(Typeface.BOLD), item.urlMatchStart, item.urlMatchStart + item.urlMatchLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), item.urlMatchStart, item.urlMatchStart + item.urlMatchLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            nextEventUrl.getAssociateUrl().setText(spannableString);
                        } else {
                            nextEventUrl.getAssociateUrl().setText(titleUrl);
                        }
                    }
                }

                if (InstrumentAPI.support($surgeonFlag, "13")) {
                    $surgeonFlag.surgeon$dispatch("13", new Object[]{this, item, nextEventUrl});
                } else if (item != null && item.type == SuggestionItem.Type.TYPE_SGS_QUERY) {
                    if (item.titleMatchStart != -1) {
                        SpannableString spannableString = new SpannableString(item.title);
                        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), 0, item.titleMatchStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, item.titleMatchStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor("default_maintext_gray")), item.titleMatchStart + item.titleMatchLen, item.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), item.titleMatchStart + item.titleMatchLen, item.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        nextEventUrl.getAssociateText().setText(spannableString);
                    } else {
                        nextEventUrl.getAssociateText().setText(item.title);
                    }

                    URLUtil.InputType inputType = URLUtil.getInputType(item.detail);
                    if (inputType == URLUtil.InputType.URL) {
                        nextEventUrl.setIsSearch(false);
                    } else {
                        nextEventUrl.setIsSearch(true);
                    }

                    ImageView copyBtn = nextEventUrl.getCopyBtn();
                    if (copyBtn != null) {
                        copyBtn.setVisibility(View.GONE);
                    }

                    TextView text = nextEventUrl.getAssociateUrl();
                    if (text != null) {
                        // detail is written into the hidden URL line, so it stays on the view although
                        // not shown.
                        text.setVisibility(View.GONE);
                        text.setText(item.detail);
                    }
                }

                Drawable drawable;
                if (InstrumentAPI.support($surgeonFlag, "15")) {
                    $surgeonFlag.surgeon$dispatch("15", new Object[]{this, item, nextEventUrl});
                } else {
                    // Codes map to icons in the chain below: 1 clock, 3 URL, 4 chat, and anything
                    // else the search drawable. Among cloud items that are not URLs, subType 7
                    // gets 1, subType 8 gets 4, and other subTypes get 0.
                    int drawableType;
                    if (InstrumentAPI.support($surgeonFlag, "16")) {
                        drawableType = (Integer) $surgeonFlag.surgeon$dispatch("16", new Object[]{this, item, nextEventUrl});
                    } else if (item != null) {
                        // The URL check wins over the source type; subType 8 is checked after subType 7,
                        // so 4 beats 1.
                        if (this.isUrlItem(item)) {
                            drawableType = 3;
                        } else {
                            SuggestionSourceItem.SourceType sourceType = item.sourceType;
                            drawableType = sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_BOOKMARK && sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_HISTORY && sourceType != SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY ? 0 : 1;
                            if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD && item.subType == 7) {
                                drawableType = 1;
                            }

                            if (item.sourceType == SuggestionSourceItem.SourceType.SOURCE_TYPE_CLOUD && item.subType == 8) {
                                drawableType = 4;
                            }
                        }
                    } else {
                        drawableType = 0;
                    }

                    if (drawableType != 1) {
                        if (drawableType != 3) {
                            if (drawableType != 4) {
                                drawable = nextEventUrl.getSearchDrawable();
                            } else {
                                drawable = nextEventUrl.getChatDrawable();
                            }
                        } else {
                            drawable = nextEventUrl.getUrlDrawable();
                        }
                    } else {
                        drawable = nextEventUrl.getClockDrawable();
                    }

                    // With no usable URL in icon, the chosen drawable is loaded straight into the
                    // icon view.
                    if (TextUtils.isEmpty(item.icon) || !URLUtil.isValidUrl(item.icon)) {
                        Glide.with(AppContext.getAppContext()).load(drawable).into(nextEventUrl.getSearchBtnImageView());
                    } else {
                        // With a valid icon URL, AssociateIconTarget shows the chosen drawable as
                        // its fallback while loading and on failure, and the downloaded icon once
                        // ready. Both loads use the application context, so requests follow the
                        // application lifecycle rather than the screen's.
                        Glide.with(AppContext.getAppContext()).asDrawable().load(item.icon).into(new AssociateIconTarget(this, nextEventUrl.getSearchBtnImageView(), nextEventUrl, drawable));
                    }
                }

                if (InstrumentAPI.support($surgeonFlag, "14")) {
                    $surgeonFlag.surgeon$dispatch("14", new Object[]{this, item, nextEventUrl});
                } else {
                    // Only cloud items flagged hot show the tag, with text 热. Every other row
                    // hides it, so a recycled view loses an earlier tag.
                    if (item.extra instanceof CloudAssociateItem && ((CloudAssociateItem) item.extra).isHot()) {
                        nextEventUrl.getSugTag().setVisibility(View.VISIBLE);
                        nextEventUrl.getSugTag().setText("热");
                    } else {
                        nextEventUrl.getSugTag().setVisibility(View.GONE);
                    }
                }

                if (InstrumentAPI.support($surgeonFlag, "12")) {
                    $surgeonFlag.surgeon$dispatch("12", new Object[]{this, item, nextEventUrl});
                } else if (item != null) {
                    // Sub type 8 swaps the copy button for the chat button; otherwise only the chat
                    // button is reset.
                    if (item.subType == 8) {
                        // The copy button made visible at the start of this row is hidden here
                        // only for subType 8; query items have already hidden it.
                        nextEventUrl.getCopyBtn().setVisibility(View.GONE);
                        nextEventUrl.getChatBtn().setVisibility(View.VISIBLE);
                    } else {
                        nextEventUrl.getChatBtn().setVisibility(View.GONE);
                    }
                }

                // 开关打开时每个联想项只上报一次曝光
                if (KeyValueStore.getBoolean("cms_sug_expo_filter_switch", true)) {
                    // exposured is stored on the item itself, so it survives scrolling and view recycling.
                    // The switch counts as on when the key is missing.
                    if (!item.exposured) {
                        item.exposured = true;
                        SearchPageStat.reportSuggestionShow(item, item.title, nextEventUrl.isSearch());
                    }
                } else {
                    // With the switch off, every bind reports again, including rows scrolled back
                    // into view. Both branches pass isSearch as the steps above left it, so this
                    // reporting must stay after them.
                    SearchPageStat.reportSuggestionShow(item, item.title, nextEventUrl.isSearch());
                }

                return nextEventUrl;
            }
        }
    }

    /**
     * Stores the caller's list itself, not a copy, and does not notify observers. clearItems later
     * empties this same list.
     */
    public void setItems(List<SuggestionItem> items) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, items});
        } else {
            this.items = items;
        }

    }

    public void onSourceChanged(SuggestionSource source) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, source});
        } else {
            // Source changes go to the same shared presenter, through its onSuggestionUpdate.
            getPresenter().onSuggestionUpdate(source);
        }
    }
}
