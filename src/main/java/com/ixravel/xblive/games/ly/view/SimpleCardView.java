/*
 * A smaller card view built on CardView. setMeasureCard stores the two values, sets the first face
 * drawable and hides the view. setCard later picks the suit and rank images from the inherited
 * arrays and switches to the second background.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixravel.xblive.R;

public class SimpleCardView extends CardView {
    public SimpleCardView(Context context) {
        super(context);
    }

    public SimpleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context) {
        View.inflate(context, R.layout.ly_simple_card_layout, this);
        cardview = (ImageView) findViewById(R.id.ly_card);
        huaseview = (ImageView) findViewById(R.id.ly_huase);
    }


    @Override
    public void setMeasureCard(int ihuase, int card) {
        setBackgroundResource(R.drawable.ly_simple_paimian_a);
        setVisibility(INVISIBLE);
        // Kept in the inherited fields so that a later reveal can draw the card.
        this.mHuase = ihuase;
        this.mCard = card;
    }

    @Override
    public void setCard(int ihuase, int card) {
        // An even first value picks an image from cardsR and an odd one from cardsB. The second
        // value is 1-based: card 1 uses index 0, and card 0 would throw.
        if (ihuase % 2 == 0) {
            huaseview.setImageResource(huase[ihuase]);
            cardview.setImageResource(cardsR[card - 1]);
        } else {
            huaseview.setImageResource(huase[ihuase]);
            cardview.setImageResource(cardsB[card - 1]);
        }
        setBackgroundResource(R.drawable.ly_simple_paimian_b);
    }
}
