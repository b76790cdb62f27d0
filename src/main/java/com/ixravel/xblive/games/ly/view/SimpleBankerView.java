/*
 * A banker seat built on PlayerView. It inflates a smaller layout with a name label, bet total,
 * card row and a result-animation image, and it deals SimpleCardView cards. setBankerRes writes
 * one or two names into the label. showTongsha and showTongPei play one of two result animations,
 * each cleared after 4 s by the inherited handler. Base fields this initView does not look up stay
 * null, and updateCurrentBet is overridden to do nothing.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.games.ly.been.Point;
import com.ixravel.xblive.games.ly.been.response.BankerRes;
import com.ixravel.xblive.view.StrokeText;

import java.util.ArrayList;
import java.util.List;

public class SimpleBankerView extends PlayerView {
    private Context context;
    private TextView nameview;
    private ImageView ly_result_anim;
    private PopupWindow popupWindow = null;
    /**
     * The last response passed to setBankerRes.
     */
    private BankerRes bankerRes;

    public SimpleBankerView(Context context) {
        super(context);
    }

    public SimpleBankerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleBankerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Does not call super, so the base layout is never inflated and only the fields looked up
     * below are set.
     */
    @Override
    public void initView(Context context, int style) {
        this.context = context;
        View.inflate(context, R.layout.ly_simplebanker_view, this);
        nameview = (TextView) findViewById(R.id.ly_lang_name);
        bet_all = (StrokeText) findViewById(R.id.ly_bet_all);

        card_layout = (RelativeLayout) findViewById(R.id.ly_card_layout);
        cards = (LinearLayout) findViewById(R.id.ly_card_pai_show);

        ly_result_anim = (ImageView) findViewById(R.id.ly_result_anim);


    }


    /**
     * Swaps in the drawable, starts its frames and schedules the clear. showTongPei does the same
     * with another drawable.
     */
    public void showTongsha() {

        ly_result_anim.setImageResource(R.drawable.ly_simple_tongsha);
        AnimationDrawable animationDrawable = (AnimationDrawable) ly_result_anim
                .getDrawable();
        animationDrawable.start();

        endGameResultAnim();

    }

    public void showTongPei() {
        ly_result_anim.setImageResource(R.drawable.ly_simple_tongpei);
        AnimationDrawable animationDrawable = (AnimationDrawable) ly_result_anim
                .getDrawable();
        animationDrawable.start();

        endGameResultAnim();
    }

    /**
     * Clearing the image after 4000 ms removes the animation. The base onDetachedFromWindow
     * cancels this if the view is detached first.
     */
    private void endGameResultAnim() {
        handler.postDelayed(new Runnable() {
            public void run() {
                ly_result_anim.setImageBitmap(null);
            }
        }, 4000);
    }

    public void setbankerCountClickListener(OnClickListener listener) {
    }

    @Override
    public void updateCurrentBet(long curmoney) {

    }

    @Override
    public void updateAllBet(long money) {
        super.updateAllBet(money);
    }

    public void setName(String name) {
        if (nameview != null) {
            nameview.setText(name);
        }
    }

    public void setIndexview(int index) {

    }

    /**
     * bankerRes must not be null. A vice banker id above 0 adds a second line with the label 副庄:
     * and the second name.
     */
    public void setBankerRes(BankerRes bankerRes) {
        this.bankerRes = bankerRes;

        if (bankerRes.getViceBankerId() > 0) {
            setName(bankerRes.getReqPlayerName1() + "\n副庄:" + bankerRes.getReqPlayerName2());
        } else {
            setName(bankerRes.getReqPlayerName1());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public List<Point> addCard(List<Byte> card, CardView.CardViewSizeChangedLinster linstener) {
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
    public void showPointView() {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View view = cards.getChildAt(i);
            // The check is for CardView, but the cast is to SimpleCardView. This works because
            // addCard here adds only SimpleCardView children.
            if (view instanceof CardView) {
                ((SimpleCardView) view).showCard();
            }
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }

            }
        }, 300);

    }
}
