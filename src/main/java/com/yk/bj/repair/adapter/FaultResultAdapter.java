/*
 * Shows FaultResultBean diagnosis results in item_fault_result rows: name, system, parts, a
 * probability text, and a wave image chosen from that probability and loaded with Glide. The
 * public mode field switches the name source and the button text. handleStatus switches between
 * the start button and the ll_ok view.
 */
package com.yk.bj.repair.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yk.bj.repair.R;
import com.yk.bj.repair.bean.FaultResultBean;

import java.util.List;

public class FaultResultAdapter extends BaseQuickAdapter<FaultResultBean, BaseViewHolder> {
    public final Context context;
    /**
     * Shared across all rows: each bind overwrites it, and a probability that matches no band
     * keeps the image from the previous row.
     */
    public int waveResId = R.drawable.wave_3;
    public int mode;

    public FaultResultAdapter(Context context, List<FaultResultBean> dataList) {
        super(R.layout.item_fault_result, dataList);
        this.context=context;
    }

    @Override
    public void convert(BaseViewHolder helper, FaultResultBean item) {
        helper.addOnClickListener(R.id.tv_start_look)
                .addOnClickListener(R.id.ll_ok);
        ImageView ivGif = helper.getView(R.id.iv_gif);
        // mode 1 shows reasonName with the button text "查看"; any other mode shows linkName with
        // "开始排查".
        helper.setText(R.id.tv_smart_name,mode==1?item.getReasonName():item.getLinkName())
                .setText(R.id.tv_system,item.getSystem())
                .setText(R.id.tv_parts,item.getParts())

                .setVisible(R.id.tv_system,!TextUtils.isEmpty(item.getSystem()))
                .setVisible(R.id.tv_parts,!TextUtils.isEmpty(item.getParts()))
                .setGone(R.id.ll_ok,item.getHandleStatus()==1)
                .setGone(R.id.tv_start_look,item.getHandleStatus()!=1)
                .setText(R.id.tv_start_look,mode==1?"查看":"开始排查")//按钮
                .setText(R.id.tv_progress,item.getHandleProbability());
        // A null or non-numeric probability makes parseDouble throw. A value of 55 falls in (40,
        // 60] and picks wave_3, 80 picks wave_4 and 80.5 picks wave_5.
        double probability = Double.parseDouble(item.getHandleProbability());
        if(probability<=20){
            waveResId =R.drawable.wave_1;
        }else if(probability>20&&probability<=40){
            waveResId =R.drawable.wave_2;
        }else if(probability>40&&probability<=60){
            waveResId =R.drawable.wave_3;
        }else if(probability>60&&probability<=80){
            waveResId =R.drawable.wave_4;
        }else if(probability>80){
            waveResId =R.drawable.wave_5;
        }
        Glide.with(context)
                .load(waveResId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(ivGif);
    }
}
