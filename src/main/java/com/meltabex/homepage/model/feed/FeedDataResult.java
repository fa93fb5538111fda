/*
 * Holds the parsed result of a feed request as a tree of plain data objects. FeedDataResult wraps
 * one Data, which carries a category tree, a list of DataItem entries and a config code string;
 * each DataItem points to one DataItemInfo, which may point to one PreviewInfo, which in turn
 * holds a list of ExtendsInfo. Every getter and setter first asks InstrumentAPI.support whether
 * its class's static $surgeonFlag takes a given string key. If it does, the call and its arguments
 * go to surgeon$dispatch and that result is returned instead of touching the field; otherwise the
 * accessor only reads or writes one field, with no checks or copying. No method depends on another
 * having run first, and unset references read as null and unset numbers as zero.
 */
package com.meltabex.homepage.model.feed;

import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.cameraasset.model.CommonResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Adds a single Data payload to whatever CommonResponse carries; data stays null until setData is
 * called, so callers must check getData() before walking into categories or items.
 */
public class FeedDataResult extends CommonResponse {

    /**
     * Static and shared by all instances of this class only, and each nested class declares its
     * own, so key "1" here is matched separately from key "1" in Data or Category; when support
     * reports no handler for a key, the accessor falls through to plain field access.
     */
    private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;
    /**
     * The only instance field this class adds; it is a reference to a Data object, so two results
     * given the same Data share one payload.
     */
    private Data data;

    /**
     * Passes only this to the dispatcher; the result is cast to Data, so a dispatched handler must
     * return a Data or null, or the cast throws ClassCastException.
     */
    public Data getData(){
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (Data) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        return data;
    }

    /**
     * Returns this so a caller can write new FeedDataResult().setData(d) in one expression; on the
     * dispatch path the returned object is whatever the handler gives back, not necessarily this.
     */
    public FeedDataResult setData(Data data){
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (FeedDataResult) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, data});
        }
        this.data = data;
        return this;
    }


    /**
     * Top-level payload: the category tree, the item list and a config code travel together, and
     * none of the three is filled in or validated here.
     */
    public static class Data implements Serializable{
        private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

        /**
         * Stored by reference: setCategoryList keeps the caller's list, so later edits to that
         * list show through getCategoryList.
         */
        private List<Category> categoryList;
        /**
         * Entries in feed order as given; nothing here sorts, filters or removes duplicates.
         */
        private List<DataItem> list;
        private String sdkconfigCode;

        /**
         * Returns the raw field, which is null if never set; an empty list and a null list are not
         * told apart here.
         */
        public List<Category> getCategoryList(){
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (List<Category>) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return categoryList;
        }

        /**
         * Key "3" pairs with setList's "4": across these classes a field's getter and setter take
         * consecutive keys, e.g. getCategoryList "1" and setCategoryList "2", so a new accessor
         * needs a key not already used in the same class.
         */
        public List<DataItem> getList(){
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (List<DataItem>) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return list;
        }

        /**
         * Returns null until setSdkconfigCode is called; the string is passed through unchanged.
         */
        public String getSdkconfigCode(){
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                return (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            }
            return sdkconfigCode;
        }

        /**
         * Replaces the whole list rather than merging into it, so passing null clears it.
         */
        public Data setCategoryList(List<Category> categoryList){
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                return (Data) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, categoryList});
            }
            this.categoryList = categoryList;
            return this;
        }

        /**
         * Like setCategoryList, keeps the given list object itself, so the caller and this Data
         * see the same list afterwards.
         */
        public Data setList(List<DataItem> list){
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                return (Data) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, list});
            }
            this.list = list;
            return this;
        }

        public Data setSdkconfigCode(String sdkconfigCode){
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                return (Data) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, sdkconfigCode});
            }
            this.sdkconfigCode = sdkconfigCode;
            return this;
        }
    }

    /**
     * One node of a category tree; children holds nodes of the same type, so the tree's depth is
     * set only by the data put in, and a node whose children list is null or empty has nothing
     * below it for a caller to walk.
     */
    public static class Category implements Serializable {
        private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

        /**
         * Primitive, so an unset id reads as 0 rather than null; a caller cannot tell "no id" from
         * id 0.
         */
        private long id;
        private String name;
        /**
         * A reference to a list of further Category nodes; nothing stops the same list, or a node,
         * from being placed under more than one parent.
         */
        private List<Category> children;
        private boolean isSubscript;

        public List<Category> getChildren(){
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                return (List<Category>) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            }
            return children;
        }

        /**
         * The dispatched result is unboxed from Long, so a handler must return a non-null Long
         * here or the unboxing throws NullPointerException.
         */
        public long getId(){
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (Long) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return id;
        }

        public String getName(){
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return name;
        }

        /**
         * Following JavaBeans naming, the property these two accessors expose is subscript while
         * the field is isSubscript; the field defaults to false.
         */
        public boolean isSubscript(){
            if (InstrumentAPI.support($surgeonFlag, "7")) {
                return (Boolean) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            }
            return isSubscript;
        }

        /**
         * Stores the list as given, so building a tree means creating the children first and
         * passing their list here.
         */
        public Category setChildren(List<Category> children){
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                return (Category) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, children});
            }
            this.children = children;
            return this;
        }

        /**
         * Takes a primitive long; on the dispatch path it is boxed into the Object[] after this,
         * e.g. setId(42) passes {this, Long 42}.
         */
        public Category setId(long id){
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                return (Category) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, id});
            }
            this.id = id;
            return this;
        }

        /**
         * Accepts null and stores it; getName then returns null.
         */
        public Category setName(String name){
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                return (Category) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, name});
            }
            this.name = name;
            return this;
        }

        public Category setSubscript(boolean isSubscript){
            if (InstrumentAPI.support($surgeonFlag, "8")) {
                return (Category) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, isSubscript});
            }
            this.isSubscript = isSubscript;
            return this;
        }
    }

    /**
     * One feed entry: a type string, a single DataItemInfo payload and two flags, with title and
     * sdkCode stored alongside.
     */
    public static class DataItem implements Serializable {
        private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

        private String type;
        private DataItemInfo data;
        /**
         * Explicit initial values: a freshly constructed DataItem reads isPriorData() false and
         * isFirstUse() true until a setter changes them.
         */
        private boolean isPriorData = false;
        private boolean isFirstUse = true;
        private String sdkCode;
        private String title;

        /**
         * Returns the single DataItemInfo, null until setData is called.
         */
        public DataItemInfo getData(){
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return data;
        }

        /**
         * Separate from Data's sdkconfigCode; the two strings are never compared or copied between
         * each other here.
         */
        public String getSdkCode(){
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                return (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            }
            return sdkCode;
        }

        /**
         * This title belongs to the entry and is a different field from DataItemInfo's title;
         * setting one leaves the other as it was.
         */
        public String getTitle(){
            if (InstrumentAPI.support($surgeonFlag, "11")) {
                return (String) $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            }
            return title;
        }

        public String getType(){
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (String) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return type;
        }

        /**
         * Unboxed from Boolean on the dispatch path, so a handler must return a non-null Boolean.
         */
        public boolean isFirstUse(){
            if (InstrumentAPI.support($surgeonFlag, "9")) {
                return (Boolean) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
            }
            return isFirstUse;
        }

        /**
         * Reads false unless setPriorData(true) has been called, as the field starts false.
         */
        public boolean isPriorData(){
            if (InstrumentAPI.support($surgeonFlag, "7")) {
                return (Boolean) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            }
            return isPriorData;
        }

        public DataItem setData(DataItemInfo data){
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                return (DataItem) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, data});
            }
            this.data = data;
            return this;
        }

        /**
         * Nothing in this class changes isFirstUse after construction except this setter, so it
         * stays true until a caller passes false.
         */
        public DataItem setFirstUse(boolean firstUse){
            if (InstrumentAPI.support($surgeonFlag, "10")) {
                return (DataItem) $surgeonFlag.surgeon$dispatch("10", new Object[]{this, firstUse});
            }
            isFirstUse = firstUse;
            return this;
        }

        /**
         * Writes the flag with no other effect; the item's data and type are left untouched.
         */
        public DataItem setPriorData(boolean priorData){
            if (InstrumentAPI.support($surgeonFlag, "8")) {
                return (DataItem) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, priorData});
            }
            isPriorData = priorData;
            return this;
        }

        public DataItem setSdkCode(String sdkCode){
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                return (DataItem) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, sdkCode});
            }
            this.sdkCode = sdkCode;
            return this;
        }

        /**
         * Returns void unlike the other DataItem setters, so it must be the last call in a chain;
         * on the dispatch path the handler's return value is dropped.
         */
        public void setTitle(String title){
            if (InstrumentAPI.support($surgeonFlag, "12")) {
                $surgeonFlag.surgeon$dispatch("12", new Object[]{this, title});
                return;
            }
            this.title = title;
        }

        /**
         * Any string is accepted, including null; no fixed set of types is checked here.
         */
        public DataItem setType(String type){
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                return (DataItem) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, type});
            }
            this.type = type;
            return this;
        }
    }

    /**
     * Flat bag of media fields for one item: URLs and image strings, asset and template ids, pixel
     * sizes, a pay flag, a tag list and an optional nested PreviewInfo; none are checked against
     * each other, so width and height here may differ from those in previewInfo.
     */
    public static class DataItemInfo implements Serializable {
        private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

        private String url;
        private String title;
        private String format;
        private String assetId;
        /**
         * Primitive ints default to 0 when unset, and no range check is made, so zero or negative
         * sizes pass through as given.
         */
        private int width;
        private int height;
        private String img;
        private String pptId;
        private String templateName;
        private String type;
        private String previewImageUrl;
        private String templateId;
        private String sourceAssetId;
        private boolean pay = false;
        private String thumbnail;
        /**
         * Optional nested preview; null until setPreviewInfo is called, so
         * getPreviewInfo().getUrl() needs a null check first.
         */
        private PreviewInfo previewInfo;

		/**
		 * Both lists are kept by reference and may be null; getPreviewUrl and getTags hand back
		 * the same list object that was set.
		 */
		private List<String> previewUrl;
        private List<String> tags;

        public String getAssetId(){
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (String) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return assetId;
        }

        public String getFormat(){
            if (InstrumentAPI.support($surgeonFlag, "11")) {
                return (String) $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            }
            return format;
        }

        /**
         * Unboxed from Integer on the dispatch path, so a dispatched handler must return a
         * non-null Integer.
         */
        public int getHeight(){
            if (InstrumentAPI.support($surgeonFlag, "21")) {
                return (Integer) $surgeonFlag.surgeon$dispatch("21", new Object[]{this});
            }
            return height;
        }

        public String getImg(){
            if (InstrumentAPI.support($surgeonFlag, "15")) {
                return (String) $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
            }
            return img;
        }

        public String getPptId(){
            if (InstrumentAPI.support($surgeonFlag, "25")) {
                return (String) $surgeonFlag.surgeon$dispatch("25", new Object[]{this});
            }
            return pptId;
        }

        /**
         * Stands apart from img, thumbnail and previewInfo's url; each getter returns only its own
         * field, with no fallback to the others when null.
         */
        public String getPreviewImageUrl(){
            if (InstrumentAPI.support($surgeonFlag, "31")) {
                return (String) $surgeonFlag.surgeon$dispatch("31", new Object[]{this});
            }
            return previewImageUrl;
        }

        public PreviewInfo getPreviewInfo(){
            if (InstrumentAPI.support($surgeonFlag, "13")) {
                return (PreviewInfo) $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
            }
            return previewInfo;
        }

        public List<String> getPreviewUrl(){
            if (InstrumentAPI.support($surgeonFlag, "35")) {
                return (List<String>) $surgeonFlag.surgeon$dispatch("35", new Object[]{this});
            }
            return previewUrl;
        }

        public String getSourceAssetId(){
            if (InstrumentAPI.support($surgeonFlag, "17")) {
                return (String) $surgeonFlag.surgeon$dispatch("17", new Object[]{this});
            }
            return sourceAssetId;
        }

		/**
		 * Uses key "5", between the assetId/title keys "1" to "4" and the type keys "7"/"8", so
		 * keys do not follow field order in the source; check every key in this class before
		 * adding one.
		 */
		public List<String> getTags() {
			if (InstrumentAPI.support($surgeonFlag, "5")) {
            	return (List<String>) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        	}
			return tags;
		}

        public String getTemplateId(){
            if (InstrumentAPI.support($surgeonFlag, "27")) {
                return (String) $surgeonFlag.surgeon$dispatch("27", new Object[]{this});
            }
            return templateId;
        }

        public String getTemplateName(){
            if (InstrumentAPI.support($surgeonFlag, "29")) {
                return (String) $surgeonFlag.surgeon$dispatch("29", new Object[]{this});
            }
            return templateName;
        }

        public String getThumbnail(){
            if (InstrumentAPI.support($surgeonFlag, "33")) {
                return (String) $surgeonFlag.surgeon$dispatch("33", new Object[]{this});
            }
            return thumbnail;
        }

        public String getTitle(){
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return title;
        }

        public String getType(){
            if (InstrumentAPI.support($surgeonFlag, "7")) {
                return (String) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            }
            return type;
        }

        public String getUrl(){
            if (InstrumentAPI.support($surgeonFlag, "19")) {
                return (String) $surgeonFlag.surgeon$dispatch("19", new Object[]{this});
            }
            return url;
        }

        public int getWidth(){
            if (InstrumentAPI.support($surgeonFlag, "23")) {
                return (Integer) $surgeonFlag.surgeon$dispatch("23", new Object[]{this});
            }
            return width;
        }

        /**
         * Reads false unless setPay(true) was called, as the field starts false.
         */
        public boolean isPay(){
            if (InstrumentAPI.support($surgeonFlag, "9")) {
                return (Boolean) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
            }
            return pay;
        }

        public DataItemInfo setAssetId(String assetId){
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, assetId});
            }
            this.assetId = assetId;
            return this;
        }

        public DataItemInfo setFormat(String format){
            if (InstrumentAPI.support($surgeonFlag, "12")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("12", new Object[]{this, format});
            }
            this.format = format;
            return this;
        }

        public DataItemInfo setHeight(int height){
            if (InstrumentAPI.support($surgeonFlag, "22")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("22", new Object[]{this, height});
            }
            this.height = height;
            return this;
        }

        public DataItemInfo setImg(String img){
            if (InstrumentAPI.support($surgeonFlag, "16")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("16", new Object[]{this, img});
            }
            this.img = img;
            return this;
        }

        /**
         * Void, so it ends a chain of DataItemInfo setters; on the dispatch path the handler's
         * return value is dropped.
         */
        public void setPay(boolean pay){
            if (InstrumentAPI.support($surgeonFlag, "10")) {
                $surgeonFlag.surgeon$dispatch("10", new Object[]{this, pay});
                return;
            }
            this.pay = pay;
        }

        public DataItemInfo setPptId(String pptId){
            if (InstrumentAPI.support($surgeonFlag, "26")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("26", new Object[]{this, pptId});
            }
            this.pptId = pptId;
            return this;
        }

        public DataItemInfo setPreviewImageUrl(String previewImageUrl){
            if (InstrumentAPI.support($surgeonFlag, "32")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("32", new Object[]{this, previewImageUrl});
            }
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public DataItemInfo setPreviewInfo(PreviewInfo previewInfo){
            if (InstrumentAPI.support($surgeonFlag, "14")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("14", new Object[]{this, previewInfo});
            }
            this.previewInfo = previewInfo;
            return this;
        }

        public DataItemInfo setPreviewUrl(List<String> previewUrl){
            if (InstrumentAPI.support($surgeonFlag, "36")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("36", new Object[]{this, previewUrl});
            }
            this.previewUrl = previewUrl;
            return this;
        }

        /**
         * Also void; in DataItemInfo only this and setPay cannot be chained.
         */
        public void setSourceAssetId(String sourceAssetId){
            if (InstrumentAPI.support($surgeonFlag, "18")) {
                $surgeonFlag.surgeon$dispatch("18", new Object[]{this, sourceAssetId});
                return;
            }
            this.sourceAssetId = sourceAssetId;
        }

		/**
		 * Replaces the tag list with the given reference; passing null clears it and getTags then
		 * returns null.
		 */
		public DataItemInfo setTags(List<String> tags) {
			if (InstrumentAPI.support($surgeonFlag, "6")) {
            	return (DataItemInfo) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, tags});
        	}
			this.tags = tags;
			return this;
		}

        public DataItemInfo setTemplateId(String templateId){
            if (InstrumentAPI.support($surgeonFlag, "28")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("28", new Object[]{this, templateId});
            }
            this.templateId = templateId;
            return this;
        }

        public DataItemInfo setTemplateName(String templateName){
            if (InstrumentAPI.support($surgeonFlag, "30")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("30", new Object[]{this, templateName});
            }
            this.templateName = templateName;
            return this;
        }

        public DataItemInfo setThumbnail(String thumbnail){
            if (InstrumentAPI.support($surgeonFlag, "34")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("34", new Object[]{this, thumbnail});
            }
            this.thumbnail = thumbnail;
            return this;
        }

        public DataItemInfo setTitle(String title){
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, title});
            }
            this.title = title;
            return this;
        }

        public DataItemInfo setType(String type){
            if (InstrumentAPI.support($surgeonFlag, "8")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, type});
            }
            this.type = type;
            return this;
        }

        public DataItemInfo setUrl(String url){
            if (InstrumentAPI.support($surgeonFlag, "20")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("20", new Object[]{this, url});
            }
            this.url = url;
            return this;
        }

        /**
         * Like setHeight, stores any int, e.g. setWidth(0) leaves a width that reads back as 0,
         * the same as never set.
         */
        public DataItemInfo setWidth(int width){
            if (InstrumentAPI.support($surgeonFlag, "24")) {
                return (DataItemInfo) $surgeonFlag.surgeon$dispatch("24", new Object[]{this, width});
            }
            this.width = width;
            return this;
        }
    }

    /**
     * Preview media for one DataItemInfo: a still URL, full and partial video URLs, pixel size, a
     * thumbnail, a list of further ExtendsInfo entries and a glideUrl string.
     */
    public static class PreviewInfo implements Serializable {
        private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

        private String url;
        /**
         * Field names keep their underscores, and the accessors copy them as they are, e.g.
         * getVideo_url and setPartial_video_url.
         */
        private String video_url;
        private String partial_video_url;
        private int width;
        private int height;
        private String thumbnail;
        /**
         * Further entries with the same url, video and size fields as this class but no thumbnail
         * or glideUrl; stored by reference and null until set.
         */
        private List<ExtendsInfo> extendsData;

        private String glideUrl;

        /**
         * Returns the stored list itself, so adding to it changes what every holder of this
         * PreviewInfo sees.
         */
        public List<ExtendsInfo> getExtendsData(){
            if (InstrumentAPI.support($surgeonFlag, "11")) {
                return (List<ExtendsInfo>) $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            }
            return extendsData;
        }

        public String getGlideUrl(){
            if (InstrumentAPI.support($surgeonFlag, "13")) {
                return (String) $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
            }
            return glideUrl;
        }

        /**
         * Unboxed from Integer when dispatched; otherwise returns 0 if setHeight was never called.
         */
        public int getHeight(){
            if (InstrumentAPI.support($surgeonFlag, "7")) {
                return (Integer) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            }
            return height;
        }

        public String getPartial_video_url(){
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (String) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return partial_video_url;
        }

        public String getThumbnail(){
            if (InstrumentAPI.support($surgeonFlag, "15")) {
                return (String) $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
            }
            return thumbnail;
        }

        public String getUrl(){
            if (InstrumentAPI.support($surgeonFlag, "9")) {
                return (String) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
            }
            return url;
        }

        public String getVideo_url(){
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return video_url;
        }

        public int getWidth(){
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                return (Integer) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            }
            return width;
        }

        /**
         * Replaces the whole list; there is no method here to add a single ExtendsInfo.
         */
        public PreviewInfo setExtendsData(List<ExtendsInfo> extendsData){
            if (InstrumentAPI.support($surgeonFlag, "12")) {
                return (PreviewInfo) $surgeonFlag.surgeon$dispatch("12", new Object[]{this, extendsData});
            }
            this.extendsData = extendsData;
            return this;
        }

        /**
         * Void, as is setThumbnail below; the other PreviewInfo setters return this for chaining.
         */
        public void setGlideUrl(String glideUrl){
            if (InstrumentAPI.support($surgeonFlag, "14")) {
                $surgeonFlag.surgeon$dispatch("14", new Object[]{this, glideUrl});
                return;
            }
            this.glideUrl = glideUrl;
        }

        public PreviewInfo setHeight(int height){
            if (InstrumentAPI.support($surgeonFlag, "8")) {
                return (PreviewInfo) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, height});
            }
            this.height = height;
            return this;
        }

        public PreviewInfo setPartial_video_url(String partial_video_url){
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                return (PreviewInfo) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, partial_video_url});
            }
            this.partial_video_url = partial_video_url;
            return this;
        }

        public void setThumbnail(String thumbnail){
            if (InstrumentAPI.support($surgeonFlag, "16")) {
                $surgeonFlag.surgeon$dispatch("16", new Object[]{this, thumbnail});
                return;
            }
            this.thumbnail = thumbnail;
        }

        public PreviewInfo setUrl(String url){
            if (InstrumentAPI.support($surgeonFlag, "10")) {
                return (PreviewInfo) $surgeonFlag.surgeon$dispatch("10", new Object[]{this, url});
            }
            this.url = url;
            return this;
        }

        /**
         * Independent of setPartial_video_url; setting one video URL leaves the other unchanged.
         */
        public PreviewInfo setVideo_url(String video_url){
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                return (PreviewInfo) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, video_url});
            }
            this.video_url = video_url;
            return this;
        }

        public PreviewInfo setWidth(int width){
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                return (PreviewInfo) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, width});
            }
            this.width = width;
            return this;
        }
    }

    /**
     * Same url, video_url, partial_video_url, width and height fields as PreviewInfo, and even the
     * same dispatch keys for them, but a separate class with its own $surgeonFlag, so a handler
     * for PreviewInfo does not apply here.
     */
    public static class ExtendsInfo implements Serializable {
        private static transient com.alibaba.surgeon.bridge.ISurgeon $surgeonFlag;

        private String url;
        private String video_url;
        private String partial_video_url;
        private int width;
        private int height;

        /**
         * Unboxed from Integer when dispatched; otherwise 0 if setHeight was never called.
         */
        public int getHeight(){
            if (InstrumentAPI.support($surgeonFlag, "7")) {
                return (Integer) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
            }
            return height;
        }

        public String getPartial_video_url(){
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                return (String) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            }
            return partial_video_url;
        }

        /**
         * Returns null until setUrl is called; no check ties it to video_url or partial_video_url.
         */
        public String getUrl(){
            if (InstrumentAPI.support($surgeonFlag, "9")) {
                return (String) $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
            }
            return url;
        }

        public String getVideo_url(){
            if (InstrumentAPI.support($surgeonFlag, "3")) {
                return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            }
            return video_url;
        }

        public int getWidth(){
            if (InstrumentAPI.support($surgeonFlag, "5")) {
                return (Integer) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
            }
            return width;
        }

        public ExtendsInfo setHeight(int height){
            if (InstrumentAPI.support($surgeonFlag, "8")) {
                return (ExtendsInfo) $surgeonFlag.surgeon$dispatch("8", new Object[]{this, height});
            }
            this.height = height;
            return this;
        }

        /**
         * Stores the string as given, null included, and returns this.
         */
        public ExtendsInfo setPartial_video_url(String partial_video_url){
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                return (ExtendsInfo) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, partial_video_url});
            }
            this.partial_video_url = partial_video_url;
            return this;
        }

        public ExtendsInfo setUrl(String url){
            if (InstrumentAPI.support($surgeonFlag, "10")) {
                return (ExtendsInfo) $surgeonFlag.surgeon$dispatch("10", new Object[]{this, url});
            }
            this.url = url;
            return this;
        }

        public ExtendsInfo setVideo_url(String video_url){
            if (InstrumentAPI.support($surgeonFlag, "4")) {
                return (ExtendsInfo) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, video_url});
            }
            this.video_url = video_url;
            return this;
        }

        /**
         * Returns this like the other ExtendsInfo setters, e.g. new
         * ExtendsInfo().setUrl(u).setWidth(640).setHeight(360) builds one entry in a single
         * expression.
         */
        public ExtendsInfo setWidth(int width){
            if (InstrumentAPI.support($surgeonFlag, "6")) {
                return (ExtendsInfo) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, width});
            }
            this.width = width;
            return this;
        }
    }
}
