/*
 * RecyclerView adapter that shows each collected string in its own one-line text row. addMsg
 * appends to the list, clear empties it, and both refresh the whole list.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravel.xblive.R;

import java.util.ArrayList;
import java.util.List;

public class SicBoBetInfoRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> mBetInfoList = new ArrayList<>();
    private Context mContext;


    public SicBoBetInfoRecyclerViewAdapter(Context context) {
        super();
        mContext = context;

    }


    @Override
    public int getItemCount() {
        return mBetInfoList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int point) {
        // The cast holds because onCreateViewHolder only ever returns a SimpleViewHolder.
        SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
        simpleViewHolder.mTextViewBetInfo.setText(mBetInfoList.get(point));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Inflating with a null root drops the layout params declared on the XML root, so the item
        // uses RecyclerView's default params.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.sicbo_betinfo_item, null);
        return new SimpleViewHolder(view);
    }

    class SimpleViewHolder extends RecyclerView.ViewHolder {

        TextView mTextViewBetInfo;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            mTextViewBetInfo = (TextView) itemView.findViewById(R.id.text_betinfo);
        }
    }

    public void addMsg(String data) {
        mBetInfoList.add(data);
        // notifyDataSetChanged rebinds every row, not only the appended one.
        notifyDataSetChanged();
    }

    public void clear(){
        mBetInfoList.clear();
        notifyDataSetChanged();
    }
}
