/*
 * Answers every key, and the default value request, with an empty string.
 */
package pay.config;

import paysdk.ValueProvider;

public class BlankPayConfig implements ValueProvider {

    @Override
    public String getValue(String str) {
        return "";
    }

    @Override
    public String getDefaultValue() {

        return "";
    }
}
