/*
 * Builds a dialog for sending a red packet in one of two modes, tracked by isEyhb, with preset
 * amounts and a pick-list of packet counts both taken from the RedConfigs passed in. Almost every
 * control forwards its clicks to the caller's listener, which then calls back public methods such
 * as setOpenCount, setDoomNumWin, setCountOrDoomNum and the getters to drive the dialog and read
 * its values. One shared NumPickerView in a PopupWindow serves two fields, and the isOpenCount
 * flag records which field it currently fills. The popup and the views exist only after onCreate,
 * so those methods need the dialog to have been shown first.
 */
package com.ixravel.xblive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.redpacket.RedConfigs;
import com.ixravel.xblive.view.NumPickerView;

import java.util.ArrayList;

public class RedBagSaDialog extends Dialog {
	private ImageView fahbClose;
	private TextView moneyNumOne;
	private TextView moneyNumTwo;
	private TextView moneyNumThree;
	private TextView openCount;
	private EditText moneyOther;
	private TextView doomNum;
	private TextView redBagRule;
	private TextView redBagRecord;
	private Button sendRedBag;
	private ImageButton openCountBtn;
	private ImageButton doomNumBtn;
	private NumPickerView mNumPickerView;
	/**
	 * Holds the packet-count choices as strings; setEyData or setSqData rebuilds it from the
	 * active mode's range whenever the mode changes.
	 */
	private ArrayList<String> openCounts = new ArrayList<String>();
	/**
	 * Holds "0" to "9", so an entry's index equals its digit, which setDoomNumWin relies on when
	 * it turns the shown digit into a picker index.
	 */
	private ArrayList<String> doomNums = new ArrayList<String>();
	/**
	 * Scope labels for the second mode; index 0 is the label that setInit shows by default and
	 * that getSqDoomNum maps to "1".
	 */
	private ArrayList<String> sendType = new ArrayList<String>();
	private Context mContext;
	private LayoutInflater inflater;
	private View mView;
	private View popWindosView;
	private PopupWindow mPopupWindow;
	public boolean isOpenCount;
	private View.OnClickListener mOnClickListener;
	private NumPickerView.OnSelectListener mOnSelectListener;
	private ImageView mImageViewEyhb;
	private ImageView mImageViewSqhb;
	private RelativeLayout mLayoutIsEyhb;
	private TextView mTextViewDoomNum;
	private TextView mTextViewRule;
	private EditText luckyEdit;
	/**
	 * Starts true, which matches setData filling the views through setEyData on first creation.
	 */
	private boolean isEyhb = true;
	private RedConfigs mRedConfigs;
	private String selectText = "5";

	/**
	 * The caller's click listener is shared by almost every control, so it must tell views apart
	 * by their id; the select listener is attached to the popup picker.
	 */
	public RedBagSaDialog(Context context, RedConfigs redconfig,
			View.OnClickListener mOnClickListener,
			NumPickerView.OnSelectListener mOnSelectListener) {
		super(context, R.style.RedBagDialogStyle);
		mContext = context;
		mRedConfigs = redconfig;
		this.mOnClickListener = mOnClickListener;
		this.mOnSelectListener = mOnSelectListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.dialog_eyhb_fahb, null);
		setContentView(mView);
		initView();
	}

	private void initView() {
		fahbClose = (ImageView) mView.findViewById(R.id.fahb_iv_close);
		moneyNumOne = (TextView) mView.findViewById(R.id.fahb_tv_money_one);
		moneyNumTwo = (TextView) mView.findViewById(R.id.fahb_tv_money_two);
		moneyNumThree = (TextView) mView.findViewById(R.id.fahb_tv_money_three);
		openCount = (TextView) mView.findViewById(R.id.fahb_tv_hbcount);
		moneyOther = (EditText) mView.findViewById(R.id.fahb_edit_money);
		luckyEdit = (EditText) mView.findViewById(R.id.fahb_tv_luckyedit);
		doomNum = (TextView) mView.findViewById(R.id.fahb_tv_doomnum);
		redBagRule = (TextView) mView.findViewById(R.id.fahb_tv_hbrule);
		redBagRecord = (TextView) mView.findViewById(R.id.fahb_tv_hbrecord);
		mTextViewDoomNum = (TextView) mView
				.findViewById(R.id.fahb_tv_doomnum_title);
		mTextViewRule = (TextView) mView.findViewById(R.id.eyhb_fa_eygztext);
		redBagRecord.setText("<红包记录");
		sendRedBag = (Button) mView.findViewById(R.id.fahb_btn_sahb);
		openCountBtn = (ImageButton) mView.findViewById(R.id.fahb_btn_hbcount);
		doomNumBtn = (ImageButton) mView.findViewById(R.id.fahb_btn_doomnum);
		mLayoutIsEyhb = (RelativeLayout) mView
				.findViewById(R.id.eyhb_fa_hbblessing);
		mImageViewEyhb = (ImageView) mView.findViewById(R.id.selector_eyhb);
		mImageViewSqhb = (ImageView) mView.findViewById(R.id.selector_sqhb);
		// Order matters: setData fills doomNums before initPopWindos hands that list to the
		// picker, and all three steps need the views found above.
		setData();
		initViewOper();
		initPopWindos();
	}

	public void setData() {
		sendType.add("本直播间");
		sendType.add("所有房间");
		// Fills doomNums with the ten digits in ascending order.
		for (int i = 0; i < 10; i++) {
			doomNums.add(i + "");
		}
		setEyData();
	}

	private void setEyData() {
		moneyNumOne.setText(""
				+ String.valueOf(mRedConfigs.getCashSums().get(0)));
		moneyNumTwo.setText(""
				+ String.valueOf(mRedConfigs.getCashSums().get(1)));
		openCounts.clear();
		// Uses the first two entries of the configured range as bounds and swaps them if they are
		// reversed, so a range of [10, 3] gives the same list as [3, 10].
		if (mRedConfigs.getNumRange() != null
				&& mRedConfigs.getNumRange().size() > 0) {
			int min = mRedConfigs.getNumRange().get(0);
			int max = mRedConfigs.getNumRange().get(1);
			if (min > max) {
				int temp = min;
				min = max;
				max = temp;
			}
			for (int i = min; i <= max; i++) {
				openCounts.add(i + "");
			}
			// Preselects the middle entry; for a range of 3 to 10 there are 8 entries, (8 - 1) / 2
			// = 3, so "6" is shown.
			openCount.setText(""
					+ openCounts.get((openCounts.size() - 1) / 2));
		}
	}

	/**
	 * Mirrors setEyData for the second mode, taking amounts from getRedMoney and the count range
	 * from getNumScope.
	 */
	private void setSqData() {
		moneyNumOne.setText(""
				+ String.valueOf(mRedConfigs.getRedMoney().get(0)));
		moneyNumTwo.setText(""
				+ String.valueOf(mRedConfigs.getRedMoney().get(1)));
		openCounts.clear();
		if (mRedConfigs.getNumScope() != null
				&& mRedConfigs.getNumScope().size() > 0) {
			int min = mRedConfigs.getNumScope().get(0);
			int max = mRedConfigs.getNumScope().get(1);
			if (min > max) {
				int temp = min;
				min = max;
				max = temp;
			}
			for (int i = min; i <= max; i++) {
				openCounts.add(i + "");
			}
			openCount.setText(""
					+ openCounts.get((openCounts.size() - 1) / 2));
		}
	}

	private void initViewOper() {
		fahbClose.setOnClickListener(mOnClickListener);
		sendRedBag.setOnClickListener(mOnClickListener);
		redBagRule.setOnClickListener(mOnClickListener);
		redBagRecord.setOnClickListener(mOnClickListener);
		moneyOther.setOnClickListener(mOnClickListener);// 添加自定义红包金额
		moneyNumOne.setOnClickListener(mOnClickListener);
		moneyNumTwo.setOnClickListener(mOnClickListener);
		moneyNumThree.setOnClickListener(mOnClickListener);
		openCount.setOnClickListener(mOnClickListener);
		doomNum.setOnClickListener(mOnClickListener);
		openCountBtn.setOnClickListener(mOnClickListener);
		doomNumBtn.setOnClickListener(mOnClickListener);
		// The two mode selectors go to the internal mListener, not to the caller, because
		// switching mode only changes state inside this dialog.
		mImageViewEyhb.setOnClickListener(mListener);
		mImageViewSqhb.setOnClickListener(mListener);
	}

	public void initPopWindos() {
		popWindosView = inflater.inflate(R.layout.fahb_popwin, null);
		// Passing true makes the popup focusable, so it takes input while shown.
		mPopupWindow = new PopupWindow(popWindosView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.type_change_window_bg));
		mNumPickerView = (NumPickerView) popWindosView
				.findViewById(R.id.fahb_popwin_numpickerview);
		// This is only the initial list; setDoomNumWin and setOpenCount replace it with resetData
		// before each showing.
		mNumPickerView.setData(doomNums);
		mNumPickerView.setOnSelectListener(mOnSelectListener);
		// The dismiss listener restores both arrow icons that the show methods swapped.
		mPopupWindow.setOnDismissListener(mOnDismissListener);
	}

	public void setMoneyNo() {
		moneyNumOne.setBackgroundResource(R.drawable.edittext_bg_fahb_no);
		moneyNumTwo.setBackgroundResource(R.drawable.edittext_bg_fahb_no);
		moneyNumThree.setBackgroundResource(R.drawable.edittext_bg_fahb_no);
		moneyOther.setBackgroundResource(R.drawable.edittext_bg_fahb_no);
	}

	public void setNumPickerView(int mSelect) {
		mNumPickerView.setDefault(mSelect);
	}

	/**
	 * Opens the shared picker under doomNum, listing digits in the first mode and the two scope
	 * labels in the second.
	 */
	public void setDoomNumWin() {
		if (isEyhb) {
			mNumPickerView.resetData(doomNums);
			// In the first mode doomNum holds a single digit, so the parsed value is also its
			// index: "5" selects index 5, which is "5".
			mNumPickerView.setDefault(Integer.parseInt(doomNum.getText()
					.toString()));
		} else {
			mNumPickerView.resetData(sendType);
			mNumPickerView.setDefault(0);
		}
		// Clearing the flag makes setCountOrDoomNum write the next picked value into doomNum.
		isOpenCount = false;
		mPopupWindow.showAsDropDown(doomNum);
		doomNumBtn.setImageResource(R.drawable.eyhb_wancheng);
	}

	public void setOpenCount() {
		mNumPickerView.resetData(openCounts);
		String count = openCount.getText().toString();
		// Finds the index of the count now shown so the picker opens on it; a list with a single
		// entry simply uses index 0.
		if (openCounts.size() > 1) {
			for (int i = 0; i < openCounts.size(); i++) {
				if (count.equals(openCounts.get(i))) {
					mNumPickerView.setDefault(i);
				}
			}
		} else {
			mNumPickerView.setDefault(0);
		}
		// Setting the flag makes setCountOrDoomNum write the next picked value into openCount.
		isOpenCount = true;
		mPopupWindow.showAsDropDown(openCount);
		openCountBtn.setImageResource(R.drawable.eyhb_wancheng);
	}

	public void setSelectMoney(View v) {
		setMoneyNo();
		v.setBackgroundResource(R.drawable.edittext_bg_fahb);
	}

	/**
	 * Puts a picked value into whichever field the popup was last opened for; only the doomNum
	 * branch also records it in selectText.
	 */
	public void setCountOrDoomNum(String num) {
		if (isOpenCount) {
			openCount.setText(num);
		} else {
			doomNum.setText(num);
			selectText = num;
		}
	}

	public String getOpenCount() {
		return openCount.getText().toString().trim();
	}

	public String getEditTextMoney() {
		String cashSum = moneyOther.getText().toString().trim();
		// An empty custom-amount box is reported as "0".
		if (cashSum == null || "".equals(cashSum)) {
			cashSum = "0";
		}
		return cashSum;
	}

	public String getDoomNum() {
		return doomNum.getText().toString().trim();
	}

	public String getSqDoomNum() {
		String num = doomNum.getText().toString().trim();
		// Turns the scope label into a code: "1" for the label at index 0 of sendType, "0" for
		// anything else.
		return "本直播间".equals(num) ? "1" : "0";
	}

	public boolean getIsEyhb() {
		return isEyhb;
	}

	public String getLuckyText() {
		return luckyEdit.getText().toString().trim();
	}

	/**
	 * 根据选中序号获取金额
	 * 
	 * @param selectIndexMoney
	 */
	public String getCashSums(int selectIndexMoney) {
		String cashSum = null;
		// Index 0 and 1 read the two preset amounts and 2 reads the custom box; any other index
		// returns null.
		switch (selectIndexMoney) {
		case 0:
			cashSum = moneyNumOne.getText().toString().trim();
			break;
		case 1:
			cashSum = moneyNumTwo.getText().toString().trim();
			break;
		case 2:
			cashSum = moneyOther.getText().toString().trim();
			break;
		}

		return cashSum;
	}

	// 设置选择样式切换后初始化数据
	private void setInit() {
		// Resets doomNum to a value its picker list contains, "5" for the digit list and the
		// index-0 scope label otherwise, so setDoomNumWin can select it.
		if (isEyhb) {
			mLayoutIsEyhb.setVisibility(View.GONE);
			mTextViewRule.setVisibility(View.VISIBLE);
			mTextViewDoomNum.setText("厄运尾数");
			doomNum.setText("5");
		} else {
			mLayoutIsEyhb.setVisibility(View.VISIBLE);
			mTextViewRule.setVisibility(View.GONE);
			mTextViewDoomNum.setText("发送范围");
			doomNum.setText("本直播间");
		}
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selector_eyhb:
				// Tapping the mode already selected returns early, so the user's doomNum choice is
				// not reset by setInit.
				if (!isEyhb) {
					isEyhb = true;
					mImageViewEyhb.setImageResource(R.drawable.btn_dialog_eyhb_s);
					mImageViewSqhb.setImageResource(R.drawable.btn_dialog_sqhb);
					setEyData();
				} else {
					return;
				}

				break;
			case R.id.selector_sqhb:
				if (isEyhb) {
					isEyhb = false;
					mImageViewEyhb.setImageResource(R.drawable.btn_dialog_eyhb);
					mImageViewSqhb.setImageResource(R.drawable.btn_dialog_sqhb_s);
					setSqData();
				} else {
					return;
				}

				break;

			default:
				break;
			}

			// Runs only after a real mode change, once the count list for the new mode is in
			// place.
			setInit();
		}
	};

	/**
	 * 弹窗消失监听
	 */
	private PopupWindow.OnDismissListener mOnDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Both icons are reset because the popup does not record which field opened it.
			doomNumBtn.setImageResource(R.drawable.eyhb_jia2);
			openCountBtn.setImageResource(R.drawable.eyhb_jia2);

		}
	};

}
