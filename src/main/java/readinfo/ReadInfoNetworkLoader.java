/*
 * Fetches a book's read info from the server and converts the response into an SqReadInfo.
 * loadBook builds a request for the resolved endpoint with the book id as its only parameter and
 * runs it. It parses the raw JSON body only when both the status and the code report success.
 * parseReadInfo then copies fields from the bookInfo and spendInfo sections of the data object
 * into new model objects. A failed request, a missing data object or a JSON parse error yields
 * null, so callers must handle a null result.
 */
package readinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqBookSpendInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.norveza.model.SqReadInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.stats.keys.StatKeys;

import audiobook.AudioBookInfo;

import network.NetworkUtils;

import reader.bookinfo.BookLoader;

import api.ApiRequest;

public class ReadInfoNetworkLoader implements BookLoader {

    @Override
    public Object loadBook(String bookId) {
        // The endpoint comes from a key resolved through StatKeys and is not written out as a full
        // URL.
        String url = StatKeys.resolveKey("book/reader/info");
        int flag = NetworkUtils.initFlag;
        ApiRequest request = new ApiRequest(url);
        request.setRequestFlag(true);
        request.addParam("bookId", bookId);
        // Object.class is passed and the body is later read as raw text from getOriginJson, so no
        // typed payload is used.
        HttpResult result = request.execute(Object.class);
        // Both the transport status and the server code must report success; otherwise the method
        // returns null at the end.
        if (result.isSuccessStatus() && result.isSuccessCode()) {
            String json = result.getOriginJson();
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optJSONObject gives null when data is missing or is not an object, and the check
                // below turns that into a null result.
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    return parseReadInfo(data);
                }
            } catch (Exception e) {
                // A malformed body makes the JSONObject constructor throw. The exception is caught
                // and the method returns null.
                return null;
            }
        }
        return null;
    }

    /**
     * Missing keys never fail here, because the org.json opt getters fall back to empty strings,
     * zero, false or null. An empty data object therefore yields an SqReadInfo with neither book
     * info nor spend info set.
     */
    private SqReadInfo parseReadInfo(@NonNull JSONObject data) {
        SqReadInfo readInfo = new SqReadInfo();
        JSONObject bookInfoObj = data.optJSONObject("bookInfo");
        if (bookInfoObj != null) {
            SqBookInfo sqBookInfo = new SqBookInfo();
            sqBookInfo.setBookId(bookInfoObj.optString("bookId"));
            sqBookInfo.setBookName(bookInfoObj.optString("bookName"));
            sqBookInfo.setAuthorId(bookInfoObj.optString("authorId"));
            sqBookInfo.setAuthorName(bookInfoObj.optString("authorName"));
            sqBookInfo.setHide(bookInfoObj.optBoolean("hide"));
            sqBookInfo.setState(bookInfoObj.optInt("state"));
            // The cover URL prefers the url of the first coverUrlList entry and falls back to the
            // flat imgUrl field. For example, an empty list or an entry with an empty url both end
            // up using imgUrl.
            String imgUrl = "";
            JSONArray coverUrlArray = bookInfoObj.optJSONArray("coverUrlList");
            if (coverUrlArray != null && coverUrlArray.length() > 0) {
                JSONObject coverUrl = coverUrlArray.optJSONObject(0);
                if (coverUrl != null) {
                    imgUrl = coverUrl.optString("url");
                }
            }
            sqBookInfo.setImgUrl(TextUtils.isEmpty(imgUrl) ? bookInfoObj.optString("imgUrl") : imgUrl);
            sqBookInfo.setCoverIsOpen(bookInfoObj.optBoolean("coverIsOpen"));
            sqBookInfo.setReadIsOpen(bookInfoObj.optBoolean("readIsOpen"));
            sqBookInfo.setBuyIsOpen(bookInfoObj.optBoolean("buyIsOpen"));
            sqBookInfo.setWordCount(bookInfoObj.optInt("wordCount"));
            sqBookInfo.setChapterNum(bookInfoObj.optInt("chapterNum"));
            JSONObject audioBookInfoObj = bookInfoObj.optJSONObject("audioBookInfo");
            if (audioBookInfoObj != null) {
                AudioBookInfo audioBookInfo = new AudioBookInfo();
                audioBookInfoObj.optLong("playCount");
                audioBookInfoObj.optString("cpIntro");
                sqBookInfo.setAudioBookInfo(audioBookInfo);
            }
            sqBookInfo.setRelationAudioBookId(bookInfoObj.optString("relationAudioBookId"));
            sqBookInfo.setRelationBookId(bookInfoObj.optString("relationBookId"));
            sqBookInfo.setRelationTopclass(bookInfoObj.optString("relationTopclass"));
            // Entries that are not JSON objects are skipped. The list is set only when the array
            // is non-empty, so an absent or empty array leaves the speaker list unset.
            JSONArray ttsArray = bookInfoObj.optJSONArray("ttsSpeakerInfos");
            if (ttsArray != null && ttsArray.length() > 0) {
                ArrayList<AudioSpeakerInfo> audioSpeakerInfo = new ArrayList<>();
                for (int ttsIndex = 0; ttsIndex < ttsArray.length(); ttsIndex++) {
                    JSONObject item = ttsArray.optJSONObject(ttsIndex);
                    if (item != null) {
                        AudioSpeakerInfo speakerInfo = new AudioSpeakerInfo();
                        speakerInfo.setSpeakerKey(item.optString("speakerKey"));
                        speakerInfo.setAudioSource(item.optString("audioSource"));
                        speakerInfo.setSpeakerName(item.optString("speakerName"));
                        audioSpeakerInfo.add(speakerInfo);
                    }
                }
                sqBookInfo.setTtsSpeakerInfos(audioSpeakerInfo);
            }
            sqBookInfo.setReadFeatureOpt(bookInfoObj.optString("readFeatureOpt"));
            // formats and topClass are read as ints and stored as strings, so 2 becomes "2" and a
            // missing key becomes "0". ReadInfoRepository compares formats against "2".
            sqBookInfo.setFormats(String.valueOf(bookInfoObj.optInt("formats")));
            sqBookInfo.setTopClass(String.valueOf(bookInfoObj.optInt("topClass")));
            sqBookInfo.setChargeType(bookInfoObj.optInt("chargeType"));
            readInfo.setBookInfo(sqBookInfo);
        }
        // The spend section is parsed independently of bookInfo, so either one can be present
        // without the other.
        JSONObject bookSpendInfoObj = data.optJSONObject("spendInfo");
        if (bookSpendInfoObj != null) {
            SqBookSpendInfo bookSpendInfo = new SqBookSpendInfo();
            bookSpendInfo.setRewardState(bookSpendInfoObj.optInt("rewardState"));
            bookSpendInfo.setIsSupportVipCoupon(bookSpendInfoObj.optInt("isSupportVipCoupon"));
            bookSpendInfo.setSupportRecommendTicket(bookSpendInfoObj.optBoolean("isSupportRecommendTicket"));
            bookSpendInfo.setSupportMonthTicket(bookSpendInfoObj.optBoolean("isSupportMonthTicket"));
            bookSpendInfo.setDisType(String.valueOf(bookSpendInfoObj.optInt("disType")));
            bookSpendInfo.setLastBuyTime(bookSpendInfoObj.optLong("lastBuyTime"));
            // Each element is stored through optString, so numbers are kept as text; for example,
            // [101, 102] gives "101" and "102".
            JSONArray buyDiffCidsArray = bookSpendInfoObj.optJSONArray("buyDiffCids");
            if (buyDiffCidsArray != null && buyDiffCidsArray.length() > 0) {
                ArrayList<String> arrayList = new ArrayList<>();
                for (int cidIndex = 0; cidIndex < buyDiffCidsArray.length(); cidIndex++) {
                    arrayList.add(buyDiffCidsArray.optString(cidIndex));
                }
                bookSpendInfo.setBuyDiffCids(arrayList);
            }
            bookSpendInfo.setMonthlyBook(bookSpendInfoObj.optBoolean("isMonthlyBook"));
            // The double is narrowed to float, and 0.0 is used when the key is absent or not
            // numeric.
            bookSpendInfo.setConfigedExtraDiscount((float) bookSpendInfoObj.optDouble("configedExtraDiscount", 0.0));
            bookSpendInfo.setMonthlyEnd(bookSpendInfoObj.optLong("monthlyEnd"));
            bookSpendInfo.setVipFreeRead(bookSpendInfoObj.optBoolean("isVipFreeRead"));
            bookSpendInfo.setFullBuy(bookSpendInfoObj.optBoolean("isFullBuy"));
            // curPrice from the nested price object is stored as the privilege price, next to the
            // original price.
            JSONObject priceObj = bookSpendInfoObj.optJSONObject("price");
            if (priceObj != null) {
                bookSpendInfo.setOrgPrice(priceObj.optString("orgPrice"));
                bookSpendInfo.setPrivilegePrice(priceObj.optString("curPrice"));
            }
            readInfo.setSpendInfo(bookSpendInfo);
        }
        // readInfo is returned even when both sections were missing, so a non-null result does not
        // guarantee that book info is present.
        return readInfo;
    }
}
