package belmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.operation.ResponseParser;

import com.google.gson.Gson;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelTipsInfo;

import org.json.JSONObject;

/** Maps the answer of the chargeable chapter tips slot onto a BelmeVelTipsInfo. */
public class BelmeVelTipsParser implements ResponseParser<BelmeVelTipsInfo> {

    @Nullable
    @Override
    public BelmeVelTipsInfo parse(@NonNull JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), BelmeVelTipsInfo.class);
    }
}
