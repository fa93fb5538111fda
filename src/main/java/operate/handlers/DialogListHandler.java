/*
 * Picks each dialog entry's data class by its displayType. Three known values are deserialized
 * with Gson into their own classes, and any other value keeps a plain CommonDialogData. Each
 * entry's numeric position codes are turned into tab names before the entry joins the batch.
 */
package operate.handlers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alrivik.feature.readingcenter.operate.dialog.CommonDialogData;
import com.alrivik.feature.readingcenter.operate.dialog.MedaDialogData;
import com.alrivik.feature.readingcenter.operate.dialog.NonStandardDialogData;
import com.alrivik.feature.readingcenter.operate.dialog.OperateDialogData;
import com.alrivik.feature.readingcenter.operate.dialog.DorriTiaDialogManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.operation.ResponseParser;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns each object in "list" into dialog data, registers the whole batch with
 * DorriTiaDialogManager and returns that same list.
 */
public class DialogListHandler implements ResponseParser {
    @Override
    @Nullable
    public Object handle(@NotNull JSONObject jSONObject) {
        ArrayList arrayList = new ArrayList();
        // A missing or non-array "list" leaves the result empty, but the empty list is still
        // passed to the manager and returned.
        JSONArray optJSONArray = jSONObject.optJSONArray("list");
        if (optJSONArray != null) {
            int length = optJSONArray.length();
            for (int i = 0; i < length; i++) {
                // Items that are not JSON objects are skipped silently.
                JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    // This default is used for unknown display types. It receives only the display
                    // type and positions, none of the item's other fields.
                    CommonDialogData commonDialogData = new CommonDialogData();
                    String optString = optJSONObject.optString("displayType");
                    if (TextUtils.equals(optString, "QkCommonNotice")) {
                        // Gson fills the subclass from the item's full text, and the assignment
                        // requires that subclass to be a CommonDialogData.
                        commonDialogData = (OperateDialogData) new Gson().fromJson(optJSONObject.toString(), OperateDialogData.class);
                    } else if (TextUtils.equals(optString, "MyMedalUnlockTips")) {
                        commonDialogData = (MedaDialogData) new Gson().fromJson(optJSONObject.toString(), MedaDialogData.class);
                    } else if (TextUtils.equals(optString, "QkNonstandardAdPopup")) {
                        commonDialogData = (NonStandardDialogData) new Gson().fromJson(optJSONObject.toString(), NonStandardDialogData.class);
                    }
                    // The type is set after Gson parsing, so it is present even on the default
                    // object.
                    commonDialogData.setDisplayType(optString);
                    JSONArray optJSONArray2 = optJSONObject.optJSONArray("position");
                    if (optJSONArray2 != null) {
                        int length2 = optJSONArray2.length();
                        for (int i2 = 0; i2 < length2; i2++) {
                            int optInt = optJSONArray2.optInt(i2);
                            // Codes 1, 2, 3 and 5 map to tab names. For example, [1, 5] adds
                            // "bookstore" then "mine", while an unknown code such as 4 adds an
                            // empty string instead of being skipped.
                            HashMap<Integer, String> hashMap = new HashMap<>();
                            hashMap.put(1, "bookstore");
                            hashMap.put(2, "bookmark");
                            hashMap.put(3, "Circle");
                            hashMap.put(5, "mine");
                            // The empty string is kept when no key matches the code.
                            String str = "";
                            for (Integer num : hashMap.keySet()) {
                                if (num.intValue() == optInt) {
                                    str = (String) hashMap.get(num);
                                }
                            }
                            commonDialogData.addPosition(str);
                        }
                    }
                    arrayList.add(commonDialogData);
                }
            }
        }
        // The whole batch is registered at once, including entries whose positions list is empty.
        DorriTiaDialogManager.getInstance().addDialogs(arrayList);
        return arrayList;
    }
}
