/*
 * Shows one playing card. setMeasureCard stores a suit and rank and hides the view behind the
 * ly_paimian_a background. showCard later makes the view visible, tells the listener, and runs a
 * reused FlipH animation on this view. setCard puts in the suit and rank images and the
 * ly_paimian_b background, and the listener also gets the view's window position whenever its size
 * changes.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;
import com.ixravel.xblive.animeffect.effects.FlipH;

public class CardView extends RelativeLayout {
    /**
     * cardsB and cardsR hold the rank images for 1 to 13 at index rank - 1, and setCard picks one
     * set by suit parity.
     */
    protected final static int[] cardsB = {R.drawable.ly_cord_b1, R.drawable.ly_cord_b2, R.drawable.ly_cord_b3, R.drawable.ly_cord_b4,
            R.drawable.ly_cord_b5, R.drawable.ly_cord_b6, R.drawable.ly_cord_b7, R.drawable.ly_cord_b8,
            R.drawable.ly_cord_b9, R.drawable.ly_cord_b10, R.drawable.ly_cord_b11, R.drawable.ly_cord_b12,
            R.drawable.ly_cord_b13};
    protected final static int[] cardsR = {R.drawable.ly_cord_r1, R.drawable.ly_cord_r2, R.drawable.ly_cord_r3, R.drawable.ly_cord_r4,
            R.drawable.ly_cord_r5, R.drawable.ly_cord_r6, R.drawable.ly_cord_r7, R.drawable.ly_cord_r8,
            R.drawable.ly_cord_r9, R.drawable.ly_cord_r10, R.drawable.ly_cord_r11, R.drawable.ly_cord_r12,
            R.drawable.ly_cord_r13};
    /**
     * Suit images indexed 0 to 3, which setCard reads with the suit value directly.
     */
    protected final static int[] huase = {R.drawable.ly_card_fk, R.drawable.ly_card_mh, R.drawable.ly_card_ht, R.drawable.ly_card_heit};
    protected ImageView cardview, huaseview;
    /**
     * Any callbacks pending on this handler are removed in onDetachedFromWindow.
     */
    protected Handler handler = new Handler();
    protected CardViewSizeChangedLinster linster;
    protected FlipH flipH;
    /**
     * Values stored by setMeasureCard and used by the no-argument showCard.
     */
    protected int mCard, mHuase;

    public CardView(Context context) {
        super(context);
        initView(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnSizeChangeLinstener(CardViewSizeChangedLinster linster) {
        this.linster = linster;
    }


    protected void initView(Context context) {
        CardView.inflate(context, R.layout.ly_card_layout, this);
        cardview = (ImageView) findViewById(R.id.ly_card);
        huaseview = (ImageView) findViewById(R.id.ly_huase);
    }


    /**
     * Call this before showCard(). It stores the card and hides the view but does not set any
     * images.
     */
    public void setMeasureCard(int ihuase, int card) {
        setBackgroundResource(R.drawable.ly_paimian_a);
        setVisibility(INVISIBLE);
        mHuase = ihuase;
        mCard = card;
    }

    public void showCard() {
        showCard(mHuase, mCard);
    }

    public void showCard(final int ihuase, final int card) {
        setVisibility(VISIBLE);
        if (linster != null)
            linster.onCardShow();
        Turnover(ihuase, card);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * One FlipH is kept per view; later calls pass the new card through setCard and start it
     * again.
     */
    private void Turnover(int ihuase, int card) {
        if (flipH == null)
            flipH = new FlipH(ihuase, card);
        else flipH.setCard(ihuase, card);
        flipH.start(this);
    }

    /**
     * Even suit indices use cardsR and odd ones use cardsB. The card must be 1 to 13 and ihuase 0
     * to 3, or the array reads throw. Example: ihuase 2 with card 13 shows huase[2] and
     * cardsR[12].
     */
    public void setCard(int ihuase, int card) {
        if (ihuase % 2 == 0) {
            huaseview.setImageResource(huase[ihuase]);
            cardview.setImageResource(cardsR[card - 1]);
        } else {
            huaseview.setImageResource(huase[ihuase]);
            cardview.setImageResource(cardsB[card - 1]);
        }
        setBackgroundResource(R.drawable.ly_paimian_b);
    }

    /**
     * Each size change, including the first layout, reports the window position rather than the
     * new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int[] loaction = new int[2];
        getLocationInWindow(loaction);
        if (linster != null)
            linster.onSizeChanged(loaction[0], loaction[1]);
    }

    public interface CardViewSizeChangedLinster {
        void onSizeChanged(int locationX, int locationY);

        void onCardShow();
    }
}
