package app.camera.contract;

public interface CurrentPageProvider {
    PageInfo getCurUtPage();
}
