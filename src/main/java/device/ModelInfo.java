package device;

import android.os.Build;

/**
 * The device's model as a number: the model code is the first run of digits in the model name
 * (Build.MODEL), e.g. 2200 for a model named "V2200A". A model name without digits, or with more
 * digits than an int holds, has code -1. It is read once and kept.
 */
public final class ModelInfo {

    private static final ModelInfo INSTANCE = new ModelInfo();

    private final int modelCode;

    private ModelInfo() {
        modelCode = parseModelCode(Build.MODEL);
    }

    public static ModelInfo getInstance() {
        return INSTANCE;
    }

    public int getModelCode() {
        return modelCode;
    }

    static int parseModelCode(String model) {
        if (model == null) {
            return -1;
        }
        int start = -1;
        int end = model.length();
        for (int i = 0; i < model.length(); i++) {
            boolean digit = Character.isDigit(model.charAt(i));
            if (start < 0 && digit) {
                start = i;
            } else if (start >= 0 && !digit) {
                end = i;
                break;
            }
        }
        if (start < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(model.substring(start, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
