package com.quatelin.xcfw.activity;

/**
 * 单次定位 on the AMap side: the same single fix from the device's position.
 */
public class GaoDeDanCiLocationActivity extends GoogleDanciLocationActivity {
}
