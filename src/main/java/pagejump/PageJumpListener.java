/*
 * Callback that receives one PageJumpResult through onResult.
 */
package pagejump;

import com.alrivik.feature.webturbo.pagejump.PageJumpResult;

public interface PageJumpListener {
    void onResult(PageJumpResult pageJumpResult);
}
