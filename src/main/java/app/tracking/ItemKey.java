/*
 * Key made of an integer code, a name and a label, with a builder to create it. Equality requires
 * the same code and treats an empty name or label as matching more widely. hashCode uses the code
 * alone, so keys that compare equal also hash the same.
 */
package app.tracking;

import android.text.TextUtils;

public class ItemKey {
    private int code;
    /**
     * Both strings start as "" and the setters ignore null, so neither can become null.
     */
    private String label = "";
    private String name = "";

    public ItemKey() {
    }

    public static class Builder {
        private int code;
        private String label;
        private String name;

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Builder fields that were never set are null, so the setters keep "" for name and label.
         */
        public ItemKey build() {
            ItemKey item = new ItemKey();
            item.setCode(this.code);
            item.setName(this.name);
            item.setLabel(this.label);
            return item;
        }

        public Builder withLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder withCode(int code) {
            this.code = code;
            return this;
        }
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Label is left out because equals compares it only when both sides have one; name is left
     * out because an empty name matches any name in equals.
     */
    public int hashCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        if (label != null) {
            this.label = label;
        }
    }

    public void setName(String name) {
        if (name != null) {
            this.name = name;
        }
    }

    /**
     * instanceof lets a TrackEvent compare equal to an ItemKey with the same code.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ItemKey)) {
            return false;
        }
        ItemKey item = (ItemKey) o;
        if (this.code != item.code) {
            return false;
        }
        // Only this side's name is checked for emptiness. So A with name "" equals B with name
        // "x", but B.equals(A) is false because "x" is compared with "".
        if (!TextUtils.isEmpty(this.name) && !TextUtils.equals(this.name, item.name)) {
            return false;
        }
        // Labels are compared only when both are non-empty, so "" matches any label from either
        // side.
        if (!TextUtils.isEmpty(this.label) && !TextUtils.isEmpty(item.label) && !this.label.equals(item.label)) {
            return false;
        }
        return true;
    }
}
