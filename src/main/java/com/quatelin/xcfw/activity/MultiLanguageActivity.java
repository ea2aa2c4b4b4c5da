/*
 * Stores the language named in the "language" extra and closes. attachBaseContext and onCreate
 * apply the saved language through LocalManageUtil before the layout loads. change maps the code
 * to a number, saves it and logs the stored selection. A null or empty extra closes the screen
 * without saving anything.
 */
package com.quatelin.xcfw.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.fawde.xcfw.R;

import com.quatelin.xcfw.utils.LocalManageUtil;

public class MultiLanguageActivity extends AppCompatActivity{
    private String languageStr;
    /**
     * Stored value for Chinese, also used as the fallback.
     */
    private static final int ZH = 1;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext( LocalManageUtil.setLocal(newBase) );
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocalManageUtil.setApplicationLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_langeuage);
        languageStr=getIntent().getStringExtra("language");
        if(languageStr==null||languageStr.equals("")){
            finish();
            return;
        }
        change();
    }
    private void change(){
        // Mapping: zh 1, en 2, ru 3, ar 4, vi 5; matching is exact and case-sensitive, so "EN" or
        // any other code saves 1.
        if (languageStr.equals("zh")) {
            LocalManageUtil.saveSelectLanguage(this,ZH);
        } else if (languageStr.equals("en")) {
            LocalManageUtil.saveSelectLanguage(this,2);
        } else if (languageStr.equals("ru")) {
            LocalManageUtil.saveSelectLanguage(this,3);
        } else if (languageStr.equals("ar")) {
            LocalManageUtil.saveSelectLanguage(this,4);
        } else if (languageStr.equals("vi")) {
            LocalManageUtil.saveSelectLanguage(this,5);
        }else{
            LocalManageUtil.saveSelectLanguage(this,ZH);
        }
        Log.d("com.wxdew.xcfw", "==当前语言" + LocalManageUtil.getSelectLanguage(this));
        finish();
    }

    /**
     * On API 21 and above, lets content lay out under the status and navigation bars and makes the
     * status bar transparent.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //clear FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION flags:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
