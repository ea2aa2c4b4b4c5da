package com.quatelin.xcfw.activity;

/**
 * 谷歌地图搜索: picking a place by tap, by search or from the list, as GaoDeMapSearchForJSWPActivity does (this
 * build has no Places service); it returns longitude, latitude and address as text.
 */
public class GoogleMapsSearchActivity extends GaoDeMapSearchForJSWPActivity {
}
