/*
 * Dialog that shows a sic bo round result: the banker's gain or loss in a formatted text line, the
 * players' rows through SicBoPlayerResultAdapter, and a title image chosen by result type.
 * getSortList orders a player list and moves the current user's entry to the front.
 */
package com.ixravel.xblive.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.SicBoPlayerResultAdapter;
import com.ixravel.xblive.db.AppData;
import com.ixravel.xblive.entity.SicBoPlayerResult;
import com.ixravel.xblive.entity.SicBoStakeRes;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public class SicBoGameResultDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private View mContentView;
    private ListView mListViewResult;
    private TextView mTextViewBankerData;
    private Button mButtonClose;
    private ImageView mImageViewTitle;

    private SicBoPlayerResultAdapter adapter;

    public final static int TYPE_CURRENT_RESULT = 1;//本轮结果
    public final static int TYPE_LASTGAME_RESULT = 2;//上轮结果

    public final static int DIALOG_DISSMISS = 1;

    public SicBoGameResultDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initContentView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_dialog_result_close:
                dismiss();
                break;
            default:break;
        }
    }

    private void initContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_sicbo_result,null);
        addContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mListViewResult = (ListView) mContentView.findViewById(R.id.result_list);
        mTextViewBankerData = (TextView) mContentView.findViewById(R.id.banker_result);
        mButtonClose = (Button) mContentView.findViewById(R.id.btn_dialog_result_close);
        mImageViewTitle = (ImageView) mContentView.findViewById(R.id.icon_title);

        mButtonClose.setOnClickListener(this);

        adapter = new SicBoPlayerResultAdapter(mContext);
        mListViewResult.setAdapter(adapter);
    }

    /**
     * Adds "+" only when the banker's cash is positive: 250 gives "+250", -80 gives "-80" and 0
     * gives "0", and each is put into the sicbo_result_banker_formate string.
     */
    public void notifyResultData(int type, SicBoStakeRes result){
        String formate = mContext.getString(R.string.sicbo_result_banker_formate);
        String bankerCash;
        if(result.getDeclarerInfo().getCash() > 0){
            bankerCash = "+"+result.getDeclarerInfo().getCash();
        }else {
            bankerCash = ""+result.getDeclarerInfo().getCash();
        }
        mTextViewBankerData.setText(String.format(formate,bankerCash));

        // Passes result.getList() to the adapter as it is, without going through getSortList.
        adapter.notifyData(result.getList());


        // Any type other than the two constants leaves the previous title image in place.
        switch (type){
            case TYPE_CURRENT_RESULT:
                mImageViewTitle.setImageResource(R.drawable.toubao_tankuang_benlunjieguo);
                break;
            case TYPE_LASTGAME_RESULT:
                mImageViewTitle.setImageResource(R.drawable.toubao_tankuang_shanglunjieguo);
                break;
            default:break;
        }
    }

    /**
     * Sorts by the players' natural ordering through a TreeSet, which drops any entry that
     * compares equal to one already added. It then puts the entry whose uid matches AppData.uid
     * first. If several entries match, the last one in data is used; if AppData.uid is null, the
     * sorted order is returned unchanged.
     */
    public List<SicBoPlayerResult> getSortList(List<SicBoPlayerResult> data) {
        SicBoPlayerResult selfResult = null;
        LinkedList<SicBoPlayerResult> results = new LinkedList<SicBoPlayerResult>();
        for (SicBoPlayerResult result:data) {
            if(AppData.uid != null && result.getUid().equals(AppData.uid)){
                selfResult = result;
            }
        }

        TreeSet<SicBoPlayerResult> sortCopy = new TreeSet<SicBoPlayerResult>();

        sortCopy.addAll(data);

        results.addAll(sortCopy);

        if(selfResult != null){
            results.remove(selfResult);
            results.addFirst(selfResult);
        }

        return results;
    }

}
