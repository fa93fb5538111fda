/*
 * Debug overlay that shows frame-rate text in a right-aligned row of two labels and a jank summary
 * underneath. updateFps and showJankDetail both hand their view changes to the UI thread through
 * post. FrameBeanManager calls showJankDetail from its worker thread when a reported scene is
 * debug-visible.
 */
package com.alrivik.base.monitor.interact.debug;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.alrivik.base.monitor.interact.core.FrameBeanManager;

import java.util.Map;

public class DebugFPSView extends LinearLayout implements FrameBeanManager.DebugListener {

    /**
     * Detail text colours, cycled one step per showJankDetail call.
     */
    private final int[] colors = {Color.BLUE,Color.GREEN,Color.RED};
    private int colorIndex=0;
    private final Context context;
    private TextView fpsView;
    private TextView jankView;
    private TextView detailView;
    private String previousText;
    private String latestText;
    /**
     * Builds a vertical layout: a horizontal row with fpsView then jankView, both right-aligned,
     * and below it a full-width multi-line detailView with right-to-left text direction and a
     * 10-pixel top margin.
     */
    public DebugFPSView(@NonNull Context context) {
        super(context);
        this.context = context;
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.RIGHT|Gravity.TOP);
        LinearLayout nestLayout=new LinearLayout(context);
        nestLayout.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.WRAP_CONTENT,LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        nestLayout.setOrientation(HORIZONTAL);
        nestLayout.setGravity(Gravity.RIGHT|Gravity.BOTTOM);
        this.addView(nestLayout);
        fpsView = new TextView(context);
        fpsView.setTextColor(Color.GREEN);
        fpsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        fpsView.setTypeface(Typeface.DEFAULT_BOLD);
        nestLayout.addView(fpsView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        jankView = new TextView(context);
        jankView.setTextColor(Color.RED);
        jankView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        jankView.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams jankParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        jankParams.setMargins(10,0,0,0);
        nestLayout.addView(jankView,jankParams);
        detailView=new TextView(context);
        detailView.setTextColor(Color.BLUE);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        detailView.setTypeface(Typeface.DEFAULT_BOLD);
        detailView.setSingleLine(false);
        detailView.setTextDirection(TEXT_DIRECTION_RTL);
        LinearLayout.LayoutParams detailViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        detailViewParam.gravity=Gravity.RIGHT;
        detailViewParam.setMargins(0,10,0,0);
        this.addView(detailView,detailViewParam);
    }

    /**
     * Keeps the last two values: jankView shows the newest and fpsView the one before it. The
     * posted task reads the fields when it runs, so two calls made before it runs both display the
     * latest pair.
     */
    public void updateFps(String fps){
        this.previousText=latestText;
        this.latestText=fps;
        post(()->{
            jankView.setText(latestText);
            fpsView.setText(previousText);
        });
    }

    /**
     * Lists only the nonzero weak, strong and frozen counts, one per line. A missing key yields
     * null, which is not "0", so it prints as "W -> null".
     */
    public void showJankDetail(Map<String,String> map){
        String weak = map.get("weak_fc");
        String strong = map.get("strong_fc");
        String frozen = map.get("frozen_fc");
        StringBuilder builder=new StringBuilder();
        builder.append("");
        if(!"0".equals(weak)){
            builder.append("W -> ").append(weak).append("\n");
        }
        if(!"0".equals(strong)){
            builder.append("S -> ").append(strong).append("\n");
        }
        if(!"0".equals(frozen)){
            builder.append("F -> ").append(frozen);
        }
        post(()-> {
            String s = builder.toString();
            // Wraps the index before use, so the colours go blue, green, red, then blue again.
            if(colorIndex>=colors.length){
                colorIndex=0;
            }
            detailView.setText(s);
            detailView.setTextColor(colors[colorIndex]);
            colorIndex++;
        });
    }

}
