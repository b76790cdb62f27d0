/*
 * Shows a list of FlagBean.DataBean entries as cells whose size is taken from the RecyclerView's
 * current width. In mode 2 one extra cell follows the data; it shows only a background drawable
 * and reports its click with a position equal to the list size. Data cells show the entry name and
 * an icon whose image and background colour depend on the mode. Clicks on the icon or the cell go
 * to one registered listener together with the adapter position. notify swaps in a new list,
 * rebinds every row and scrolls the RecyclerView.
 */
package com.ixravel.xblive.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.square.FlagBean;

import java.util.ArrayList;
import java.util.List;

public class ChatAddFlagAdapter extends RecyclerView.Adapter<FlagViewHolder> {

    private static final String TAG = "ChatAddFlagAdapter";

    private Context mContext;
    private flagItemClickListener mFlagItemClickListener;
    /**
     * Replaced by the constructor argument; the constructor reads its size for logging, so a null
     * list fails at once.
     */
    private List<FlagBean.DataBean> databeanlist = new ArrayList<>();
    /**
     * Mode 2 adds the trailing extra cell and uses the second icon and colour set; mode 1 uses the
     * first set; any other value adds no extra cell and uses the second set.
     */
    private int type;
    /**
     * Its width sets every cell and icon size, and notify scrolls it.
     */
    private RecyclerView recyclerView;

    public ChatAddFlagAdapter(Context context, List<FlagBean.DataBean> databeanlist, int type, RecyclerView recyclerView) {
        mContext = context;
        this.databeanlist = databeanlist;
        this.type = type;
        this.recyclerView = recyclerView;
        Log.i("CQ", "databeanlist   " +  databeanlist.size() + "," + type);
    }

    @Override
    public FlagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chatflag, parent, false);
        return new FlagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FlagViewHolder holder, final int position) {

        // Every cell is resized on each bind, including the extra cell, so sizes follow the
        // RecyclerView's width at bind time.
        setsize(holder);

        // The extra position exists only in mode 2 because getItemCount adds one; with 3 entries,
        // positions 0 to 2 are data and position 3 is this cell.
        if (position == databeanlist.size() && type == 2) {
            holder.layout.setVisibility(View.VISIBLE);
            holder.layout.setBackgroundResource(R.drawable.tianjia);
            // A recycled holder may come back as a data cell, so the else branch makes these views
            // visible again and resets the background.
            holder.rl.setVisibility(View.GONE);
            holder.iv_add.setVisibility(View.GONE);

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike data cells, this path does not check for a listener, so one must be
                    // set before this cell is tapped.
                    mFlagItemClickListener.flagItemClickListener(v, position);
                }
            });

        } else {
            holder.layout.setBackgroundResource(R.color.machi_00000000);
            holder.rl.setVisibility(View.VISIBLE);
            holder.iv_add.setVisibility(View.VISIBLE);
            FlagBean.DataBean dataBean = databeanlist.get(position);

            // Concatenating with an empty string passes a String to setText even when the name is
            // null; a null name shows as "null".
            holder.tv_flag.setText("" + dataBean.getName());
            if (type == 1) {
                holder.iv_add.setImageResource(R.drawable.tianjiaspace);
                holder.rl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.machi_313242));
            } else {
                holder.iv_add.setImageResource(R.drawable.shanchuspace);
                holder.rl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.machi_282937));
            }

            // Listeners are attached only if one was registered before this bind; a listener set
            // later reaches these rows only after they are bound again.
            if (mFlagItemClickListener != null) {
                holder.iv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon and the whole cell report the same position, which was captured
                        // when the row was bound.
                        mFlagItemClickListener.flagItemClickListener(v, position);
                    }
                });

                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mFlagItemClickListener.flagItemClickListener(v, position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {

        if (type == 2) {
            // The zero case gives the same result as size + 1: an empty list yields 1 (the extra
            // cell alone), and 4 entries yield 5.
            return databeanlist.size() == 0 ? 1 : databeanlist.size() + 1;
        } else {
            return databeanlist.size() == 0 ? 0 : databeanlist.size();
        }

    }

    public void setflagItemClickListener(flagItemClickListener mFlagItemClickListener) {
        this.mFlagItemClickListener = mFlagItemClickListener;
    }

    /**
     * With a RecyclerView width of 700, type 0 gives 100×50 and type 1 gives 50×50; any other type
     * keeps WRAP_CONTENT in both directions.
     */
    private ViewGroup.LayoutParams getLayoutParams(int type) {
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = recyclerView.getWidth();
        if (type == 0) {
            params.width = (width / 7);
            params.height = (width / 14);
        } else if (type == 1) {
            params.width = (width / 14);
            params.height = (width / 14);
        }
        return params;
    }

    /**
     * Edits the existing params objects in place. With a width of 600 the cell becomes 120×50 and
     * the icon 30×30; before the RecyclerView has been laid out its width is 0, so every size is
     * 0.
     */
    private void setsize(FlagViewHolder holder){
        int width = recyclerView.getWidth();
        ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
        layoutParams.width = width / 5;
        layoutParams.height = width / 12;

        ViewGroup.LayoutParams imgparams = holder.iv_add.getLayoutParams();
        imgparams.width = width / 20;
        imgparams.height = width / 20;
    }

    public interface flagItemClickListener {
        public void flagItemClickListener(View v, int postion);
    }

    public void notify(List<FlagBean.DataBean> databeanlist) {

        // Only the reference is stored, so later changes to the caller's list show up on the next
        // rebind.
        this.databeanlist = databeanlist;
        notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(databeanlist.size() + 1);
    }
}
