/*
 * Shows one page of gifts as a grid for the live-room gift picker. A newIntance factory stores the
 * gift list and flags in the arguments, and onActivityCreated reads them and builds the adapter. A
 * tap passes the chosen gift to the GiftManage owned by the hosting PhoneBaseRoomActivity's room
 * manager, and notifyDataSetChanged reads the current gift back so the grid highlights it. Under
 * any other host there is no manager, so taps and selection sync do nothing.
 */
package com.ixravel.xblive.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.PhoneBaseRoomActivity;
import com.ixravel.xblive.adapter.ShopGiftGridViewAdapter;
import com.ixravel.xblive.entity.LiveGift;
import com.ixravel.xblive.manage.GiftManage;
import com.ixravel.xblive.manage.PhoneBaseRoomManage;
import com.ixravel.xblive.type.RoomManageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopGiftFragment extends Fragment implements AdapterView.OnItemClickListener, Serializable {
    private GridView mGridView;
    private List<LiveGift> mGiftList;
    /**
     * A free-form label kept only for setTAG and getTAG; the grid never reads it.
     */
    private String tag = "";
    private View mRootView;
    private ShopGiftGridViewAdapter mAdapter;
    private boolean isBag = false;
    private boolean isGuard;
    private boolean isold;

    /**
     * Leaves "isold" unset, so getBoolean reads it as false.
     */
    public static ShopGiftFragment newIntance(ArrayList<LiveGift> data, boolean isGuard, boolean isBag) {
        ShopGiftFragment fragment = new ShopGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        bundle.putBoolean("guard", isGuard);
        bundle.putBoolean("isBag", isBag);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ShopGiftFragment newIntance(ArrayList<LiveGift> data, boolean isGuard, boolean isBag, boolean isold) {
        ShopGiftFragment fragment = new ShopGiftFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data", data);
        bundle.putBoolean("guard", isGuard);
        bundle.putBoolean("isBag", isBag);
        bundle.putBoolean("isold", isold);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached; the fragment
        // manager attaches it.
        mRootView = inflater.inflate(R.layout.fragment_shopgfit, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read here, so the fragment must be made through a newIntance factory;
        // otherwise getArguments() returns null and this throws.
        mGiftList = getArguments().getParcelableArrayList("data");
        isGuard = getArguments().getBoolean("guard");
        isBag = getArguments().getBoolean("isBag");
        isold = getArguments().getBoolean("isold");
        InitView();
    }

    private void notifyGiftManageCurrentSelected(LiveGift gift) {
        if (getGiftManage() != null) {
            getGiftManage().changeCurrentLiveGift(gift, 1);
        }
    }

    /**
     * Returns null unless the host is a PhoneBaseRoomActivity with a non-null mRoomManage. The
     * cast assumes the GIFT manager is a GiftManage.
     */
    private GiftManage getGiftManage() {
        if (getActivity() != null && getActivity() instanceof PhoneBaseRoomActivity) {
            PhoneBaseRoomManage roomManage = ((PhoneBaseRoomActivity) getActivity()).mRoomManage;
            if (roomManage != null) {
                return (GiftManage) roomManage.getManageByType(RoomManageType.GIFT);
            }
        }
        return null;
    }

    private void InitView() {
        mGridView = (GridView) mRootView.findViewById(R.id.gridview);
        mAdapter = new ShopGiftGridViewAdapter(mGiftList, isGuard, false, LayoutInflater.from(getActivity()), isold);
        // Preselects the manager's current gift only when it has a default gift and the adapter
        // has no selection yet.
        if (getGiftManage() != null && getGiftManage().mDefaultLiveGift != null && (mAdapter.selectGift == null)) {
            mAdapter.selectGift = getGiftManage().getmCurrentLiveGift();
        }
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

    }

    /**
     * Does nothing before InitView has built the adapter or when no manager is found.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null && getGiftManage() != null) {
            mAdapter.selectGift = getGiftManage().getmCurrentLiveGift();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataSetChanged(List<LiveGift> list) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShopGiftGridViewAdapter adapter = (ShopGiftGridViewAdapter) parent.getAdapter();
        // Taps on a position whose item is null are ignored.
        LiveGift gift = (LiveGift) adapter.getItem(position);
        if (gift != null) {
            notifyGiftManageCurrentSelected(gift);
        }
    }

    public void setRoomId(String roomId) {
    }

    public void notifyGuard(boolean isGuard) {
        // Requires InitView to have run; before that mAdapter is null.
        mAdapter.setDiscount(isGuard);
    }

    public void setTAG(String tag) {
        this.tag = tag;
    }

    public String getTAG() {
        return tag;
    }

    /**
     * Comes from the "isBag" argument at activity creation, unless setBag changes it afterwards.
     */
    public boolean isBag() {
        return isBag;
    }

    public void setBag(boolean bag) {
        isBag = bag;
    }
}
