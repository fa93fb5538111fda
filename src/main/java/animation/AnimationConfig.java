package animation;

/**
 * One button of the player's full-screen side bar: its view id, icon (a resource name, or an
 * image url with the icon as fallback), title, content description (a string resource, or text),
 * an optional label animation or lottie url (played repeatCount more times), a corner badge, and
 * whether it is enabled and selected.
 */
public class AnimationConfig {

    private final int viewId;
    private String imageName;
    private String imageUrl;
    private String title;
    private String description;
    private int descriptionRes = -1;
    private String labelAnimation;
    private String lottieUrl;
    private int repeatCount;
    private String cornerIcon;
    private int cornerType;
    private boolean enabled = true;
    private boolean selected;

    public AnimationConfig(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }

    /** Sets the icon's resource name. */
    public void setIcon(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }

    /** The icon's resource name (same as {@link #getImageName()}). */
    public String getImage() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** Sets the title shown under the icon. */
    public void setText(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The content description's string resource, -1 when the text description is used. */
    public int getDescriptionRes() {
        return descriptionRes;
    }

    public void setDescriptionRes(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    public String getLabelAnimation() {
        return labelAnimation;
    }

    public void setLabelAnimation(String labelAnimation) {
        this.labelAnimation = labelAnimation;
    }

    public String getLottieUrl() {
        return lottieUrl;
    }

    public void setLottieUrl(String lottieUrl) {
        this.lottieUrl = lottieUrl;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public String getCornerIcon() {
        return cornerIcon;
    }

    public void setCornerIcon(String cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    /** 1: a badge at the top centre; otherwise a small badge at the top right. */
    public int getCornerType() {
        return cornerType;
    }

    public void setCornerType(int cornerType) {
        this.cornerType = cornerType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
