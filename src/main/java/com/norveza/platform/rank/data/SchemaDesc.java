package com.norveza.platform.rank.data;

import androidx.annotation.Keep;

/**
 * The "more" link of a rank: the text shown and the schema it opens. Both must be set for the
 * link to show.
 */
@Keep
public class SchemaDesc {
    private String name;
    private String schema;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
