/*
 * Turns one GameResultRes into four fixed list rows: three per-item rows and a total row, each
 * holding a player value and a banker value. initList rebuilds the rows in place, and
 * setGameResult reruns it and refreshes the list. getView inflates ly_game_result_item only when
 * no recycled view is given, and caches its text views in a ViewHolder tag.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.games.ly.been.response.GameResultRes;

import java.util.ArrayList;
import java.util.List;

public class GameResultAdpater extends BaseAdapter {
    private Context context;
    private List<GameResult> list;
    /**
     * Row labels; index 3 is the total row.
     */
    private static final String[] NAME = {"美羊羊", "喜羊羊", "懒羊羊", "总得分"};

    public GameResultAdpater(Context context, GameResultRes list) {
        this.context = context;
        initList(list);
    }

    /**
     * selfpoint needs at least three entries and bankerpoint at least four. Banker values are
     * reordered: rows 0, 1 and 2 read indices 2, 3 and 0, and the total row shows index 1 without
     * any sign change.
     */
    private void initList(GameResultRes res) {
        if (list == null)
            list = new ArrayList<>();
        else list.clear();
        List<Long> selfpoint = res.getSelfGetPoint();
        List<Long> bankerpoint = res.getFactionGetPoint();
        for (int i = 0; i < 4; i++) {
            GameResult gameResult = new GameResult();
            gameResult.name = NAME[i];
            if (i == 3) {
                long temp = 0;
                // The total sums every self entry, not only the first three.
                for (int j = 0; j < selfpoint.size(); j++) {
                    temp += selfpoint.get(j);
                }
                gameResult.selfData = temp + "";
                gameResult.banker = String.valueOf(bankerpoint.get(1)) + "";
            } else {
                gameResult.selfData = String.valueOf(selfpoint.get(i)) + "";
                if (i == 0) {
                    gameResult.banker = addfuhao(bankerpoint.get(2));
                } else if (i == 1) {
                    gameResult.banker = addfuhao(bankerpoint.get(3));

                } else if (i == 2) {
                    gameResult.banker = addfuhao(bankerpoint.get(0));

                }

            }
            list.add(gameResult);
        }
    }

    /**
     * The displayed sign is inverted: -300 gives "+300", 300 gives "-300", and 0 stays "0".
     */
    public String addfuhao(long data) {
        return data == 0 ? "0" : data < 0 ? "+" + Math.abs(data) : "-" + data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position, not the GameResult row.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ly_game_result_item, null);
            vh.name = (TextView) convertView.findViewById(R.id.ly_result_name);
            vh.banker = (TextView) convertView.findViewById(R.id.ly_result_banker);
            vh.selfData = (TextView) convertView.findViewById(R.id.ly_result_self);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        GameResult gameResult = list.get(position);
        vh.name.setText(gameResult.name + "");
        vh.selfData.setText(gameResult.selfData + "");
        vh.banker.setText(gameResult.banker + "");
        return convertView;
    }

    public void setGameResult(GameResultRes gameResult) {
        initList(gameResult);
        notifyDataSetChanged();
    }

    static class GameResult {
        public String name;
        public String banker;
        public String selfData;
    }

    static class ViewHolder {
        public TextView name;
        public TextView banker;
        public TextView selfData;

    }
}
