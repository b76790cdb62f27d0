/*
 * Scrolls queued live-room broadcasts across a single-line view, one at a time, driven by a
 * Runnable that reposts itself. add() copies gifts, merges repeated top-line gifts into a queued
 * one and starts the loop. Each run() tick counts down runingTime, polls the next item when the
 * count runs out, moves the draw offset and invalidates. It reposts every 10 ms until the queue is
 * empty, and then the view hides. The prepar methods set each item's start position and bitmaps,
 * and the draw and width helpers build the same text segments for each item type so that the
 * scroll distance follows what is drawn.
 */
package com.ixravel.xblive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.notify.ActivityBroadcast;
import com.ixravel.xblive.entity.notify.GetBoxGift;
import com.ixravel.xblive.entity.notify.Gift;
import com.ixravel.xblive.entity.notify.Worldbroadcast;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.MethodTools;
import com.ixravel.xblive.tools.NetWorkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 滚动广播View
 */
public class MarqueeTextView extends TextView implements Runnable {
    /**
     * 榜包礼物
     */
    public static final double MAX_BOXGIFT_RUNNINGTIME = 200;
    /**
     * 礼物广播
     */
    public static final double MAX_GIFT_RUNNINGTIME = 300;
    /**
     * 顶部横线
     */
    public static final double MAX_TOPLINE_RUNNINNGTIME = 200;
    /**
     * 滞留时间
     */
    public static final double HOLDE_TOPLINE_TIME = 100;
    /**
     * 红包动画广播
     */
    public static final double MAX_REDPACKET_RUNNINGTIME = 200;
    /**
     * 顶部横线礼物id
     */
    public static final String TOPLINE = "95";
    /**
     * 当前绘制内容起始x坐标
     */
    private double currentScrollX;
    /**
     * Vertical offset used only by the top-line animation: drawTopLine puts bitmap tops at this y
     * and text baselines one text size below it.
     */
    private float currentScrollY;
    /**
     * Pending broadcasts in arrival order: Gift, GetBoxGift, Worldbroadcast or ActivityBroadcast
     * objects. run() polls one each time runingTime runs out, and addtopline may raise the gift
     * count of an entry still waiting here.
     */
    private Queue<Object> queue = new LinkedBlockingQueue<>();
    /**
     * Ticks left for mCurrentData, set by fetchData from a MAX_ constant and lowered by one in
     * each run(). With a 10 ms repost, 300 ticks last about three seconds or more. It starts at 0,
     * so the first run() fetches at once.
     */
    private int runingTime;
    /**
     * 当前绘制的数据（礼物、榜包礼物等）
     */
    private Object mCurrentData;
    /**
     * 是否取出数据
     */
    private boolean fetchData = false;
    private Paint paint;

    private int mAscent;
    /**
     * True while no tick chain is posted. add() calls startScroll only when this is true, so
     * adding during a run does not post a second chain.
     */
    private boolean isStop = true;
    /**
     * Top-line tick bounds: hodleEnd = (200 - 100) / 2 + 100 = 150 and hodleStart = 50. As
     * runingTime counts down from 200, ticks above 150 and at or below 50 move the line up, and
     * the ticks in between hold it and may scroll it sideways.
     */
    int hodleEnd = (int) ((MAX_TOPLINE_RUNNINNGTIME - HOLDE_TOPLINE_TIME) / 2 + HOLDE_TOPLINE_TIME);
    int hodleStart = (int) ((MAX_TOPLINE_RUNNINNGTIME - HOLDE_TOPLINE_TIME) / 2);
    /**
     * Level badge for the item's user, decoded in the prepar methods and drawn before the name;
     * releaseBitmap recycles it when the next item is fetched.
     */
    private Bitmap mRichLevel;
    /**
     * Gift icon set asynchronously by loadGiftView and null until loading finishes, so early
     * frames draw without it and getContentWidth grows by its width once it arrives.
     */
    private Bitmap mGiftView;
    private Paint namePaint;
    private int textHeight;

    /**
     * Each constructor ends in initPaint, so paint and namePaint exist before any measure or draw.
     */
    public MarqueeTextView(Context context) {
        super(context);
        initPaint();

    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();

    }


    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();

    }

    /**
     * Sets up both paints at 15 sp converted by DisplayUtil.sp2px, in two different colors, and
     * records the pixel height of the view's initial text bounds in textHeight.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        paint.setColor(getResources().getColor(R.color.machi_da7887));
        String str = getText().toString();
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        textHeight = rect.height();
        System.out.println("textHeight：" + textHeight);
        namePaint = new Paint();
        namePaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        namePaint.setColor(getResources().getColor(R.color.machi_ffcc00));
        paint.getTextBounds(str, 0, str.length(), rect);
        textHeight = rect.height();

    }

    /**
     * super.onDraw is not called, so the TextView's own text is never drawn; only mCurrentData is
     * painted, at offsets that run() advances. A Gift with id TOPLINE goes to drawTopLine and any
     * other Gift to drawBigGift, the same split used by initRunWay and fetchData.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mCurrentData instanceof Gift) {
            Gift gift = (Gift) mCurrentData;
            if (gift.getGiftId().equals(TOPLINE)) {
                drawTopLine(canvas, gift);
            } else
                drawBigGift(canvas, gift);

        }
        if (mCurrentData instanceof GetBoxGift) {
            drawBoxGift(canvas, (GetBoxGift) mCurrentData);
        }
        if (mCurrentData instanceof Worldbroadcast) {
            drawRedPacket(canvas, (Worldbroadcast) mCurrentData);
        }
        if (mCurrentData instanceof ActivityBroadcast) {
            drawBoxRed(canvas, (ActivityBroadcast) mCurrentData);
        }
    }

    /**
     * Draws an ActivityBroadcast whose content holds {} placeholders filled from getReplace().
     * Each replacement is drawn in its own color and each literal part in paint's color, laid out
     * left to right from currentScrollX. With null content nothing is drawn, and with no
     * replacements all four strings stay empty.
     */
    private void drawBoxRed(Canvas canvas, ActivityBroadcast data) {

        String str1 = "";
        String str2 = "";
        String str3 = "";
        String str4 = "";
        Paint mnamePaint;
        mnamePaint = new Paint();
        mnamePaint.setTextSize(DisplayUtil.sp2px(getContext(), 15));
        if (data != null&&data.getContent()!=null) {
            String text = data.getContent();
            // Default color for both replacements. color2 keeps this value in the one-replacement
            // case, where str2 is empty anyway.
            int color1 = getResources().getColor(R.color.machi_ffcc00);
            int color2 = color1;
            if (data.getReplace().size() >= 2) {
                // The content holds "{}" placeholders. The text before the first one, split[0], is
                // never drawn. Drawing order is replacement 1, split[1], replacement 2, split[2].
                // The -1 limit keeps trailing empty strings, so split[2] exists even when no text
                // follows the last placeholder.
                String[] split = text.split("\\{\\}", -1);// 分割后应该是3部分
                String str_1 = data.getReplace().get(0).getText();// 替换内容
                String str_1_color = data.getReplace().get(0).getColor();// 替换内容颜色
                String str_2 = data.getReplace().get(1).getText();// 替换内容
                String str_2_color = data.getReplace().get(1).getColor();// 替换内容颜色
                // Colors arrive with a 0x prefix, and turning it into # gives the form
                // Color.parseColor reads, e.g. 0xFFCC00 becomes #FFCC00. A string it cannot parse
                // throws IllegalArgumentException from inside onDraw.
                str_1_color = str_1_color.replace("0x", "#");
                str_2_color = str_2_color.replace("0x", "#");
                color1 = Color.parseColor(str_1_color);
                color2 = Color.parseColor(str_2_color);
                str1 = str_1;
                str2 = str_2;
                str3 = split[1];
                str4 = split[2];

            }  else if (data.getReplace().size() == 1) {
                //只有一个的话{1}↓{2}
                String[] split = text.split("\\{\\}", -1);// 分割后应该是2部分
                String str_1 = data.getReplace().get(0).getText();// 替换内容
                String str_1_color = data.getReplace().get(0).getColor();// 替换内容颜色
                str_1_color = str_1_color.replace("0x", "#");
                str1 = str_1;
                color1 = Color.parseColor(str_1_color);
                // With one replacement only str1 and the text after it, split[1], show; str2 and
                // str3 stay empty, so the two middle drawText calls draw nothing. E.g. "{}来了"
                // splits into "" and "来了".
                str2 = "";
                str3 = "";
                str4 = split[1];
            }
            mnamePaint.setColor(color1);
            // currentX is the running offset from currentScrollX; each segment advances it by its
            // own measured width, so the next segment starts where the last one ended.
            int currentX = 0;
            // The baseline sits half a text size below the vertical center, which roughly centers
            // the line; e.g. height 60 and text size 45 px give a baseline at 52.5.
            canvas.drawText(str1, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + mnamePaint.getTextSize() / 2, mnamePaint);
            currentX += (int) mnamePaint.measureText(str1);
            canvas.drawText(str3, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
            currentX += (int) paint.measureText(str3);

            // The shared mnamePaint is recolored before the second replacement, because the first
            // was already drawn in color1.
            mnamePaint.setColor(color2);
            canvas.drawText(str2, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + mnamePaint.getTextSize() / 2, mnamePaint);
            currentX += (int) mnamePaint.measureText(str2);
            canvas.drawText(str4, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
            currentX += (int) paint.measureText(str4);
        }
    }

    /**
     * Draws a fixed red-packet sentence with the sender nickname and host name in namePaint's
     * color and the other parts in paint. These are the strings getRedPacketContentWidth measures
     * for the scroll distance.
     */
    private void drawRedPacket(Canvas canvas, Worldbroadcast data) {
        String info1 = "快来啊 ! ";
        String info2 = data.getUserdata().getNickName();
        String info3 = " 在 ";
        String info4 = data.getHostName();
        String info5 = " 房间发了一堆红包，快来抢啊！";
        int currentX = 0;
        canvas.drawText(info1, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
        currentX += (int) paint.measureText(info1);
        //用户昵称
        canvas.drawText(info2, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + namePaint.getTextSize() / 2, namePaint);
        currentX += (int) namePaint.measureText(info2);
        canvas.drawText(info3, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
        currentX += (int) paint.measureText(info3);
        //主播名
        canvas.drawText(info4, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, namePaint);
        currentX += (int) paint.measureText(info4);
        canvas.drawText(info5, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
        currentX += (int) paint.measureText(info5);

    }

    /**
     * Draws the box-gift sentence with the level badge after the opening words and the gift icon
     * before the gift name and count. A null bitmap is skipped, and the text after it moves left
     * to close the gap.
     */
    private void drawBoxGift(Canvas canvas, GetBoxGift mCurrentData) {
        String info1 = "我的天哪！";
        String info2 = mCurrentData.getUsername();
        String info3 = "竟然通过分享礼包开出了";
        // Gift name, an asterisk and the count form one string, e.g. name X with count 3 gives X*3
        // followed by the closing words.
        String info4 = mCurrentData.getGift().getGiftName()+"*"+mCurrentData.getGift().getGiftNum()+"！快去分享吧！";
        int currentX = 0;
        // "我的天哪！"
        canvas.drawText(info1, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
        currentX += (int) paint.measureText(info1);
        //---------用户等级----------------=
        if (mRichLevel != null) {
            // Bitmaps are centered on the view's middle line at y = height / 2 - bitmap height /
            // 2, e.g. 30 - 6 = 24 for a 12 px badge in a 60 px view.
            canvas.drawBitmap(mRichLevel, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 - mRichLevel.getHeight() / 2, null);
            currentX += mRichLevel.getWidth();
        }
        //----------用户昵称-------------------
        canvas.drawText(info2, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + namePaint.getTextSize() / 2, namePaint);
        currentX += (int) paint.measureText(info2);
        //"竟然通过分享礼包开出了"
        canvas.drawText(info3, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
        currentX += (int) paint.measureText(info3);
        //----------开出的礼物-------------------
        if (mGiftView != null) {
            canvas.drawBitmap(mGiftView, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 - mGiftView.getHeight() / 2, null);

            currentX += mGiftView.getWidth();
        }
        //剩余的文字
        canvas.drawText(info4, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
        currentX += (int) paint.measureText(info4);
    }

    /**
     * 画全服礼物广播
     */
    private void drawBigGift(Canvas canvas, Gift gift) {
        if (gift != null) {
            String info1 = " " + gift.getOper_userdata().getNickName() + " ";
            String info2 = "送给";
            String info3 = " " + gift.getUserdata().getNickName() + " ";
            String info4 = " " + gift.getGiftCount() + "个" + gift.getName();
            int currentX = 0;
            if (mRichLevel != null) {
                canvas.drawBitmap(mRichLevel, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 - mRichLevel.getHeight() / 2, null);
                currentX += mRichLevel.getWidth();
            }
            canvas.drawText(info1, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + namePaint.getTextSize() / 2, namePaint);
            currentX += (int) namePaint.measureText(info1);

            canvas.drawText(info2, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
            currentX += (int) paint.measureText(info2);

            canvas.drawText(info3, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + namePaint.getTextSize() / 2, namePaint);
            currentX += (int) namePaint.measureText(info3);

            canvas.drawText(info4, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 + paint.getTextSize() / 2, paint);
            // The icon goes after the text, so its x is the badge width plus all the text widths.
            currentX += paint.measureText(info4);

            //写图片
            if (mGiftView != null) {
                canvas.drawBitmap(mGiftView, (float) (currentScrollX + currentX), getMeasuredHeight() / 2 - mGiftView.getHeight() / 2, null);
            }
        }
    }

    /**
     * 画顶部横线
     */
    private void drawTopLine(Canvas canvas, Gift gift) {

        if (gift != null) {
            String str1 = " " + gift.getOper_userdata().getNickName() + " ";
            String str2 = "送给";
            String str3 = " " + gift.getUserdata().getNickName() + " ";
            String str4 = " " + gift.getGiftCount() + "个" + gift.getName();
            int currentX = 0;
            if (mRichLevel != null) {
                canvas.drawBitmap(mRichLevel, (float) (currentScrollX + currentX), currentScrollY, null);
                currentX += mRichLevel.getWidth();
            }
            canvas.drawText(str1, (float) (currentScrollX + currentX), currentScrollY + namePaint.getTextSize(), namePaint);
            currentX += (int) namePaint.measureText(str1);

            canvas.drawText(str2, (float) (currentScrollX + currentX), currentScrollY + paint.getTextSize(), paint);
            currentX += (int) paint.measureText(str2);

            canvas.drawText(str3, (float) (currentScrollX + currentX), currentScrollY + namePaint.getTextSize(), namePaint);
            currentX += (int) namePaint.measureText(str3);

            canvas.drawText(str4, (float) (currentScrollX + currentX), currentScrollY
                    + paint.getTextSize(), paint);
            currentX += paint.measureText(str4);

            //写图片
            if (mGiftView != null) {
                canvas.drawBitmap(mGiftView, (float) (currentScrollX + currentX), currentScrollY
                        , null);
            }
        }
    }

    /**
     * 获取礼物内容宽度
     */
    private int getContentWidth(Object giftObj) {

        if (giftObj instanceof Gift) {
            Gift gift = (Gift) giftObj;
            return getBigGiftContentWidth(gift);
        }
        if (giftObj instanceof GetBoxGift) {
            GetBoxGift gift = (GetBoxGift) giftObj;
            return getBoxGiftContentWidth(gift);
        }
        if (giftObj instanceof Worldbroadcast) {
            Worldbroadcast gift = (Worldbroadcast) giftObj;
            return getRedPacketContentWidth(gift);
        }
        if (giftObj instanceof ActivityBroadcast) {
            ActivityBroadcast gift = (ActivityBroadcast) giftObj;
            return getBoxRedtContentWidth(gift);
        }

        return 0;
    }

    /**
     * 获取礼物内容高度（bitmap，text）
     */
    private int getContentHeight(Object giftObj) {
        int height = 0;

        if (giftObj instanceof Gift) {
            Gift gift = (Gift) giftObj;
            return getBigGiftContentHeight(gift);
        }
        return height;
    }

    /**
     * 获取礼物广播内容高度（bitmap，text）
     */
    private int getBigGiftContentHeight(Gift gift) {

        int height = 0;
        List<Integer> list = new ArrayList<>();
        int tHeight = (int) (paint.getTextSize());
        int namHeight = (int) (namePaint.getTextSize());
        list.add(tHeight);
        list.add(namHeight);
        if (mGiftView != null) {
            list.add(mGiftView.getHeight());
        }
        if (mRichLevel != null) {
            list.add(mRichLevel.getHeight());

        }

        // The list is sorted ascending, so the last element is the largest of the text sizes and
        // bitmap heights.
        Collections.sort(list);
        if (!list.isEmpty()) {
            height = list.get(list.size() - 1);
        }


        return height;
    }

    /**
     * 获取红包广播内容文本宽度
     */
    private int getRedPacketContentWidth(Worldbroadcast data) {

        String info1 = "快来啊 ! ";
        String info2 = data.getUserdata().getNickName();
        String info3 = " 在 ";
        String info4 = data.getHostName();
        String info5 = " 房间发了一堆红包，快来抢啊！";
        return (int) (paint.measureText(info1) + namePaint.measureText(info2) + paint.measureText(info3) + namePaint.measureText(info4) + paint.measureText(info5));
    }

    /**
     * Follows drawBoxRed: replacement texts are measured with namePaint and the literal parts
     * after each placeholder with paint. Returns 0 for null content or an empty replacement list.
     */
    private int getBoxRedtContentWidth(ActivityBroadcast data) {

        String info1 = data.getContent();
        int w = 0;
        if (info1 != null) {
            // E.g. "{}送{}" splits into "", "送" and "", so split[2] exists even though nothing
            // follows the last placeholder.
            String[] split = info1.split("\\{\\}", -1);
            if (data.getReplace().size() >= 2) {
                w = (int) (namePaint.measureText(data.getReplace().get(0).getText()) + paint.measureText(split[1])
                        + namePaint.measureText(data.getReplace().get(1).getText()) + paint.measureText(split[2]));
            } else if (data.getReplace().size() == 1) {
                w = (int) (namePaint.measureText(data.getReplace().get(0).getText()) + paint.measureText(split[1]));
            }
        }
        return w;
    }

    /**
     * 内容宽度(榜包礼物)
     */
    private int getBoxGiftContentWidth(GetBoxGift gift) {

        String info1 = "我的天哪！";
        String info2 = gift.getUsername();
        String info3 = "竟然通过分享礼包开出了";
        String info4 = gift.getGift().getGiftName()+"*"+gift.getGift().getGiftNum()+"！快去分享吧！";
        int w = (int) (paint.measureText(info1) + namePaint.measureText(info2) + paint.measureText(info3) + paint.measureText(info4));
        if (mRichLevel != null) {
            w += mRichLevel.getWidth();
        }
        if (mGiftView != null) {
            w += mGiftView.getWidth();
        }
        return w;
    }

    /**
     * 内容宽度（全服广播）
     */
    private int getBigGiftContentWidth(Gift gift) {
        String info1 = " " + gift.getOper_userdata().getNickName() + " ";
        String info2 = "送给";
        String info3 = " " + gift.getUserdata().getNickName() + " ";
        String info4 = " " + gift.getGiftCount() + "个" + gift.getName();
        setText(info1 + info2 + info3 + info4);
        int w = (int) (namePaint.measureText(info1) + paint.measureText(info2) + namePaint.measureText(info3)
                + paint.measureText(info4));
        if (mRichLevel != null) {
            w += mRichLevel.getWidth();
        }
        if (mGiftView != null) {
            w += mGiftView.getWidth();
        }
        return w;
    }

    @Override
    public void run() {
        if (runingTime <= 0) {
            fetchData();
        }
        // The decrement also follows a fetch, so a 200-tick item is moved with runingTime going
        // from 199 down to 0, which is 200 frames.
        runingTime--;
        // An item of a type fetchData does not handle stays current for one tick. It draws
        // nothing, and with runingTime now below zero the next tick fetches again.
        isStop = mCurrentData == null;
        if (!isStop) {
            initRunWay();
            setVisibility(VISIBLE);
            invalidate();
            // Reposting every 10 ms keeps the chain alive; startScroll and stopScroll take it off
            // the queue with removeCallbacks.
            postDelayed(this, 10);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Advances the scroll position for the current type once per tick, using the same type checks
     * as onDraw.
     */
    private void initRunWay() {
        if (mCurrentData instanceof Gift) {
            Gift gift = (Gift) mCurrentData;
            if (gift.getGiftId().equals(TOPLINE)) {
                topLineRunningWay();
            } else {
                bigGiftRunningWay();
            }
        }
        if (mCurrentData instanceof GetBoxGift) {
            boxGiftRunningWay();
        }
        if (mCurrentData instanceof Worldbroadcast) {
            redPacketRunningWay();
        }
        if (mCurrentData instanceof ActivityBroadcast) {
            boxRedRunningWay();
        }

    }

    /**
     * Polls the next item and recycles the previous item's bitmaps. It then sets the new item's
     * tick budget and starts it through the matching prepar method. Returns true only for the four
     * handled types.
     */
    private boolean fetchData() {
        fetchData = false;
        // mCurrentData is replaced before the prepar call, so loadGiftView captures the new item
        // for its check on late results.
        mCurrentData = queue.poll();
        releaseBitmap();
        if (mCurrentData instanceof GetBoxGift) {
            runingTime = (int) MAX_BOXGIFT_RUNNINGTIME;
            preparBoxGift((GetBoxGift) mCurrentData);
            return true;
        } else if (mCurrentData instanceof Worldbroadcast) {
            runingTime = (int) MAX_REDPACKET_RUNNINGTIME;
            preparRedPacket((Worldbroadcast) mCurrentData);
            return true;
        } else if (mCurrentData instanceof ActivityBroadcast) {
            // ActivityBroadcast reuses the red-packet duration of 200 ticks.
            runingTime = (int) MAX_REDPACKET_RUNNINGTIME;
            preparBoxRed((ActivityBroadcast) mCurrentData);
            return true;
        } else if (mCurrentData instanceof Gift) {
            Gift gift = (Gift) mCurrentData;
            if (gift.getGiftId().equals(TOPLINE)) {
                runingTime = (int) MAX_TOPLINE_RUNNINNGTIME;
                preparTopLine((Gift) mCurrentData);
            } else {
                runingTime = (int) MAX_GIFT_RUNNINGTIME;
                preparBigGift((Gift) mCurrentData);
            }
            return true;
        }

        return false;
    }

    /**
     * 宝箱广播
     */
    private void preparBoxGift(GetBoxGift boxgift) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = DisplayUtil.dip2px(12);
        options.outWidth = DisplayUtil.dip2px(36);
        mRichLevel = BitmapFactory.decodeResource(getResources(), MethodTools.getFhRes(boxgift.getLevelInfo().getRicherLevel() + ""), options);
        loadGiftView(NetWorkInfo.gift_icon_url+boxgift.getGift().getConfigName()+".png");
        currentScrollX = getMeasuredWidth();
    }

    /**
     * 红包广播
     */
    private void preparRedPacket(Worldbroadcast redPacketInfo) {
        // Red packets need no bitmaps, only the start at the right edge. After the scroll of view
        // width plus content width, the text ends just past the left edge.
        currentScrollX = getMeasuredWidth();
    }

    /**
     * 抢包动画广播
     */
    private void preparBoxRed(ActivityBroadcast boxRedInfo) {

        currentScrollX = getMeasuredWidth();
    }

    /**
     * 大礼物广播
     */
    private void preparBigGift(Gift gift) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = DisplayUtil.dip2px(12);
        options.outWidth = DisplayUtil.dip2px(36);
        mRichLevel = BitmapFactory.decodeResource(getResources(), MethodTools.getFhRes(gift.getOper_userdata().getRicherLevel() + ""), options);
        loadGiftView(NetWorkInfo.gift_icon_url+gift.getConfigName()+".png");
        currentScrollX = getMeasuredWidth();
    }

    /**
     * 顶部横线广播
     */
    private void preparTopLine(Gift gift) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = DisplayUtil.dip2px(12);
        options.outWidth = DisplayUtil.dip2px(36);
        mRichLevel = BitmapFactory.decodeResource(getResources(), MethodTools.getFhRes(gift.getOper_userdata().getRicherLevel() + ""), options);
        loadGiftView(NetWorkInfo.gift_icon_url+gift.getConfigName()+".png");
        currentScrollX = 0;
        currentScrollY = getMeasuredHeight();
    }

    /**
     * Loads the icon at a 15 sp square through the ImageLoader singleton. The callback runs later,
     * so it assigns mGiftView only if the item that asked for it is still current by reference; an
     * icon arriving after the next fetch is not kept.
     */
    private void loadGiftView(String url) {
        final Object item = mCurrentData;
        ImageLoader.getInstance().loadImage(url, new ImageSize(DisplayUtil.sp2px(getContext(), 15), DisplayUtil.sp2px(getContext(), 15)), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (item == mCurrentData) {
                    mGiftView = loadedImage;
                }
            }
        });
    }

    /**
     * Recycles and clears both bitmaps. The draw and width code treat null as absent, so
     * afterwards they skip the badge and icon.
     */
    private void releaseBitmap() {
        if (mRichLevel != null) {
            mRichLevel.recycle();
            mRichLevel = null;
        }
        if (mGiftView != null) {
            mGiftView.recycle();
            mGiftView = null;
        }
    }

    /**
     * Removing pending callbacks before posting keeps a single tick chain, so repeated starts do
     * not speed up the scroll.
     */
    public void startScroll() {
        isStop = false;
        removeCallbacks(this);
        post(this); // 开始执行
    }

    /**
     * Halts ticking but keeps the queue and the current item, so a later startScroll continues
     * with the remaining runingTime.
     */
    public void stopScroll() {
        isStop = true;
        removeCallbacks(this);
        // 停止滚动
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * EXACTLY uses the given size. Otherwise the width is getText() measured in paint plus
     * horizontal padding, capped by the spec size under AT_MOST; e.g. text 400 px, padding 10 on
     * each side and AT_MOST 300 give 300.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (paint.measureText(getText().toString()) + getPaddingLeft()
                    + getPaddingRight());
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * One line of paint text, descent minus ascent, plus vertical padding. Ascent is negative, so
     * e.g. ascent -42 and descent 11 give 53 before padding.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        mAscent = (int) paint.ascent();// 基线到字体上边框的距离
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (int) (-mAscent + paint.descent()) + getPaddingTop()// descent为基线到字体下边框的距离
                    + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Gifts are cloned, so a later count merge in addtopline changes the view's copy rather than
     * the caller's object, while other types are queued as given. The loop is started only if it
     * is not already running.
     */
    public void add(Object gift) {
        Object newObj = null;
        if (gift instanceof Gift) {
            Gift newGift = null;
            try {
                newGift = (Gift) ((Gift) gift).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            newObj = newGift;
        } else
            newObj = gift;
        // A top-line gift merged into a queued one is not added again.
        if (!addtopline(newObj)) {
            queue.add(newObj);
        }
        if (isStop) {
            startScroll();
        }

    }

    /**
     * 处理顶部横线重复数据
     */
    private boolean addtopline(Object gift) {

        if (gift instanceof Gift) {
            Gift g = (Gift) gift;
            if (g.getGiftId().equals(TOPLINE)) {
                for (Object item : queue) {
                    if (item instanceof Gift) {
                        Gift queuedGift = (Gift) item;
                        if (queuedGift.getGiftId().equals(TOPLINE) && g.getOper_userdata().getUserId().equals(queuedGift.getOper_userdata().getUserId())
                                && g.getUserdata().getUserId().equals(queuedGift.getUserdata().getUserId())) {
                            queuedGift.setGiftCount(queuedGift.getGiftCount() + g.getGiftCount());
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Same as startScroll.
     */
    public void startFor0() {
        startScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        queue.clear();
        isStop = true;
        super.onDetachedFromWindow();
    }

    /**
     * 顶部横线广播跑动方式
     */
    private void topLineRunningWay() {


        if (runingTime <= hodleEnd && runingTime > hodleStart) {
            int width1 = getMeasuredWidth();
            int content = getContentWidth(mCurrentData);
            // During the hold, text wider than the view scrolls left by overflow / 100 per tick,
            // so over the 100 hold ticks its end comes into view; e.g. content 1300 and view 1000
            // give 3 px per tick. Narrower text stays put.
            int dis = (getContentWidth(mCurrentData) - getMeasuredWidth());
            if (dis > 0) {
                currentScrollX -= dis / (MAX_TOPLINE_RUNNINNGTIME - HOLDE_TOPLINE_TIME);
            }
        } else if (runingTime <= hodleStart || runingTime > hodleEnd) {
            currentScrollY -= (getMeasuredHeight() + getContentHeight(mCurrentData)) / (MAX_TOPLINE_RUNNINNGTIME - HOLDE_TOPLINE_TIME);

        }
    }

    /**
     * 跑动方式
     */
    private void bigGiftRunningWay() {
        // Moves left by (view width + content width) / 300 per tick, so over 300 ticks the content
        // goes from the right edge to fully past the left. E.g. 1080 + 620 = 1700 gives about 5.67
        // px per tick, and the step stays fractional because currentScrollX is a double.
        currentScrollX -= (getMeasuredWidth() + getContentWidth(mCurrentData)) / MAX_GIFT_RUNNINGTIME;

    }

    /**
     * 跑动方式
     */
    private void boxGiftRunningWay() {
        // Same scheme over the 200 box-gift ticks.
        currentScrollX -= (getMeasuredWidth() + getContentWidth(mCurrentData)) / MAX_BOXGIFT_RUNNINGTIME;
    }

    /**
     * 跑动方式
     */
    private void redPacketRunningWay() {
        // Same scheme over the 200 red-packet ticks.
        currentScrollX -= (getMeasuredWidth() + getContentWidth(mCurrentData)) / MAX_REDPACKET_RUNNINGTIME;
    }

    /**
     * 跑动方式
     */
    private void boxRedRunningWay() {
        // Uses the red-packet duration because fetchData gives ActivityBroadcast that tick budget.
        currentScrollX -= (getMeasuredWidth() + getContentWidth(mCurrentData)) / MAX_REDPACKET_RUNNINGTIME;
    }

}
