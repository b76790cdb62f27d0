/*
 * Binds a list of maps to list rows, showing each map's "title" and "content" values in two text
 * views. Inflated rows are reused by caching their text views in a holder stored as the row's tag.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;

import java.util.List;
import java.util.Map;

/**
 * 服务协议的适配器
 */
public class AgreementAdapter extends BaseAdapter {

    private Context context;
    /**
     * Each map must hold non-null "title" and "content" entries, because getView calls toString on
     * both.
     */
    private List<Map<String, Object>> listAgreement;

    public AgreementAdapter(Context context, List<Map<String, Object>> listAgreement) {
        this.context = context;
        this.listAgreement = listAgreement;
    }

    @Override
    public int getCount() {
        return listAgreement.size();
    }

    @Override
    public Object getItem(int position) {
        return listAgreement.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // With a non-null root, this inflate call attaches the layout to the new LinearLayout
            // and returns that wrapper, so the row view is the wrapper and the lookups below
            // search inside it.
            convertView = LayoutInflater.from(context).inflate(R.layout.agreement_item,new LinearLayout(context));
            viewHolder.tv_agreement_title = (TextView) convertView.findViewById(R.id.tv_agreement_title);
            viewHolder.tv_agreement_content = (TextView) convertView.findViewById(R.id.tv_agreement_content);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_agreement_title.setText(listAgreement.get(position).get("title").toString());
        viewHolder.tv_agreement_content.setText(listAgreement.get(position).get("content").toString());
        return convertView;
    }

    private static class ViewHolder{
        TextView tv_agreement_title;
        TextView tv_agreement_content;
    }
}
