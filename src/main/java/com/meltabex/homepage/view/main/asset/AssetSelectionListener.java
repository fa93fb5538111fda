/*
 * Empty marker interface that declares no methods or constants.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetSelectionListener {
}
