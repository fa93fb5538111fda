/*
 * Holds one configurable popup's settings and decides, through shouldShow, whether it may appear
 * on a page. shouldShow records the page in curPage and evaluates five checks: a global
 * already-shown flag, a per-id pop count, a slot-wide pop count, a minimum interval since the last
 * show, and a begin/end time window. The counts and times come from DialogRecordHelper. A refusal
 * is logged and reported to DorriTiaDialogManager. The remaining DialogTask methods are inert
 * defaults that subclasses override to build and rank real dialogs.
 */
package com.alrivik.feature.readingcenter.operate.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.DialogTask;
import login.LoginManager;

@Keep
public class CommonDialogData implements DialogTask {
    /**
     * Raw id; getId prefers bizId over it, but shouldShow's log and filter stats use this field
     * directly.
     */
    private String id;
    /**
     * Epoch milliseconds; zero or less means no start bound in isInValidPeriod, and endTime works
     * the same way for the end.
     */
    private long beginTime;
    private String deepLink;
    private String bizId;
    /**
     * Exclusive upper bound for the slot-wide pop count; left at 0, any non-negative count fails
     * the slot check.
     */
    private int slotPopNum;
    /**
     * Exclusive upper bound for the per-id pop count; left at 0, any non-negative count fails the
     * per-id check.
     */
    private int popNum;
    private boolean enableCloseBtn;
    /**
     * Minutes held as text and parsed with Long.parseLong in isShowIntervalValid; null or empty
     * means no interval limit.
     */
    private String showInterval;
    private String imgUrl;
    private Bitmap bitmap;
    private String displayType;
    private long endTime;
    /**
     * Page from the latest shouldShow call; subclasses read it while building their dialog, so it
     * is null until shouldShow has run.
     */
    protected String curPage;
    private String lottieAnimationUrl;
    /**
     * Positions this popup may show at, appended by addPosition with duplicates kept, and returned
     * as this same list by getShowPosition.
     */
    private List<String> positionList = new ArrayList<>();

    public void addPosition(String position) {
        positionList.add(position);
    }

    /**
     * 是否收到疲劳度影响
     */
    private boolean isFatgueEnable(String id) {
        // True while DialogRecordHelper's fatigue count for the id stays under 10.
        return DialogRecordHelper.getFatigueCount(id) < 10;
    }

    /**
     * Either bound is skipped when zero or negative; e.g. beginTime 0 and endTime 5000 rejects
     * only once the clock passes 5000 ms.
     */
    private boolean isInValidPeriod() {
        long currentTime = System.currentTimeMillis();
        if (beginTime > 0 && currentTime < beginTime) {
            return false;
        }
        if (endTime > 0 && currentTime > endTime) {
            return false;
        }
        return true;
    }

    /**
     * 弹窗总弹框次数限制
     */
    private boolean isPopNumValid(String id) {
        DialogRecordHelper.getPopCount(id);
        // An empty id from getId cannot be counted, so the popup is rejected.
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // With popNum 3 the check passes for counts 0, 1 and 2 and fails from 3 on.
        return DialogRecordHelper.getPopCount(id) < getPopNum();
    }

    private boolean isShowIntervalValid() {
        if (TextUtils.isEmpty(showInterval)) {
            return true;
        }
        // The last show time is read without any id, so it is not keyed to this popup's id.
        long lastShowTime = DialogRecordHelper.getLastShowTime();
        // Minutes times 60,000 ms: "30" gives 1,800,000 ms, and exactly that much elapsed still
        // fails because the comparison is strict.
        if ((System.currentTimeMillis() - lastShowTime) > (Long.parseLong(getShowInterval()) * 60 * 1000)) {
            return true;
        }
        return false;
    }

    /**
     * 资源位弹窗次数限制
     */
    private boolean isSlotPopNumValid() {
        int slotPopNum = DialogRecordHelper.getSlotPopCount();
        int configSlotPopNum = getSlotPopNum();
        slotPopNum = DialogRecordHelper.getSlotPopCount();
        // The slot count is read with no id and must be strictly below slotPopNum; with slotPopNum
        // 2, counts 0 and 1 pass.
        return slotPopNum < getSlotPopNum();
    }

    @Override
    public boolean shouldShow(String curPage) {
        // Saved before the checks so a subclass's createDialog can use the page later.
        this.curPage = curPage;
        // All five checks run before the decision, so the log line shows every result even when an
        // earlier one already fails.
        boolean hasShown = DialogRecordHelper.hasShown();
        boolean isPopNumValid = isPopNumValid(getId());
        boolean isSlotPopNumValid = isSlotPopNumValid();
        boolean isShowIntervalValid = isShowIntervalValid();
        boolean isInValidPeriod = isInValidPeriod();
        String tips = "已经展示: "
                + hasShown
                + " 模版疲劳度: "
                + isPopNumValid
                + " 资源位疲劳度: "
                + isSlotPopNumValid
                + " 时间间隔: "
                + isShowIntervalValid
                + " 是否在有效期: "
                + isInValidPeriod + " id:" + id + " CLASS: " + getClass().getSimpleName();
        LoginManager.getInstance().i("QuarkNotice", tips);
        // Any single failing check blocks the popup.
        if (hasShown
                || (!isSlotPopNumValid)
                || (!isPopNumValid)
                || (!isShowIntervalValid)
                || (!isInValidPeriod)) {
            // Filter code is "1", the page, then the slot and per-id flags; page "Home" with the
            // slot passing and the per-id check failing gives "1Home10".
            String str = "1" + curPage + (isSlotPopNumValid ? "1" : "0") + (isPopNumValid ? "1" : "0");
            DorriTiaDialogManager.statFiltered(id, str);
            DorriTiaDialogManager.statFilteredDetail(id, "tabId", tips);
            return false;
        }
        return true;
    }


    /**
     * Base defaults: no data removal, no waiting, await 0 and priority 0. createDialog builds
     * nothing and never calls the callback.
     */
    @Override
    public boolean needRemoveData() {
        return false;
    }

    @Override
    public void createDialog(Activity context, DialogTaskCallback dialogTaskCallback) {

    }

    @Override
    public boolean needAwait() {
        return false;
    }

    @Override
    public int await() {
        return 0;
    }

    @Override
    public void onDialogShow() {

    }

    @Override
    public int getPriority() {
        return 0;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public String getId() {
        // bizId wins when non-empty; otherwise the raw id is returned, which may itself be null.
        return TextUtils.isEmpty(bizId) ? id : bizId;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public List<String> getShowPosition() {
        // Returns the live list, not a copy, so changes made by callers alter this popup's
        // positions.
        return positionList;
    }

    public String getLottieAnimationUrl() {
        return lottieAnimationUrl;
    }

    public void setLottieAnimationUrl(String lottieAnimationUrl) {
        this.lottieAnimationUrl = lottieAnimationUrl;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getShowInterval() {
        return showInterval;
    }

    public void setShowInterval(String showInterval) {
        this.showInterval = showInterval;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isEnableCloseBtn() {
        return enableCloseBtn;
    }

    public void setEnableCloseBtn(boolean enableCloseBtn) {
        this.enableCloseBtn = enableCloseBtn;
    }

    public int getPopNum() {
        return popNum;
    }

    public void setPopNum(int popNum) {
        this.popNum = popNum;
    }

    public int getSlotPopNum() {
        return slotPopNum;
    }

    public void setSlotPopNum(int slotPopNum) {
        this.slotPopNum = slotPopNum;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }
}
