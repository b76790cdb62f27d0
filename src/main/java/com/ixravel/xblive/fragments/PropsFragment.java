/*
 * Inflates the square_live_list layout and ignores every event that BaseFragment delivers.
 */
package com.ixravel.xblive.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravel.xblive.R;
import com.ixravel.xblive.tools.cache.RxEvent;

public class PropsFragment extends BaseFragment {
    private View mGroupView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, layout params declared on the layout's root are not applied.
        mGroupView = inflater.inflate(R.layout.square_live_list, null);
        return mGroupView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void rxEventDoSomeThing(RxEvent rxEvent) {

    }
}
