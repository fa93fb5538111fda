/*
 * Finishes a compute run after the view is parsed, merging tracking data into the view's map and
 * packing everything into a WamaResult for the caller's callback.
 */
package wama;

import com.taobao.android.wama.WAMAError;
import com.taobao.android.wama.view.e_2;

import java.util.Map;

class ViewParseCallback implements com.taobao.android.wama.view.a_2.a_3 {

    final ComputeCallback computeCallback;
    final Map             data;
    final Map             zimaUt;

    ViewParseCallback(ComputeCallback computeCallback, Map zimaUt, Map data) {
        this.computeCallback = computeCallback;
        this.zimaUt = zimaUt;
        this.data = data;
    }

    @Override
    public void a(e_2 wamaView) {
        // Only ComputeCallback creates this object, and only when its callback is non-null, so the
        // callback is not checked again here. A null view gives error code 4.
        if (wamaView == null) {
            this.computeCallback.callback.onError(new WAMAError(4));
        } else {
            Map<String, Object> utRs = wamaView.b();
            // Entries from zima_ut overwrite same-named keys in the view's map.
            utRs.putAll(zimaUt);
            float score = 0;
            Object obj = zimaUt.get("score");
            // The score is parsed from its text form, so 0.85 as a number or as a string both give
            // 0.85. Empty, missing or unparsable values leave the score at 0.
            if (obj != null && !"".equals(obj)) {
                try {
                    score = Float.parseFloat(String.valueOf(obj));
                } catch (Throwable th) {
                    score = 0;
                }
            }

            WamaResult result = new WamaResult();
            result.setScene(this.computeCallback.scene);
            result.setScore(score);
            result.setWamaView(wamaView);
            result.setOutputData(this.data);
            result.setUtMap(this.zimaUt);
            this.computeCallback.callback.onSuccess(result);
        }
    }
}
