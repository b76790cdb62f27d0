/*
 * A player seat built on PlayerView that inflates a simpler layout and gives the win icon another
 * animation. The current bet is shown as plain text in a StrokeText, and cards are dealt as
 * SimpleCardView. Bets are passed to ShowBetView either by chip index or by amount, and a static
 * map turns the amount into the index.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;
import com.ixravel.xblive.games.ly.been.Point;
import com.ixravel.xblive.view.StrokeText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimplePlayerView extends PlayerView {


    @Override
    public void initView(Context context, int style) {
        // Does not call super; it fills the same protected fields so the inherited methods still
        // work.
        View.inflate(context, R.layout.ly_simpleplayer_layout, this);
        currentbet = findViewById(R.id.ly_bet_current);
        bet_all = (StrokeText) findViewById(R.id.ly_bet_all);
        card_layout = (RelativeLayout) findViewById(R.id.ly_card_layout);
        cards = (LinearLayout) findViewById(R.id.ly_card_pai_show);
        player_icon = (ImageView) findViewById(R.id.ly_player_icon);
        ly_player_bg = (RelativeLayout) findViewById(R.id.ly_player_bg);
        ly_show_bet = (ShowBetView) findViewById(R.id.ly_show_betView);
        win_icon = (ImageView) findViewById(R.id.ly_win_icon);

        // Set before the drawable is cached below, and it must also be an AnimationDrawable.
        win_icon.setImageResource(R.drawable.ly_simple_win);

        animationDrawable = (AnimationDrawable) win_icon.getDrawable();


    }


    public SimplePlayerView(Context context) {
        super(context);
    }


    public SimplePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor turns off willNotDraw so onDraw runs; the other two keep the
        // ViewGroup default.
        setWillNotDraw(false);

    }

    public void clearBets() {
        ly_show_bet.clearBets();
    }

    public void addBet(int index, VoiceplayerLinstener linstener) {
        ly_show_bet.addBet(index, linstener);
    }

    /**
     * Chip amount to chip index: 1000→0, 5000→1, 10000→2, 50000→3, 100000→4, 500000→5.
     */
    private static final Map<Integer, Integer> CHIP_INDEX_BY_AMOUNT = new HashMap<>();

    static {
        CHIP_INDEX_BY_AMOUNT.clear();
        CHIP_INDEX_BY_AMOUNT.put(1000, 0);
        CHIP_INDEX_BY_AMOUNT.put(5000, 1);
        CHIP_INDEX_BY_AMOUNT.put(10000, 2);
        CHIP_INDEX_BY_AMOUNT.put(50000, 3);
        CHIP_INDEX_BY_AMOUNT.put(100000, 4);
        CHIP_INDEX_BY_AMOUNT.put(500000, 5);
    }

    public void addBet2(int key, VoiceplayerLinstener linstener) {
        // Example: 10000 looks up index 2. An amount not in the map returns null, and unboxing it
        // to int throws NullPointerException.
        ly_show_bet.addBet(CHIP_INDEX_BY_AMOUNT.get(key), linstener);
    }


    @Override
    public void updateCurrentBet(long curmoney) {
        // Shows the raw number as text, so 2500 appears as "2500". The layout must place a
        // StrokeText at ly_bet_current.
        if (currentbet != null) {
            ((StrokeText) currentbet).setText(curmoney + "");
        }
    }


    @Override
    public List<Point> addCard(List<Byte> card, CardView.CardViewSizeChangedLinster linstener) {
        // Same as PlayerView.addCard, but with SimpleCardView; the returned list is empty.
        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < card.size(); i++) {
            SimpleCardView cardView = new SimpleCardView(getContext());
            cards.addView(cardView);
            cardView.setMeasureCard(getHeight4(card.get(i).byteValue()), getLow4(card.get(i).byteValue()));
            cardView.setOnSizeChangeLinstener(linstener);
        }


        return points;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }


}
