/*
 * Backs a RecyclerView of earnings records, showing either cash records or income records
 * depending on type. Type 1 binds MLCashBean entries as a formatted creation time and a cash
 * amount, and any other type binds MlincomeBean entries with date, minutes and cash. notify swaps
 * in a new list and redraws.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.MLCashBean;
import com.ixravel.xblive.entity.MlincomeBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MlCashAdapter extends  RecyclerView.Adapter<CashHolder>{
    private Context  context;
    private List<MLCashBean.DataBean> cashlist=new ArrayList<>();
    private MLCashBean.DataBean  cashbean;
    private MlincomeBean.DataBean incomebean;
    private List< MlincomeBean.DataBean> incomelist=new ArrayList<>();
    private int  type;
    /**
     * object must be a List of the bean that matches type; the cast is unchecked, so a mismatch
     * only fails when a row is bound.
     */
    public MlCashAdapter(Context context ,Object object,int type){
        if(type==1){
            cashlist= (List<MLCashBean.DataBean>) object;
        }else{
            incomelist= (List<MlincomeBean.DataBean>) object;
        }
        this.context=context;
        this.type=type;

    }
    @Override
    public CashHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_mlcash,parent,false);
        CashHolder cashHolder=new CashHolder(view);
        return cashHolder;
    }

    @Override
    public void onBindViewHolder(CashHolder holder, int position) {
        changesize(holder);
        if(type==1){
            cashbean=cashlist.get(position);
            // createTime counts seconds, and appending "000" turns it into milliseconds for Date;
            // for example "12" becomes 12000. Type 1 rows never set tv_time.
            holder.tv_date.setText(""+string2date(cashbean.getCreateTime()+"000"));
            holder.timecash.setText(""+cashbean.getGetCash());

        }else{
            incomebean=incomelist.get(position);
            holder.tv_date.setText(""+incomebean.getDate());
            holder.tv_time.setText("时长: "+incomebean.getTime()+"分钟 ");
            holder.timecash.setText(""+incomebean.getCash());
        }
    }

    @Override
    public int getItemCount() {
        int size=0;
        if(type==1){
            size=cashlist!=null?cashlist.size():0;
        }else{
            size=incomelist!=null?incomelist.size():0;
        }
        return size;
    }
    /**
     * Formats an epoch-millisecond string as "yyyy-MM-dd HH:mm" in the default time zone; null or
     * empty input gives "", and non-numeric text throws NumberFormatException.
     */
    String string2date(String time) {
        String  currTime="";
        if (time != null && !time.equals("")) {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long date = Long.parseLong(time);
            Date date1=new Date(date);
            currTime = f.format(date1);
        }
        return currTime;

    }


    private void changesize(CashHolder holder){
    }
    /**
     * The type argument only picks which list to replace; rows are still bound by the type given
     * to the constructor.
     */
    public  void notify(Object  obj,int type){
         if(type==1){
             cashlist= (List<MLCashBean.DataBean>) obj;
         }else{
             incomelist= (List<MlincomeBean.DataBean>) obj;
         }
        notifyDataSetChanged();
    }

}
