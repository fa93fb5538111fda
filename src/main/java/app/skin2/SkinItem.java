/*
 * Plain holder for a skin's name and index, where the index stays -1 until setIndex is called.
 */
package app.skin2;

public class SkinItem {
    /**
     * 皮肤名字
     */
    private String name;
    /**
     * 皮肤索引
     */
    private int index = -1;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
