package com.seltarel;

import android.content.Context;
import android.widget.Toast;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.seltarel.data.BaseResponse;
import com.seltarel.data.PlanetRouteData;
import com.seltarel.data.planet.PlanetDetailData;
import com.seltarel.http.NetworkClient;
import com.seltarel.view.PlanetDetailLayout;

import java.util.HashMap;
import java.util.Map;

import planetcore.PlanetBackAction;
import planetcore.PlanetConfig;

/**
 * The window of one planet page. It hosts a {@link PlanetDetailLayout}, fetches the planet's
 * header data for the route and binds it. The context must be an Activity, as the layout needs.
 */
public class PlanetContainer extends AbsWindow {

    private static final String DETAIL_PATH = "/api/planet/detail";

    private final PlanetDetailLayout detailLayout;
    private final PlanetRouteData routeData;

    public PlanetContainer(Context context, PlanetRouteData routeData) {
        super(context);
        this.routeData = routeData;
        setWindowGroup("planet");
        setEnableSwipeGesture(true);
        detailLayout = new PlanetDetailLayout(context);
        detailLayout.setBackAction(new PlanetBackAction(this));
        addLayer(detailLayout);
        loadDetail();
    }

    public PlanetDetailLayout getDetailLayout() {
        return detailLayout;
    }

    public PlanetRouteData getRouteData() {
        return routeData;
    }

    /** Fetches the header data of the route's planet and binds the layout when it arrives. */
    public void loadDetail() {
        if (routeData == null || routeData.getPlanetId() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("planet_id", routeData.getPlanetId());
        String url = "https://" + PlanetConfig.getInstance().getHost() + DETAIL_PATH;
        NetworkClient.get(url, params, new NetworkClient.Callback() {
            @Override
            public void onSuccess(Object response) {
                BaseResponse resp = (BaseResponse) response;
                if (resp.getCode() == 0) {
                    PlanetDetailData detail = PlanetDetailData.fromJson(resp.getData());
                    detailLayout.bindData(routeData, detail);
                } else {
                    Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getContext(), "加载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the given planet window through its controller's exit callback; a null container or
     * one not yet pushed is ignored.
     */
    public static void goBack(PlanetContainer container) {
        if (container == null) {
            return;
        }
        WindowCallBacks callbacks = container.getUICallbacks();
        if (callbacks != null) {
            callbacks.onWindowExitEvent(true);
        }
    }
}
