package com.alrivik.feature.study.main.license;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A kind of licence the licence scan knows (ID card, bank card, passport, household register,
 * driving licence, marriage or graduation certificate, or any document): its id and key, its
 * name and type, the class name the picture classifier gives it, its size, the pages scanned one
 * after another and how they are laid out on the exported sheet.
 */
public class LicenseCard {

    /** The pages of a card scanned in one go. */
    public static final int SINGLE_COUNT = 1;

    /**
     * Layouts of the exported sheet, as LicenseScanProcessor and LicenseCardEditWindow read them:
     * one page per sheet, or 2, 3 or 4 pages grouped on one sheet. "horizon", "doubledouble",
     * "doubletriple" and "doublequadruple" are further layouts the typeset panel can pick.
     */
    public static final String MODE_SINGLE = "single";
    public static final String MODE_DOUBLE = "double";
    public static final String MODE_TRIPLE = "triple";
    public static final String MODE_QUADRUPLE = "quadruple";

    /** The kind of a card, with the name shown for it. */
    public enum CardType {
        ID_CARD("身份证"),
        BANK_CARD("银行卡"),
        PASSPORT("护照"),
        HOUSEHOLD_REGISTER("户口本"),
        DRIVING_LICENSE("驾驶证"),
        MARRIAGE_CERTIFICATE("结婚证"),
        GRADUATION_CERTIFICATE("毕业证"),
        GENERAL("证件");

        private final String name;

        CardType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** One page (side) of a card, with its name. */
    public static class Entry {
        private final String name;

        public Entry(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** A place of the exported sheet and the page put there. */
    public static class Item {
        private final Entry entry;

        public Item(Entry entry) {
            this.entry = entry;
        }

        public Entry getEntry() {
            return entry;
        }
    }

    /** How the pages are laid out on the exported sheet. */
    public static class Layout {
        private final List<Item> items;

        public Layout(List<Item> items) {
            this.items = Collections.unmodifiableList(new ArrayList<>(items));
        }

        public List<Item> getItems() {
            return items;
        }
    }

    /** The pages of a card. */
    public static class Info {
        private final List<Entry> pages;

        public Info(List<Entry> pages) {
            this.pages = Collections.unmodifiableList(new ArrayList<>(pages));
        }

        public List<Entry> getPages() {
            return pages;
        }
    }

    /** The steps of scanning a card: one step per page. */
    public static class StepConfig {
        private final String cardId;
        private final List<Entry> steps;

        public StepConfig(String cardId, List<Entry> steps) {
            this.cardId = cardId;
            this.steps = steps;
        }

        public String getCardId() {
            return cardId;
        }

        public List<Entry> getSteps() {
            return steps;
        }

        public int getCount() {
            return steps.size();
        }
    }

    private final String id;
    private final String key;
    private final String name;
    private final CardType cardType;
    private final String className;
    private final float widthMm;
    private final float heightMm;
    private final Info info;
    private final Layout layout;
    private boolean selected;

    public LicenseCard(String id, String key, String name, CardType cardType, String className, float widthMm,
                       float heightMm, String... pageNames) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.cardType = cardType;
        this.className = className;
        this.widthMm = widthMm;
        this.heightMm = heightMm;
        List<Entry> pages = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        for (String pageName : pageNames) {
            Entry entry = new Entry(pageName);
            pages.add(entry);
            items.add(new Item(entry));
        }
        this.info = new Info(pages);
        this.layout = new Layout(items);
    }

    public static final LicenseCard ID_CARD = new LicenseCard("id_card", "id_card", "身份证", CardType.ID_CARD,
            "id_card", 85.6f, 54f, "人像面", "国徽面");
    public static final LicenseCard BANK_CARD = new LicenseCard("bank_card", "bank_card", "银行卡", CardType.BANK_CARD,
            "bank_card", 85.6f, 54f, "正面", "背面");
    public static final LicenseCard PASSPORT = new LicenseCard("passport", "passport", "护照", CardType.PASSPORT,
            "passport", 125f, 88f, "信息页");
    public static final LicenseCard HOUSEHOLD_REGISTER = new LicenseCard("household_register", "account_book", "户口本",
            CardType.HOUSEHOLD_REGISTER, "household_register", 143f, 105f, "首页", "个人页");
    public static final LicenseCard DRIVING_LICENSE = new LicenseCard("driving_license", "driving_license", "驾驶证",
            CardType.DRIVING_LICENSE, "driving_license", 88f, 60f, "主页", "副页");
    public static final LicenseCard MARRIAGE_CERTIFICATE = new LicenseCard("marriage_certificate", "marriage", "结婚证",
            CardType.MARRIAGE_CERTIFICATE, "marriage_certificate", 185f, 128f, "结婚证");
    public static final LicenseCard GRADUATION_CERTIFICATE = new LicenseCard("graduation_certificate", "graduation",
            "毕业证", CardType.GRADUATION_CERTIFICATE, "graduation_certificate", 297f, 210f, "毕业证");
    /** Any document, kept as it is photographed; its export may be shared as it is. */
    public static final LicenseCard SHAREABLE = new LicenseCard("general", "general", "证件", CardType.GENERAL,
            "general", 210f, 297f, "证件");
    /** The card scanned when no kind is chosen. */
    public static final LicenseCard DEFAULT = ID_CARD;
    /** The card any unrecognized licence is scanned as. */
    public static final LicenseCard FALLBACK = new LicenseCard("default", "default", "其他证件", CardType.GENERAL,
            "other", 85.6f, 54f, "正面");

    private static final List<LicenseCard> ALL = Collections.unmodifiableList(Arrays.asList(ID_CARD, BANK_CARD,
            PASSPORT, HOUSEHOLD_REGISTER, DRIVING_LICENSE, MARRIAGE_CERTIFICATE, GRADUATION_CERTIFICATE, SHAREABLE,
            FALLBACK));

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public CardType getCardType() {
        return cardType;
    }

    /** The category of the card (its kind); its name names exported files. */
    public CardType getCategory() {
        return cardType;
    }

    public float getWidthMm() {
        return widthMm;
    }

    public float getHeightMm() {
        return heightMm;
    }

    public Info getInfo() {
        return info;
    }

    public Layout getLayout() {
        return layout;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    // ---------------------------------------------------------------- lookups

    public static List<LicenseCard> getAll() {
        return ALL;
    }

    public static LicenseCard findById(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (LicenseCard card : ALL) {
            if (id.equals(card.id)) {
                return card;
            }
        }
        return null;
    }

    public static LicenseCard fromKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (LicenseCard card : ALL) {
            if (key.equals(card.key) || key.equals(card.id)) {
                return card;
            }
        }
        return null;
    }

    /** The card of a class the picture classifier gave; null for a class of no card. */
    public static LicenseCard fromClassName(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        for (LicenseCard card : ALL) {
            if (className.equals(card.className)) {
                return card;
            }
        }
        return null;
    }

    /** Whether an item id names a licence card. */
    public static boolean isLicenseType(String itemId) {
        return fromKey(itemId) != null;
    }

    /** Whether a card has more than one page to scan. */
    public static boolean isMultiPage(LicenseCard card) {
        return card != null && card.info.getPages().size() > SINGLE_COUNT;
    }

    /**
     * The layout a card's sheet starts with: all pages of a card of several pages on one sheet
     * (a layout of 2, 3 or 4 pages; more pages are grouped by 4), one page per sheet otherwise.
     */
    public static String getModeOf(LicenseCard card) {
        if (!isMultiPage(card)) {
            return MODE_SINGLE;
        }
        int count = card.info.getPages().size();
        switch (count) {
            case 2:
                return MODE_DOUBLE;
            case 3:
                return MODE_TRIPLE;
            default:
                return MODE_QUADRUPLE;
        }
    }

    public static String getDefaultPageSet(LicenseCard card) {
        return getModeOf(card);
    }

    /** The scan steps of a card (one per page; one step for no card). */
    public static StepConfig getStepConfig(LicenseCard card) {
        LicenseCard target = card == null ? FALLBACK : card;
        return new StepConfig(target.id, target.info.getPages());
    }

    /** Cards as the size page exchanges them: JSON specifications, and cards made from a chosen size. */
    public static final class Parser {

        private Parser() {
        }

        /** The specifications of all cards as a JSON array (id, name, width and height in mm). */
        public static String toSpecJson() {
            JSONArray specs = new JSONArray();
            for (LicenseCard card : ALL) {
                JSONObject spec = new JSONObject();
                spec.put("id", card.id);
                spec.put("name", card.name);
                spec.put("width", card.widthMm);
                spec.put("height", card.heightMm);
                specs.add(spec);
            }
            return JSON.toJSONString(specs);
        }

        /** A one-page card of a size chosen on the size page; the fallback card without a size. */
        public static LicenseCard fromSizeInfo(SizeInfo sizeInfo) {
            if (sizeInfo == null || sizeInfo.getWidth() <= 0 || sizeInfo.getHeight() <= 0) {
                return FALLBACK;
            }
            String id = "size_" + sizeInfo.getSizeId();
            String name = TextUtils.isEmpty(sizeInfo.getSizeName()) ? FALLBACK.name : sizeInfo.getSizeName();
            return new LicenseCard(id, id, name, CardType.GENERAL, null, sizeInfo.getWidth(), sizeInfo.getHeight(), name);
        }
    }
}
