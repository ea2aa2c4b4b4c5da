package com.quatelin.xcfw.activity;

/**
 * 高德地图搜索: picking a place on the AMap map, as GaoDeMapSearchForJSWPActivity does; it returns longitude,
 * latitude and address.
 */
public class GaoDeMapSearchActivity extends GaoDeMapSearchForJSWPActivity {
}
