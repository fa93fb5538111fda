package com.alrivik.feature.setting.questsurvey.model;

import com.uc.base.data.core.Quake;
import com.uc.base.data.core.Struct;
import com.uc.base.data.core.protobuf.BaseProtoStruct;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.services.cms.data.AbsCMSData;

/**
 * The questionnaire survey item of the cms_quest_survey_new resource, as QuestSurveyCmsModel reads
 * it: the survey page url, the url of the zip with its day and night images and the images' size;
 * after unpacking, the paths of the two images, and whether the user dismissed the survey. All of
 * it is stored with the item, so the cache keeps the paths and the dismissal.
 */
public class SurveyItem extends AbsCMSData {
    public String webUrl;
    public String fileUrl;
    public int width;
    public int height;
    public String dayImagePath;
    public String nightImagePath;
    public boolean dismissed;

    @Override
    public BaseProtoStruct createPBStruct() {
        return new SurveyProtoStruct();
    }

    /** Field ids 1 to 7 must stay the same in createStruct, parseFrom and serializeTo. */
    public class SurveyProtoStruct extends BaseProtoStruct {
        @Override
        protected Quake createQuake(int i) {
            return new SurveyProtoStruct();
        }

        @Override
        protected Struct createStruct() {
            Struct struct = new Struct("SurveyItem", 50);
            struct.addField(1, "web_url", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
            struct.addField(2, "file_url", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
            struct.addField(3, "width", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
            struct.addField(4, "height", Struct.LABEL_OPTIONAL, Struct.TYPE_INT);
            struct.addField(5, "day_image_path", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
            struct.addField(6, "night_image_path", Struct.LABEL_OPTIONAL, Struct.TYPE_BYTES);
            struct.addField(7, "dismissed", Struct.LABEL_OPTIONAL, Struct.TYPE_BOOLEAN);
            return struct;
        }

        @Override
        protected boolean parseFrom(Struct struct) {
            webUrl = CmsUtils.bytesToString(struct.getBytes(1, null));
            fileUrl = CmsUtils.bytesToString(struct.getBytes(2, null));
            width = struct.getInt(3, 0);
            height = struct.getInt(4, 0);
            dayImagePath = CmsUtils.bytesToString(struct.getBytes(5, null));
            nightImagePath = CmsUtils.bytesToString(struct.getBytes(6, null));
            dismissed = struct.getBoolean(7, false);
            return true;
        }

        @Override
        protected boolean serializeTo(Struct struct) {
            // Null texts are left unset rather than written as empty bytes.
            if (webUrl != null) {
                struct.setBytes(1, CmsUtils.stringToBytes(webUrl));
            }
            if (fileUrl != null) {
                struct.setBytes(2, CmsUtils.stringToBytes(fileUrl));
            }
            struct.setInt(3, width);
            struct.setInt(4, height);
            if (dayImagePath != null) {
                struct.setBytes(5, CmsUtils.stringToBytes(dayImagePath));
            }
            if (nightImagePath != null) {
                struct.setBytes(6, CmsUtils.stringToBytes(nightImagePath));
            }
            struct.setBoolean(7, dismissed);
            return true;
        }
    }
}
