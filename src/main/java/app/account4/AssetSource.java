/*
 * Generic type whose only members come from HasView.
 */
package app.account4;

import com.meltabex.homepage.view.main.asset.HasView;

public interface AssetSource<T> extends HasView {

}
