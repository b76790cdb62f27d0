/*
 * Lists the agreement sections as title and content pairs read from two string arrays in
 * resources. onCreate finds the views, makes this activity the listener for the return button and
 * the list, then builds the rows. Each row is a map keyed "title" and "content", and
 * AgreementAdapter renders these maps. Item taps are received but trigger nothing.
 */
package com.ixravel.xblive.activities;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.AgreementAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgreeMentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton ib_agreement_return;
    private ListView lv_agreement;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ib_agreement_return = (ImageButton) findViewById(R.id.ib_agreement_return);
        lv_agreement = (ListView) findViewById(R.id.lv_agreement);
    }

    private void initListener() {
        ib_agreement_return.setOnClickListener(this);
        lv_agreement.setOnItemClickListener(this);
    }

    private void initData() {
        // The arrays are paired by index, and the loop runs over the title count only, so content
        // entries beyond the number of titles are never read.
        TypedArray agreementTitle = getResources().obtainTypedArray(R.array.agreementTitle);
        TypedArray agreementContent = getResources().obtainTypedArray(R.array.agreementContent);
        List<Map<String, Object>> listAgreement = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < agreementTitle.length(); i++) {
            Map<String, Object> mapAgreement = new HashMap<String, Object>();
            mapAgreement.put("title", agreementTitle.getString(i));
            mapAgreement.put("content", agreementContent.getString(i));
            listAgreement.add(mapAgreement);
        }
        // Both TypedArrays are recycled once read, since their strings have already been copied
        // into the maps.
        agreementTitle.recycle();
        agreementContent.recycle();
        AgreementAdapter agreementAdapter = new AgreementAdapter(this, listAgreement);
        lv_agreement.setAdapter(agreementAdapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_agreement_return:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    /**
     * Required by the item-click interface; tapping a row has no effect.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void onBackPressed() {
        // overridePendingTransition is called after the activity finishes so the backward slide
        // replaces the default exit animation, matching the return button.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
