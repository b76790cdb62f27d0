// Stand-in for ConvenientBanner (not served): the pager adapter; a new holder per page; a looping banner repeats its pages and starts mid-way.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CBPageAdapter<T> extends PagerAdapter {
    private static final int LOOP_ROUNDS = 300;

    private final CBViewHolderCreator<?> creator;
    private final List<T> datas;
    private final boolean canLoop;

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    CBPageAdapter(CBViewHolderCreator<?> creator, List<T> datas, boolean canLoop) {
        this.creator = creator;
        this.datas = datas;
        this.canLoop = canLoop;
    }

    int getRealCount() {
        return datas.size();
    }

    int toRealPosition(int position) {
        return position % datas.size();
    }

    int startPosition() {
        return canLoop ? datas.size() * (LOOP_ROUNDS / 2) : 0;
    }

    @Override
    public int getCount() {
        return canLoop ? datas.size() * LOOP_ROUNDS : datas.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        int real = toRealPosition(position);
        Holder<T> holder = (Holder<T>) creator.createHolder();
        View view = holder.createView(context);
        holder.UpdateUI(context, real, datas.get(real));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
