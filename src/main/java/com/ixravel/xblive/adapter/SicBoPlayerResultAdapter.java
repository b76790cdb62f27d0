/*
 * ListView adapter that shows one row per SicBoPlayerResult with nickname, stake and winnings.
 * notifyData swaps in a new list and refreshes the view. getView reuses recycled rows through the
 * ViewHolder stored in each row's tag.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.SicBoPlayerResult;

import java.util.ArrayList;
import java.util.List;

public class SicBoPlayerResultAdapter extends BaseAdapter {
    private List<SicBoPlayerResult> mPlayerList = new ArrayList<>();
    private Context mContext;

    public SicBoPlayerResultAdapter(Context context) {
        mContext = context;

    }

    public int getCount() {
        return mPlayerList.size();
    }

    /**
     * Returns null for every position, so AdapterView.getItemAtPosition gives no data for these
     * rows.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A fresh row is inflated and its three TextViews are looked up once, then cached in the
        // tag. A recycled row reads them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_sicboresult_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mTextViewNickName = (TextView) convertView.findViewById(R.id.text_nickname);
            viewHolder.mTextViewBetNum = (TextView) convertView.findViewById(R.id.text_betnum);
            viewHolder.mTextViewWinNum = (TextView) convertView.findViewById(R.id.text_winnum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SicBoPlayerResult data = mPlayerList.get(position);

        viewHolder.mTextViewNickName.setText(data.getNickName());
        // String.valueOf turns the numeric amounts into text. An int passed straight to setText
        // would be read as a string resource id.
        viewHolder.mTextViewBetNum.setText(String.valueOf(data.getStakeCash()));
        viewHolder.mTextViewWinNum.setText(String.valueOf(data.getCash()));


        return convertView;
    }

    private static class ViewHolder {
        TextView mTextViewNickName;
        TextView mTextViewBetNum;
        TextView mTextViewWinNum;


        /**
         * Fills the three TextViews from one result, the same way getView does.
         */
        public void setData(SicBoPlayerResult data) {

            mTextViewNickName.setText(data.getNickName());
            mTextViewBetNum.setText(String.valueOf(data.getStakeCash()));
            mTextViewWinNum.setText(String.valueOf(data.getCash()));
        }
    }

    public void notifyData(List<SicBoPlayerResult> data) {
        // The caller's list is kept by reference, so later changes to it show on the next refresh.
        // A null list would make getCount throw.
        mPlayerList = data;
        notifyDataSetChanged();
    }
}
