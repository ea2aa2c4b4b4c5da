/*
 * Base activity giving subclasses a title setter and a back action that finishes the screen.
 */
package com.quatelin.xcfw.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.com.fawde.xcfw.R;

public class GrBaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Needs a layout with a TextView whose id is top_title, so call it after setContentView.
	 */
	public void setHeader(String title) {
		((TextView) findViewById(R.id.top_title)).setText(title);
	}
	
	public void back(View v) {
		finish();
	}



}
