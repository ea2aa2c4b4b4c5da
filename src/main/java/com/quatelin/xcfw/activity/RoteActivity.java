package com.quatelin.xcfw.activity;

/**
 * 车辆路线 (AMap): the route map of PaintActivity.
 */
public class RoteActivity extends PaintActivity {
}
