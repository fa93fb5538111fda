/*
 * Records a detail entry (type, title, count, a state map and a list of DetailData items) with a
 * timestamp inherited from BaseRecord. Setters keep the given list and map references as they are,
 * so later changes to those collections are seen through the getters. Fields never set stay null
 * or zero.
 */
package model.info;

import requestlog.DetailData;

import java.util.List;
import java.util.Map;

public class DetailInfo2 extends BaseRecord {
    private int count;
    private List<DetailData.ItemInfo> items;
    private Map<String, Object> state;
    private String title;
    private String type;

    public String getType() {
        return this.type;
    }

    public int getCount() {
        return this.count;
    }

    public String getTitle() {
        return this.title;
    }

    public Map<String, Object> getState() {
        return this.state;
    }

    public List<DetailData.ItemInfo> getItems() {
        return this.items;
    }

    public void setType(String type2) {
        this.type = type2;
    }

    public void setCount(int count2) {
        this.count = count2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setState(Map<String, Object> state2) {
        this.state = state2;
    }

    public void setItems(List<DetailData.ItemInfo> items2) {
        this.items = items2;
    }
}
