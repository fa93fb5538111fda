/*
 * Callback that receives CoverInfoData when cover information is loaded.
 */
package cover;

import com.norveza.platform.reader.dataprovider.titlepage.model.CoverInfoData;

public interface CoverInfoListener {
    void onCoverInfoLoaded(CoverInfoData coverInfoData);
}
