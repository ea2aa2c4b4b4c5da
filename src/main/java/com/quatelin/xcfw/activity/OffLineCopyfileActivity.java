/*
 * Copies the offline images listed in the JSON "params" extra into doc/images and returns the
 * updated list as the result. initData parses the list, and copyFile starts up to three worker
 * threads from the end of it. Each finished worker posts to handler, which starts the next lower
 * index and finishes once every item has reported. dataSize is the next index to hand out and
 * count the items still outstanding; both change only on the main thread.
 */
package com.quatelin.xcfw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import cn.com.fawde.xcfw.R;

import com.google.gson.Gson;
import com.quatelin.xcfw.utils.OffLineUtils;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class OffLineCopyfileActivity extends AppCompatActivity {

    private String doc;
    private String params;
    private List<Result.DataBean> data;
    private int dataSize=0;
    private int count;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_line_copyfile);
        doc=getIntent().getStringExtra("doc");
        params=getIntent().getStringExtra("params");
        initData();
        copyFile();
    }

    private void initData(){
        data=new Gson().fromJson(params,Result.class).data;
        if(data!=null){
            dataSize=data.size();
            count=data.size();
        }
    }

    private void copyFile(){
        if(data==null||data.isEmpty()){
            finish();
            return;
        }
        int num=0;
        // Example with five items: threads start for 4, 3 and 2, leaving dataSize at 2; the first
        // two messages start 1 and 0, later ones start nothing, and the fifth brings count to 0
        // and finishes.
        for(int i=data.size();i>0;i--){
            copyInThread(i-1);
            dataSize--;
            num++;
            if(num==3){
                break;
            }
        }
    }

    private void copyInThread(final int index) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Result.DataBean dataBean=data.get(index);
                // Only items with isUpload "0" are copied: "_doc" is stripped from the stored
                // path, the file is read under doc, and the copy gets a random 32-hex-character
                // .jpg name in doc/images/. The path is rewritten only when copyImage returns
                // true; other items just wait 150 ms before reporting.
                if(dataBean.isUpload.equals("0")){
                    String filename=dataBean.path.replace("_doc","");
                    String oldfile =doc+ File.separator+filename;
                    String newpath =doc+ File.separator+"images/";
                    String rename=UUID.randomUUID().toString().replaceAll("-","")+".jpg";
                    if(OffLineUtils.copyImage(oldfile,newpath,rename)){
                        data.get(index).path=newpath+rename;
                    }
                    handler.sendEmptyMessage(0);
                }else{
                    try {
                        Thread.sleep(150);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and every
     * counter update happens on one thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            count--;
            dataSize--;
            if(dataSize>=0){
                copyInThread(dataSize);
            }
            if(count==0){
                finish();
            }
        }
    };

    /**
     * The list, with any rewritten paths, goes back as JSON under "params".
     */
    @Override
    public void finish() {
        Intent intent=new Intent();
        intent.putExtra("params",new Gson().toJson(data));
        setResult(RESULT_OK,intent);
        super.finish();
    }
    /**
     * Gson targets: only data is used here, and each DataBean's path is rewritten in place after a
     * successful copy.
     */
    public class Result {

        public String name;
        public List<DataBean> data;

        public class DataBean {

            public String path;
            public String filetype;
            public String id;
            public String bill_id;
            public String isUpload;
        }
    }
}
