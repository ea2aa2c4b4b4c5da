package com.quatelin.xcfw.activity;

import android.os.Bundle;

import cn.com.fawde.xcfw.R;

/**
 * 直播推流: the push side of the live stream that PlayerActivity plays; this build has no stream pusher, so the
 * screen shows its title and closes with back.
 */
public class TuiLiuActivity extends GrBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tui_liu);
        setHeader(getString(R.string.push_stream));
    }
}
