// Stand-in for AMap's 2D map view (com.amap.api:map2d): the served SDK draws tiles that it fetches from AMap's
// servers and signs in there, so this view keeps what the app puts on its map (AMap) and shows it as text.
// A tap on it is a tap on the map at that point (a click without a touch taps the centre).
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class MapView extends TextView {
    private AMap map;
    private float tapX = -1, tapY = -1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        getMap().show();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        getMap().setMyLocationEnabled(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        tapX = event.getX();
        tapY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        getMap().tap(tapX < 0 ? getWidth() / 2f : tapX, tapY < 0 ? getHeight() / 2f : tapY);
        tapX = tapY = -1;
        return handled;
    }
}
