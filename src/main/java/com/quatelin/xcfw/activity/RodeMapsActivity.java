package com.quatelin.xcfw.activity;

/**
 * 谷歌路线 (Google Maps): the route map of GooglePaintActivity.
 */
public class RodeMapsActivity extends GooglePaintActivity {
}
