package circlemodel;

import java.util.List;

import app.model3.ResultBean;

/**
 * What the circle topic management page shows: the circle, the create bar's texts, the list title,
 * the topic rows loaded so far, and whether the list is being edited.
 */
public class CircleData {

    private String circleId;
    private String circleName;
    private String createDesc;
    private String createButtonText;
    private String listTitle;
    private boolean editMode;
    private List<ResultBean> contentItems;
    /** True while more pages of topics follow. */
    private boolean finalSet;
    private int count;
    private int maxCount;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getCreateDesc() {
        return createDesc;
    }

    public void setCreateDesc(String createDesc) {
        this.createDesc = createDesc;
    }

    public String getCreateButtonText() {
        return createButtonText;
    }

    public void setCreateButtonText(String createButtonText) {
        this.createButtonText = createButtonText;
    }

    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public List<ResultBean> getContentItems() {
        return contentItems;
    }

    public void setContentItems(List<ResultBean> contentItems) {
        this.contentItems = contentItems;
    }

    public boolean isFinalSet() {
        return finalSet;
    }

    public void setFinalSet(boolean finalSet) {
        this.finalSet = finalSet;
    }

    /** The number of topics the circle has. */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** The most topics the circle may have. */
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
