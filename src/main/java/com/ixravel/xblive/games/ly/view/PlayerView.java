/*
 * A RelativeLayout that shows one seat at the table. It inflates a layout, keeps its child views
 * in protected fields, and offers methods that show bet amounts, deal cards, show a point image
 * and play a win animation. Every constructor ends in initView, either with style 0 or with the
 * style read from the LYPlayer attributes. Subclasses override initView to inflate another layout
 * and fill the same fields, so the base methods work on whatever views the subclass found. Cards
 * come in through addCard and are revealed by showPointView, and the point image from showPoint
 * appears 300 ms later. A single Handler runs all delayed work and is cleared on detach.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixravel.xblive.R;
import com.ixravel.xblive.animeffect.effects.BankerMoneyTip;
import com.ixravel.xblive.animeffect.effects.BaseEffects;
import com.ixravel.xblive.games.ly.been.Point;
import com.ixravel.xblive.games.ly.utils.ChatUtils;
import com.ixravel.xblive.view.StrokeText;

import java.util.ArrayList;
import java.util.List;

public class PlayerView extends RelativeLayout {
    /**
     * Declared as a plain View because each layout puts a different type here: the base
     * updateCurrentBet casts it to ImageTextView and SimplePlayerView casts it to StrokeText.
     * SimpleBankerView never assigns it, so it stays null there.
     */
    protected View currentbet;
    protected StrokeText bet_all;
    protected RelativeLayout card_layout;
    protected LinearLayout cards;
    protected ImageView player_icon;
    protected RelativeLayout ly_player_bg;
    protected ShowBetView ly_show_bet;

    /**
     * Its drawable must be an AnimationDrawable, because initView casts it directly.
     */
    protected ImageView win_icon;


    /**
     * Indexed by the point value, so showPoint accepts only 0 to 9; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static final int[] CARD_TYPE = {R.drawable.ly_card_type00,
            R.drawable.ly_card_type01, R.drawable.ly_card_type02,
            R.drawable.ly_card_type03, R.drawable.ly_card_type04,
            R.drawable.ly_card_type05, R.drawable.ly_card_type06,
            R.drawable.ly_card_type07, R.drawable.ly_card_type08,
            R.drawable.ly_card_type09};
    /**
     * The point image that showPoint adds to card_layout. It is null when no point is shown, and
     * clearPoint removes it and sets it back to null.
     */
    protected ImageView imageView;

    /**
     * Only the value 1 makes showWORLReslut play the win animation. clearCard resets it to 0, but
     * only when cards were present.
     */
    protected int currentWRL = 0;
    protected AnimationDrawable animationDrawable;


    /**
     * Created without a Looper argument, so it is bound to the thread that builds the view and its
     * runnables run there.
     */
    protected Handler handler = new Handler();

    public PlayerView(Context context) {
        super(context);
        // Nothing is read from XML here, so initView gets style 0.
        initView(context, 0);
    }


    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttrs(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadAttrs(context, attrs);
    }

    public void setCurrentWRL(int currentWRL) {
        this.currentWRL = currentWRL;
    }



    private void loadAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LYPlayer);
        // Reads the first LYPlayer attribute as an int, with 0 as the default. The base initView
        // accepts this style but does not use it.
        int style = a.getInt(0, 0);
        // The value has already been copied out, so the TypedArray can be recycled before the
        // views are inflated.
        a.recycle();
        initView(context, style);

    }

    /**
     * Called from inside the constructors, so an override runs before the subclass's own field
     * initializers. A field set here would be overwritten by an initializer on that field.
     */
    public void initView(Context context, int style) {
        View.inflate(context, R.layout.ly_player_view, this);
        currentbet = findViewById(R.id.ly_bet_current);
        bet_all = (StrokeText) findViewById(R.id.ly_bet_all);
        card_layout = (RelativeLayout) findViewById(R.id.ly_card_layout);
        cards = (LinearLayout) findViewById(R.id.ly_card_pai_show);
        player_icon = (ImageView) findViewById(R.id.ly_player_icon);
        ly_player_bg = (RelativeLayout) findViewById(R.id.ly_player_bg);
        ly_show_bet = (ShowBetView) findViewById(R.id.ly_show_betView);


        win_icon = (ImageView) findViewById(R.id.ly_win_icon);

        // Cached here; showWORLReslut reads it again if it is still null.
        animationDrawable = (AnimationDrawable) win_icon.getDrawable();


    }

    /**
     * Does nothing unless currentWRL is 1. Otherwise it shows the icon, starts the frames and
     * hides them after 6000 ms. Each call posts its own hide.
     */
    public void showWORLReslut() {
        if (currentWRL == 1) {
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) win_icon.getDrawable();
            }
            win_icon.setVisibility(View.VISIBLE);
            animationDrawable.start();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopORGone();
                }
            }, 6000);
        }
    }

    /**
     * Uses INVISIBLE, not GONE, so the icon keeps its layout space. clearPoint and
     * onDetachedFromWindow also call this.
     */
    private void stopORGone() {
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        if (win_icon != null) {
            win_icon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopORGone();
        // Drops every pending runnable (win hide, point reveal, tip removal) so none of them
        // touches the view after detach.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * A zero amount shows nothing. Otherwise a tip view is added above the current-bet view and
     * animated by BankerMoneyTip. When the effect ends, the tip is hidden and its removal is
     * posted to the handler, not done inside the end callback.
     */
    public void startBankerMoneyTipAnimation(long money) {
        if (money != 0) {
            final ImageTextView tip = new ImageTextView(getContext());
            tip.setZhengMathText(money);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Places the tip 10 px right of currentbet and one bet-view height above its top.
            // Example: left 40, top 200, height 30 gives margins (50, 170). Before layout these
            // values are all 0, which gives margins (10, 0).
            params.setMargins(currentbet.getLeft() + 10, currentbet.getTop()
                    - currentbet.getHeight(), 0, 0);
            tip.setLayoutParams(params);
            addView(tip);
            BaseEffects baseEffects = new BankerMoneyTip();
            baseEffects.setOnEndListener(new BaseEffects.AnimationEnd() {
                @Override
                public void end() {
                    tip.setVisibility(View.GONE);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeView(tip);
                        }
                    });
                }
            });
            baseEffects.start(tip);
        }
    }


    public void setCurrentbetVisitiy() {
        currentbet.setVisibility(View.GONE);
    }

    /**
     * Expects an ImageTextView at ly_bet_current; subclasses with another type must override this
     * method.
     */
    public void updateCurrentBet(long curmoney) {
        if (currentbet != null) {
            ((ImageTextView) currentbet).setMathText(curmoney);
        }

    }

    public void setStrokeText(int textcolor, int color, int strokewidth) {
        bet_all.setStrokeColor(color);
        bet_all.setTextColor(textcolor);
        bet_all.setStrokewidth(strokewidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public void updateAllBet(long money) {
        if (bet_all != null) {
            bet_all.setText(ChatUtils.getTextValue(money));
        }

    }

    public void setIcon(int res) {
        player_icon.setImageResource(res);
    }

    public void setBackground(int res) {
        ly_player_bg.setBackgroundResource(res);
    }

    public void setCurrentbetBackground(int res) {
        currentbet.setBackgroundResource(res);
    }


    public interface OnBetClickLinstner {
        public void click(int index);
    }


    public void gameStart() {
    }

    public void gameOver() {
    }

    /**
     * Creates one CardView per byte and adds it to the card row. The returned list is never filled
     * here, so callers receive an empty list.
     */
    public List<Point> addCard(List<Byte> card,
                               CardView.CardViewSizeChangedLinster linstener) {

        List<Point> points = new ArrayList<Point>();
        for (int i = 0; i < card.size(); i++) {
            CardView cardView = new CardView(getContext());
            cards.addView(cardView);
            // The high nibble of each byte becomes the first argument and the low nibble the
            // second. Example: 0x3A gives 3 and 10.
            cardView.setMeasureCard(getHeight4(card.get(i).byteValue()),
                    getLow4(card.get(i).byteValue()));
            cardView.setOnSizeChangeLinstener(linstener);
        }
        return points;
    }

    /**
     * Reveals every CardView child first. The point image is shown 300 ms later, checked for null
     * because clearPoint may have run in between.
     */
    public void showPointView() {
        for (int i = 0; i < cards.getChildCount(); i++) {
            View view = cards.getChildAt(i);
            if (view instanceof CardView) {
                ((CardView) view).showCard();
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

    /**
     * currentWRL is reset only when the card row had children.
     */
    public void clearCard() {
        if (cards.getChildCount() != 0) {
            cards.removeAllViews();
            currentWRL = 0;
        }
    }

    /**
     * Also stops and hides the win animation, because stopORGone is part of clearing the point.
     */
    public void clearPoint() {
        if (imageView != null) {
            card_layout.removeView(imageView);
            stopORGone();
            imageView = null;
        }
    }


    /**
     * Each call makes a new image and replaces the reference, so an earlier image stays in
     * card_layout unless clearPoint runs first. The image starts INVISIBLE until showPointView
     * reveals it, centred horizontally and aligned to the bottom of the card row.
     */
    public void showPoint(int point) {
        imageView = new ImageView(getContext());
        imageView.setImageResource(CARD_TYPE[point]);
        imageView.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ly_card_pai_show);
        card_layout.addView(imageView, layoutParams);

    }

    public int getHeight4(byte data) {
        // Masking before the shift avoids sign extension: byte 0xA3 (-93) becomes 0xA0 and then
        // 10.
        return (data & 0xF0) >> 4;
    }

    public int getLow4(byte data) {
        // Example: 0xA3 gives 3; the result is always in the range 0 to 15.
        return data & 0x0F;
    }

}
