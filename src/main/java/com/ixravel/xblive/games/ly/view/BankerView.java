/*
 * Banker seat of the LY table: extends PlayerView with the banker's name, a round index and a
 * count of queued banker requests, plus a popup listing up to four further requesters with their
 * scores. initView inflates the banker layout and fills the inherited bet and card fields.
 * setBankerRes stores the response that later drives both the name label and the popup.
 * showPopWindow rebuilds the popup's rows from the latest stored response each time it opens.
 */
package com.ixravel.xblive.games.ly.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.games.ly.been.response.BankerRes;
import com.ixravel.xblive.games.ly.utils.ChatUtils;
import com.ixravel.xblive.tools.DisplayUtil;
import com.ixravel.xblive.tools.Utils;
import com.ixravel.xblive.view.StrokeText;

import java.util.List;

public class BankerView extends PlayerView {
    private Context context;
    private PopupWindow popupWindow = null;
    private TextView banker_count, nameview, indexview;
    /**
     * Last response passed to setBankerRes; read again whenever the popup opens.
     */
    private BankerRes bankerRes;


    public BankerView(Context context) {
        super(context);
    }

    public BankerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, int style) {
        this.context = context;
        View.inflate(context, R.layout.ly_banker_view, this);
        nameview = (TextView) findViewById(R.id.ly_lang_name);
        indexview = (TextView) findViewById(R.id.ly_banker_index);
        bet_all = (StrokeText) findViewById(R.id.ly_bet_all);
        card_layout = (RelativeLayout) findViewById(R.id.ly_card_layout);
        cards = (LinearLayout) findViewById(R.id.ly_card_pai_show);
        banker_count = (TextView) findViewById(R.id.ly_baner_count);
    }

    /**
     * Ignored when initView has not yet assigned banker_count.
     */
    public void setbankerCountClickListener(OnClickListener listener) {
        if (banker_count != null) {
            banker_count.setOnClickListener(listener);
        }
    }

    public void setBankerRes(BankerRes bankerRes) {
        this.bankerRes = bankerRes;
        // INVISIBLE rather than GONE keeps the count's space in the layout when the size is zero
        // or below; a size of 3 shows "3".
        if (bankerRes.getBankerSize() <= 0) {
            banker_count.setVisibility(INVISIBLE);
        } else {
            banker_count.setVisibility(VISIBLE);
            banker_count.setText(bankerRes.getBankerSize() + "");
        }
        // A positive vice-banker id adds a second line with the fixed label followed by
        // reqPlayerName2.
        if (bankerRes.getViceBankerId() > 0) {
            setName(bankerRes.getReqPlayerName1() + "\n副庄:" + bankerRes.getReqPlayerName2());
        } else {
            setName(bankerRes.getReqPlayerName1());
        }
    }

    /**
     * Creates the popup on first use as focusable and outside-touchable, so a tap elsewhere
     * dismisses it, and reuses its content view afterwards.
     */
    private void initBankerPopWindow() {
        View contentView;
        if (popupWindow == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.ly_banker_list, null);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            contentView = popupWindow.getContentView();
        }
        // With no stored response, the rows keep whatever the layout or the previous call left.
        if (bankerRes != null) {
            // Scores are matched by position: requester name N uses index N-1, so names 2 to 5
            // read indices 1 to 4, and the list must be long enough for every non-empty name.
            List<Long> reqPlayerScore = bankerRes.getReqPlayerScore();
            // Each name and score pair shows only when its name is non-empty; with names 2 and 3
            // set and names 4 and 5 empty, two rows show, with scores from indices 1 and 2.
            if (!Utils.isEmpty(bankerRes.getReqPlayerName2())) {
                ((TextView) contentView.findViewById(R.id.ly_player2)).setVisibility(VISIBLE);
                ((TextView) contentView.findViewById(R.id.ly_player2_point)).setVisibility(VISIBLE);
                ((TextView) contentView.findViewById(R.id.ly_player2)).setText(bankerRes.getReqPlayerName2() + "");
                ((TextView) contentView.findViewById(R.id.ly_player2_point)).setText(ChatUtils.getTextValue(reqPlayerScore.get(1)));
            } else {
                ((TextView) contentView.findViewById(R.id.ly_player2)).setVisibility(GONE);
                ((TextView) contentView.findViewById(R.id.ly_player2_point)).setVisibility(GONE);
            }
            if (!Utils.isEmpty(bankerRes.getReqPlayerName3())) {
                ((TextView) contentView.findViewById(R.id.ly_player3)).setVisibility(VISIBLE);
                ((TextView) contentView.findViewById(R.id.ly_player3_point)).setVisibility(VISIBLE);
                ((TextView) contentView.findViewById(R.id.ly_player3)).setText(bankerRes.getReqPlayerName3() + "");
                ((TextView) contentView.findViewById(R.id.ly_player3_point)).setText(ChatUtils.getTextValue(reqPlayerScore.get(2)));
            } else {
                ((TextView) contentView.findViewById(R.id.ly_player3)).setVisibility(GONE);
                ((TextView) contentView.findViewById(R.id.ly_player3_point)).setVisibility(GONE);
            }

            if (!Utils.isEmpty(bankerRes.getReqPlayerName4())) {
                ((TextView) contentView.findViewById(R.id.ly_player4)).setVisibility(VISIBLE);
                ((TextView) contentView.findViewById(R.id.ly_player4_point)).setVisibility(VISIBLE);
                ((TextView) contentView.findViewById(R.id.ly_player4)).setText(bankerRes.getReqPlayerName4() + "");
                ((TextView) contentView.findViewById(R.id.ly_player4_point)).setText(ChatUtils.getTextValue(reqPlayerScore.get(3)));
            } else {
                ((TextView) contentView.findViewById(R.id.ly_player4)).setVisibility(GONE);
                ((TextView) contentView.findViewById(R.id.ly_player4_point)).setVisibility(GONE);
            }


            if (!Utils.isEmpty(bankerRes.getReqPlayerName5())) {
                ((TextView) contentView.findViewById(R.id.ly_player5)).setVisibility(VISIBLE);
                ((TextView) contentView.findViewById(R.id.ly_player5_point)).setVisibility(VISIBLE);
                ((TextView) contentView.findViewById(R.id.ly_player5)).setText(bankerRes.getReqPlayerName5() + "");
                ((TextView) contentView.findViewById(R.id.ly_player5_point)).setText(ChatUtils.getTextValue(reqPlayerScore.get(4)));
            } else {
                ((TextView) contentView.findViewById(R.id.ly_player5)).setVisibility(GONE);
                ((TextView) contentView.findViewById(R.id.ly_player5_point)).setVisibility(GONE);
            }

        }
    }

    public void showPopWindow(View view) {
        initBankerPopWindow();
        // Centered in the window of the given view and shifted 10 dp down.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, DisplayUtil.dip2px(10));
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

    /**
     * Places index between two fixed labels; the view is left untouched before initView.
     */
    public void setIndexview(int index) {
        if (indexview != null) {
            indexview.setText("守城" + index + "局");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
