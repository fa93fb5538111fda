/*
 * Switches the panel to the keyword layout. param picks the left-side layout, the keyword label
 * and the slider mode, and is remembered for getKeywordType.
 */
package velvalio.ui;

import android.view.View;

import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.searchpage.main.SearchPageStat;

public class KeywordState extends VelvaLioState {

   public KeywordState(VelvaLioView enhanceView) {
      super(enhanceView);
   }

   /**
    * The last param passed to applyState, stored even when it is none of 0, 1 or 2; it is 0 before
    * the first call.
    */
   private int keywordType = 0;

   @Override
   public void applyState(int param) {
      webButtonLayout.setVisibility(View.GONE);
      funButtonLayout.setVisibility(View.GONE);
      verticalSearchLayout.setVisibility(View.GONE);
      associationLayout.setVisibility(View.GONE);
      improveLayout.setVisibility(View.VISIBLE);

      // 0 shows the no-input left layout and the wap keyword with the slider disabled. 1 shows the
      // input left layout and the com keyword with the slider on. 2 hides both left layouts and
      // both keywords with the slider on. Any other value leaves these views as they were.
      if (param == 0) {
         noinputKeywordLeftLayout.setVisibility(View.VISIBLE);
         inputKeywordLeftLayout.setVisibility(View.GONE);
      } else if (param == 1) {
         inputKeywordLeftLayout.setVisibility(View.VISIBLE);
         noinputKeywordLeftLayout.setVisibility(View.GONE);
      } else if (param == 2){
         inputKeywordLeftLayout.setVisibility(View.GONE);
         noinputKeywordLeftLayout.setVisibility(View.GONE);
      }

      keywordType = param;
      keywordRightLayout.setVisibility(View.VISIBLE);
      if (param == 0) {
         keywordWap.setVisibility(View.VISIBLE);
         keywordCom.setVisibility(View.GONE);
         slideView.setSlideViewEnabled(false);
      } else if (param == 1) {
         keywordWap.setVisibility(View.GONE);
         keywordCom.setVisibility(View.VISIBLE);
         slideView.setSlideViewEnabled(true);
      } else if (param == 2) {
         keywordWap.setVisibility(View.GONE);
         keywordCom.setVisibility(View.GONE);
         slideView.setSlideViewEnabled(true);
      }
      SearchPageStat.reportIncognitoStatus();
   }

   public int getKeywordType() {
      return keywordType;
   }
}
