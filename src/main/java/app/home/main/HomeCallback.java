package app.home.main;

/**
 * @description: 首页回调
 */
public interface HomeCallback extends AssetActionListener, contract.AssetPresenter {
}
