/*
 * Adapter that shows a single IncognitoTipView row in an asset list. Each overridden method first
 * asks InstrumentAPI whether $surgeonFlag supports that method's string key. If it does, the
 * method passes this and its arguments to surgeon$dispatch and returns that result instead of
 * running its own body. Otherwise the list has one item of view type 2, which onCreateViewHolder
 * turns into a tip view wrapped in a plain holder.
 */
package homepage.incognito;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.meltabex.homepage.view.main.asset.AssetLoadListener;
import com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter;
import com.meltabex.homepage.view.main.incognito.IncognitoTipView;

import java.util.List;

public class IncognitoAssetAdapter implements AssetRecyclerAdapter {
    /**
     * Read at the start of every method; the method's own body runs only when support is false.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Holds the tip view made by the latest onCreateViewHolder call; each new call replaces it.
     */
    private IncognitoTipView tipView;

    @Override // com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter
    public int getCount() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return ((Integer) iSurgeon.surgeon$dispatch("4", new Object[]{this})).intValue();
        }
        return 1;
    }

    @Override // com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter
    public int getItemViewType(int i) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            return (Integer) iSurgeon.surgeon$dispatch("5", new Object[]{this, i});
        }
        // Position is ignored: every row reports type 2, which matches the single item from
        // getCount.
        return 2;
    }

    @Override // com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter
    public void setLoadListener(@Nullable AssetLoadListener assetLoadListener) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, assetLoadListener});
        }
    }

    @Override // com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (RecyclerView.ViewHolder) iSurgeon.surgeon$dispatch("2", new Object[]{this, viewGroup, i});
        }
        // Any view type other than 2 gets a null holder.
        if (i != 2) {
            return null;
        }
        this.tipView = new IncognitoTipView(viewGroup.getContext());
        // Full parent width, with height taken from the content.
        this.tipView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new IncognitoViewHolder(this.tipView);
    }

    @Override // com.meltabex.homepage.view.main.asset.AssetRecyclerAdapter
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i, @NonNull List<Object> list) {
        // When the dispatch path is not taken, binding does nothing, because the tip view needs no
        // data from the position or payloads.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, viewHolder, i, list});
        }
    }

    private static class IncognitoViewHolder extends RecyclerView.ViewHolder {
        public IncognitoViewHolder(View view) {
            super(view);
        }
    }
}
