package menu;

/**
 * One entry of the "add more" menu that the server's display config of a recognized page offers:
 * its text and icon as shown, the action it runs and how the user interacts with it.
 */
public class AddMorePageData {
    private String frontEndText;
    private String frontEndIcon;
    private String actionType;
    private String interactionType;

    public String getFrontEndText() {
        return frontEndText;
    }

    public void setFrontEndText(String frontEndText) {
        this.frontEndText = frontEndText;
    }

    public String getFrontEndIcon() {
        return frontEndIcon;
    }

    public void setFrontEndIcon(String frontEndIcon) {
        this.frontEndIcon = frontEndIcon;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }
}
