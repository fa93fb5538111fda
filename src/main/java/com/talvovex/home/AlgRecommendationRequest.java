package com.talvovex.home;

import com.alrivik.feature.quamera.bean.MellaZoJumpData;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;

import java.util.List;

/**
 * The picker request of an idea template that needs a picture: once pictures are picked, the
 * generation starts from the template's jump data with the first one (ASHomeUtil.jumpToMellaZo).
 */
public final class AlgRecommendationRequest implements SelectionValidator {
    private final MellaZoJumpData jumpData;
    private final String actCode;
    private final String enterFrom;

    public AlgRecommendationRequest(MellaZoJumpData jumpData, String actCode, String enterFrom) {
        this.jumpData = jumpData;
        this.actCode = actCode;
        this.enterFrom = enterFrom;
    }

    @Override
    public boolean validate(List<ImagePickItem> selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return false;
        }
        return ASHomeUtil.jumpToMellaZo(jumpData, actCode, enterFrom, selectedItems);
    }
}
