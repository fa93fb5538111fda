package belmevel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.operation.ResponseParser;

import com.google.gson.Gson;
import com.uc.application.novel.readerbusiness.opera.belmevel.BelmeVelDialogInfo;

import org.json.JSONObject;

/** Maps the answer of the chargeable chapter dialog slot onto a BelmeVelDialogInfo. */
public class BelmeVelDialogParser implements ResponseParser<BelmeVelDialogInfo> {

    @Nullable
    @Override
    public BelmeVelDialogInfo parse(@NonNull JSONObject jsonObject) {
        return new Gson().fromJson(jsonObject.toString(), BelmeVelDialogInfo.class);
    }
}
