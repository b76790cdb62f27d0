/*
 * Edits a profile made of tags, a bra cup size and a city. Tags are fetched from the server into a
 * seven-column grid. Tapping one copies it into a five-column grid of chosen tags, and tapping a
 * chosen tag removes it. The click listeners and the network callback read the two list fields at
 * the moment they run. The cup size comes from a drop-down popup of the letters A to G, and the
 * city comes from CitySelectDialog. Each choice is shown in a TextView beside an arrow icon, which
 * is set to point up when its picker opens.
 */
package com.ixravel.xblive.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixravel.xblive.R;
import com.ixravel.xblive.adapter.ChatAddFlagAdapter;
import com.ixravel.xblive.dialog.CitySelectDialog;
import com.ixravel.xblive.entity.ApplyAnchorOptions;
import com.ixravel.xblive.entity.square.FlagBean;
import com.ixravel.xblive.tools.HttpUtils;
import com.ixravel.xblive.tools.JsonUtil;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChatReAnchorInfo extends AppCompatActivity implements View.OnClickListener {
    private final static String TAG = "ChatReAnchorInfo";
    private RecyclerView rv_addlable, rv_mylable;
    private TextView tv_sizeofbra, tv_user_city;
    private EditText et_height, et_age, et_profession;
    private ChatAddFlagAdapter chatAddFlagAdapteradd, chatAddFlagAdapterminus;
    /**
     * databeanlist holds the server tags and is replaced wholesale on each successful fetch;
     * mydatabeanlist holds the chosen tags and is changed in place.
     */
    private List<FlagBean.DataBean> databeanlist = new ArrayList<>(), mydatabeanlist = new ArrayList<>();
    private RelativeLayout view_bra_choose, view_city_choose;
    private List<String> bralist = new ArrayList<>();
    private PopupWindow brapop;
    private ImageView iv_bra_choose_arrow, iv_city_choose_arrow;
    private RadioGroup radioGroup;
    private ApplyAnchorOptions choose_city;
    private int spacesitemdecoration = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_re_anchor_info);
        // initView must run before initRecyclerview, which attaches adapters to the RecyclerViews
        // it found. Both must run before initData, whose request callback calls the add adapter.
        initView();
        initRecyclerview();
        initData();
    }


    private void initView() {
        rv_addlable = (RecyclerView) findViewById(R.id.rv_addlable);
        rv_mylable = (RecyclerView) findViewById(R.id.rv_mylable);
        tv_sizeofbra = (TextView) findViewById(R.id.tv_sizeofbra);
        tv_user_city = (TextView) findViewById(R.id.tv_user_city);
        view_bra_choose = (RelativeLayout) findViewById(R.id.view_bra_choose);
        view_city_choose = (RelativeLayout) findViewById(R.id.view_city_choose);
        iv_bra_choose_arrow = (ImageView) findViewById(R.id.iv_bra_choose_arrow);
        iv_city_choose_arrow = (ImageView) findViewById(R.id.iv_city_choose_arrow);
        view_bra_choose.setOnClickListener(this);
        view_city_choose.setOnClickListener(this);
    }

    private void initRecyclerview() {

        // Both adapters start on the empty lists; the add side is refreshed only when the fetch
        // succeeds.
        chatAddFlagAdapteradd = new ChatAddFlagAdapter(getApplicationContext(), databeanlist, 1, rv_addlable);
        chatAddFlagAdapterminus = new ChatAddFlagAdapter(getApplicationContext(), mydatabeanlist, 2, rv_mylable);
        chatAddFlagAdapteradd.setflagItemClickListener(new ChatAddFlagAdapter.flagItemClickListener() {
            @Override
            public void flagItemClickListener(View view, int position) {
                // List.contains keeps a tag from being chosen twice, and the chosen grid is
                // refreshed even when nothing was added. The listener reads the databeanlist field
                // on each click, so it sees the list installed by getFlags.
                if (!mydatabeanlist.contains(databeanlist.get(position))) {
                    mydatabeanlist.add(databeanlist.get(position));
                }
                chatAddFlagAdapterminus.notify(mydatabeanlist);
            }
        });
        // Seven columns for the available tags; the chosen tags below use five.
        GridLayoutManager layoutManageradd = new GridLayoutManager(getApplicationContext(), 7);
        layoutManageradd.setOrientation(GridLayoutManager.VERTICAL);
        rv_addlable.setLayoutManager(layoutManageradd);
        rv_addlable.setAdapter(chatAddFlagAdapteradd);

        chatAddFlagAdapterminus.setflagItemClickListener(new ChatAddFlagAdapter.flagItemClickListener() {
            @Override
            public void flagItemClickListener(View view, int position) {
                // Removal goes by position in the chosen list, e.g. tapping the second chosen tag
                // removes index 1 and shifts the later tags down by one.
                mydatabeanlist.remove(position);
                chatAddFlagAdapterminus.notify(mydatabeanlist);
            }
        });
        GridLayoutManager layoutManagerminus = new GridLayoutManager(getApplicationContext(), 5);
        layoutManagerminus.setOrientation(GridLayoutManager.VERTICAL);
        rv_mylable.setLayoutManager(layoutManagerminus);
        rv_mylable.setAdapter(chatAddFlagAdapterminus);
    }

    private void initData() {
        // Cup sizes offered in the popup, in display order; the popup adapter and its item click
        // handler both index into this list.
        bralist.add("A");
        bralist.add("B");
        bralist.add("C");
        bralist.add("D");
        bralist.add("E");
        bralist.add("F");
        bralist.add("G");
        getFlags();
    }


    private void getFlags() {
        RequestParams requestParams = new RequestParams();
        // Posts with empty parameters; the callbacks arrive after onCreate has returned.
        HttpUtils.postJsonObject(NetWorkInfo.getchatlabel, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                FlagBean flagBean = (FlagBean) JsonUtil.jsonToBean(response.toString(), FlagBean.class);
                // Replaces the list reference rather than filling the old list, then hands the new
                // list to the adapter so the adapter and the click listener work on the same
                // object.
                databeanlist = flagBean.getData();
                chatAddFlagAdapteradd.notify(databeanlist);
                // The empty check keeps get(0) from running on an empty tag list.
                Log.i("CQChatReAnchorInfo", "databeanlist  " + databeanlist.size() + ",  " + (databeanlist.isEmpty() ? "" : databeanlist.get(0).getName()));

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure the add grid keeps its empty list and nothing is shown to the user.
                System.out.println("failure");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_bra_choose:
                // On a repeat tap getBraPopInstance dismisses the existing popup, whose dismiss
                // listener sets the arrow down. The next two lines then show the popup again and
                // set the arrow up. On the first tap the popup is built instead.
                getBraPopInstance();
                brapop.showAsDropDown(v, 0, 0);
                iv_bra_choose_arrow.setImageResource(R.drawable.arrow_up);
                break;
            case R.id.view_city_choose:
                iv_city_choose_arrow.setImageResource(R.drawable.arrow_up);
                // A new dialog is built on every tap, and the arrow is set back down only when
                // cityChanged fires.
                CitySelectDialog selectDialog = new CitySelectDialog(this);
                selectDialog.setLinstener(new CitySelectDialog.CitySelectLinstener() {
                    @Override
                    public void cityChanged(String ProviceName, String CityName, String AreaName) {
                        // The three names are joined with no separator, e.g. province P, city C
                        // and area A show PCA. The chosen province and city are also kept in
                        // choose_city.
                        tv_user_city.setText(ProviceName + CityName + AreaName);
                        choose_city = new ApplyAnchorOptions(CityName, ProviceName, 0);
                        iv_city_choose_arrow.setImageResource(R.drawable.arrow_down);
                    }
                });
                selectDialog.show();
                break;
        }

    }

    /**
     * Both branches leave brapop non-null, so the caller can show it right away.
     */
    private void getBraPopInstance() {
        if (brapop != null) {
            brapop.dismiss();
        } else initBrapop();
    }

    private void initBrapop() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View rootview = layoutInflater.inflate(R.layout.bra_choose_window, null);
        // The popup takes the width of the row it drops from, read only when it is first built.
        // The popup is reused, so later width changes to the row are not picked up.
        brapop = new PopupWindow(rootview, view_bra_choose.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        brapop.setBackgroundDrawable(getResources().getDrawable(R.drawable.type_choose_window_bg));
        // Every dismissal, whether from an item tap or from getBraPopInstance, sets the arrow back
        // to point down.
        brapop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_bra_choose_arrow.setImageResource(R.drawable.arrow_down);
            }
        });
        ListView lv_Options = (ListView) rootview.findViewById(R.id.lv_options);
        lv_Options.setDividerHeight(0);
        lv_Options.setAdapter(new optionsAdapter(bralist));
        lv_Options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first lets the dismiss listener reset the arrow. The chosen letter
                // then fills the size field, e.g. position 2 gives C.
                brapop.dismiss();
                tv_sizeofbra.setText(bralist.get(position));
            }
        });

    }

    /**
     * Read-only text adapter over the list it is given; each row shows one string.
     */
    private class optionsAdapter extends BaseAdapter {
        List<String> strs;

        public optionsAdapter(List<String> strs) {
            this.strs = strs;
        }


        @Override
        public int getCount() {
            return strs.size();
        }

        @Override
        public Object getItem(int position) {
            return strs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the item click handler goes by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Only new rows are inflated, with their TextView cached in a ViewHolder. Recycled
            // rows reuse the cached view and just get new text.
            if (convertView == null) {
                vh = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.apply_anchor_options_item, parent, false);
                vh.tv_option = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_option.setText(strs.get(position));
            return convertView;
        }

        private class ViewHolder {
            TextView tv_option;
        }
    }

    /**
     * Adds space to the left of items at even positions and below every item. With space 3,
     * position 0 gets left 3 and bottom 3, while position 1 gets only bottom 3. A position of -1
     * also gets the left space, because -1 % 2 is -1 in Java.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) % 2 != 1) {
                outRect.left = space;
            }
            outRect.bottom = space;
        }
    }

}
