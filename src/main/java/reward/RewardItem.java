package reward;

/**
 * One reward task as a task query reports it: its id, name, page url and state.
 */
public class RewardItem {

    private long id;
    private String name;
    private String url;
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
