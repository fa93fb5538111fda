/*
 * Description of a task, holding its title, description, icon URL and numeric type; these are set
 * once in the constructor and read through getters.
 */
package app.task;

public class TaskInfo {
    private String title;
    private String description;
    private String iconUrl;
    private int type;

    public TaskInfo(String title, String description, String iconUrl, int type) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
