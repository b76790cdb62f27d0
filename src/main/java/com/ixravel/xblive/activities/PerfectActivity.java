/*
 * Shows and edits the member's bank details: account holder, bank and card number. On create it
 * fetches the saved BankInfo behind a loading dialog that cannot be cancelled and fills the three
 * fields; when offline it toasts and finishes at once. Saving needs all three trimmed fields
 * filled and at least one of them changed from the fetched BankInfo before modifyBankInfo is sent.
 * A reply with code 0 closes the screen. One shared focus listener shows a hint when a field it
 * has seen focused loses focus while empty.
 */
package com.ixravel.xblive.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.ixravel.xblive.R;
import com.ixravel.xblive.entity.BankInfo;
import com.ixravel.xblive.entity.ResultResponse;
import com.ixravel.xblive.net.NetServiceAPI;
import com.ixravel.xblive.tools.CustomToast;
import com.ixravel.xblive.tools.DialogTools;
import com.ixravel.xblive.tools.MyToast;
import com.ixravel.xblive.tools.NetCallback;
import com.ixravel.xblive.tools.NetworkState;
import com.ixravel.xblive.view.LoadingDialog;

public class PerfectActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 此类包含  用户的银行相关信息
	 */
	private BankInfo bankInfo;
	private ImageButton close;
	private Button mButton;//用于保存资料
	private EditText mEditUesrName;//开户人姓名
	private EditText mEditBankName;//开户行
	private EditText mEditBankId;//银行卡号
	/**
	 * Created in initView; modifyBankInfo uses it for validation messages.
	 */
	DialogTools dialogTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect);
		initView();
		initViewOper();
		// Runs last because getBankInfo writes into the edit texts that initView binds.
		initData();
	}

	private void initView() {
		dialogTool = new DialogTools(this);
		close = (ImageButton) findViewById(R.id.imagBtn_return);
		mButton = (Button) findViewById(R.id.activity_perfect_btnt_yes);
		mEditUesrName = (EditText) findViewById(R.id.activity_perfect_username);
		mEditBankName = (EditText) findViewById(R.id.activity_perfect_bankname);
		mEditBankId = (EditText) findViewById(R.id.activity_perfect_bankid);
	}

	private void initData() {
		//获取后台银行信息
		getBankInfo();
	}

	private void initViewOper() {
		mEditUesrName.setOnFocusChangeListener(mFocusChangeListener);
		mEditBankName.setOnFocusChangeListener(mFocusChangeListener);
		mEditBankId.setOnFocusChangeListener(mFocusChangeListener);
		close.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}


	/**
	 * 会员获取银行信息
	 */
	private void getBankInfo() {
		if(!NetworkState.isNetWorkConnected(this)){
			new MyToast(this, "网络异常，请检查网络").show();
			// Returns before the loading dialog is created, so nothing is left to dismiss.
			finish();
			return;
		}
		LoadingDialog loadingDialog = new LoadingDialog(this);
		// Blocks input until the fetch ends; onFinish dismisses the dialog whatever the outcome.
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		NetServiceAPI.getBankInfo(this, new NetCallback<BankInfo>() {

			@Override
			public void onSuccess(int statusCode, ResultResponse<BankInfo> data) {
				// Only code 0 fills the fields; any other code leaves them as they are and
				// bankInfo stays null.
				switch (data.getCode()) {
				case 0:
					bankInfo = data.getData();
					mEditUesrName.setText(bankInfo.getAccountName());
					mEditBankName.setText(bankInfo.getBank());
					mEditBankId.setText(bankInfo.getCardNumber());
					break;
				}
			}

			@Override
			public void onError(int statusCode, ResultResponse<String> errorResponse) {
				super.onError(statusCode, errorResponse);
				CustomToast.showToast(errorResponse.getInfo());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loadingDialog.dismiss();
			}


		});
	}

	/**
	 * 修改银行信息
	 */
	private void modifyBankInfo() {
		String accountName = mEditUesrName.getText().toString().trim();
		String bank = mEditBankName.getText().toString().trim();
		String cardNumber = mEditBankId.getText().toString().trim();
		// Checked in order: card number, then holder, then bank. Only the first empty one is
		// reported, so with all three empty only the card-number prompt appears.
		if (TextUtils.isEmpty(cardNumber)) {
			dialogTool.displayMessage("请填写银行卡号");
		} else if (TextUtils.isEmpty(accountName)) {
			dialogTool.displayMessage("请填写银行开户人姓名");
		} else if (TextUtils.isEmpty(bank)) {
			dialogTool.displayMessage("请填写开户行");
		} else if (bankInfo != null && accountName.equals(bankInfo.getAccountName()) && bank.equals(bankInfo.getBank()) && cardNumber.equals(bankInfo.getCardNumber())) {
			dialogTool.displayMessage("您未修改信息");
		} else {
			if (!NetworkState.isNetWorkConnected(this)) {
				new MyToast(this, "网络异常，请检查网络").show();
				return;
			}
			NetServiceAPI.modifyBankInfo(this, accountName, bank, cardNumber, new NetCallback<String>() {

				@Override
				public void onSuccess(int statusCode, ResultResponse<String> data) {
					switch (data.getCode()) {
					// Both branches toast the server's info, but only code 0 closes the screen.
					case 0:
						CustomToast.showToast(data.getInfo());
						finish();
						break;
					default:
						CustomToast.showToast(data.getInfo());
						break;
					}
				}
			});

		}
	}

	/**
	 * 复写的点击事件
	 * @param v View
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagBtn_return:
			finish();
			break;
		case R.id.activity_perfect_btnt_yes:
			modifyBankInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * One instance serves all three fields, so its state is shared between them.
	 */
	View.OnFocusChangeListener mFocusChangeListener = new View.OnFocusChangeListener() {
		String tipContent;
		// Set on the first focus gain and never reset, so after that any field that loses focus
		// while empty gets a hint.
		boolean showTips = false;

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				showTips = true;
			}
			if (!hasFocus) {
				if (showTips) {
					EditText editText = (EditText) v;
					String content = editText.getText().toString();
					if (TextUtils.isEmpty(content)) {

						// tipContent is set only for these three ids and is left unchanged for any
						// other view.
						switch (v.getId()) {
						case R.id.activity_perfect_bankid:
							tipContent = "请填写银行卡号";
							break;
						case R.id.activity_perfect_username:
							tipContent = "请填写银行开户人姓名";
							break;
						case R.id.activity_perfect_bankname:
							tipContent = "请填写开户行";
							break;
						}
					}
				}
			}
			// Shown once and then cleared, so the next focus event does not repeat the same toast.
			if (!TextUtils.isEmpty(tipContent)) {
				new MyToast(PerfectActivity.this, tipContent).show();
				tipContent = null;
			}
		}
	};
}
