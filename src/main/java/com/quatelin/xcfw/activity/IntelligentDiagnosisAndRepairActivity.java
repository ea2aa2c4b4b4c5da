/*
 * Launch-only screen with no layout: it forwards the station and user details from its intent to
 * YkUtils.initDiagnosis and closes at once.
 */
package com.quatelin.xcfw.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.yk.bj.repair.YkUtils;

public class IntelligentDiagnosisAndRepairActivity extends GrBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String station_no=getIntent().getStringExtra("station_no");
        String station_name=getIntent().getStringExtra("station_name");
        String user_phone=getIntent().getStringExtra("user_phone");
        String user_usern=getIntent().getStringExtra("user_usern");
        String user_name=getIntent().getStringExtra("user_name");
        // Each extra that is missing or empty is passed as an empty string, so initDiagnosis never
        // gets null from here.
        YkUtils.initDiagnosis(IntelligentDiagnosisAndRepairActivity.this,TextUtils.isEmpty(station_no)?"":station_no,
                TextUtils.isEmpty(station_name)?"":station_name,TextUtils.isEmpty(user_phone)?"":user_phone,
                TextUtils.isEmpty(user_usern)?"":user_usern,TextUtils.isEmpty(user_name)?"":user_name);
        finish();
    }
}
