/*
 * Builds the app's dialogs and returns them to the caller. Each method creates a Dialog with a
 * theme from R.style, inflates one layout, sets the texts and click handlers it needs, and decides
 * whether the back key or a touch outside may close it. Instance methods share the Context and
 * LayoutInflater given to the constructor, while static methods take their own Context. Some
 * methods call show() before returning; others leave showing to the caller, who may first fill in
 * or wire more views. The only shared state is the loading dialog, which displayLoadingAnim
 * creates and cancelAnimDialog dismisses.
 */
package com.ixravel.xblive.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravel.xblive.R;
import com.ixravel.xblive.activities.BindMobilePhoneActivity;
import com.ixravel.xblive.activities.GuardActivity;
import com.ixravel.xblive.activities.LiveActivity;
import com.ixravel.xblive.activities.MallFragActivity;
import com.ixravel.xblive.activities.PhoneLogin;
import com.ixravel.xblive.activities.RechargeActivity;
import com.ixravel.xblive.entity.PushMsg;
import com.ixravel.xblive.view.DaysChooseDialog;
import com.ixravel.xblive.view.LoadingDialog;
import com.ixravel.xblive.view.UserInfoDialog;

/**
 * 该类封装一些常用的Dialog(更新提示等)
 */
public class DialogTools {

    /**
     * Used to build every instance dialog, inflate layouts and start activities. Showing a dialog
     * needs a context that can host a window, such as an Activity.
     */
    private Context context;
    /**
     * Holds the most recent loading dialog from displayLoadingAnim. It stays null until that
     * method is first called, and each later call replaces it, so cancelAnimDialog dismisses only
     * the latest one.
     */
    private Dialog loadingDialog;
    /**
     * Built once from the constructor's context and shared by all instance methods.
     */
    LayoutInflater inflater;

    public DialogTools(final Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the nickname edit dialog already shown. The caller finds and wires its fields
     * through the returned dialog, and a touch outside closes it.
     */
    public Dialog displayEditNickName() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // With a non-null root, inflate attaches the layout to that root and returns the root. So
        // view is the new LinearLayout holding the layout, and the layout's own width and height
        // attributes are honoured.
        View view = inflater.inflate(R.layout.edit_nickname_dialog_item,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Same pattern as displayEditNickName, using the user name layout: shown before return and
     * closable by a touch outside.
     */
    public Dialog displayEditUserName() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.edit_username_dialog_item,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the renew dialog as a full-width panel pinned to the bottom-left corner of the screen.
     */
    public Dialog displayRenew() {
        Dialog dialog = new Dialog(context, R.style.dialdlg);
        View view = inflater.inflate(R.layout.dialog_renew,
                new LinearLayout(context));

        final WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        // Setting the minimum width to the display width makes the content span the whole screen
        // instead of the theme's default dialog width.
        view.setMinimumWidth(display.getWidth());

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Gravity is set on the window, not on the view. With LEFT|BOTTOM and x and y of zero, the
        // window sits against the left and bottom edges with no offset.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // setAttributes pushes the edited params back to the window so the new offsets take
        // effect.
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Shows an image selection sheet at the bottom of the screen. The caller wires its options
     * through the returned dialog.
     */
    public Dialog displayImgSelected() {
        final Dialog dialog = new Dialog(context, R.style.ActionSheet);
        // No parent is given, so the size attributes on the layout's root are not applied. The
        // minimum width below asks the content to be as wide as the window allows.
        View view = inflater.inflate(R.layout.album_selected_layout,
                null);
        view.setMinimumWidth(10000);

        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        // With bottom gravity, y is measured upward from the bottom edge. A negative value
        // therefore pushes the window down toward that edge rather than lifting it.
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        // lp is the window's own attribute object, edited in place, so the position and gravity
        // still hold when the dialog is shown.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        // The content is set after the window attributes, and both are in place before show()
        // creates the window.
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Same bottom sheet as displayImgSelected, using imgorav_selected_layout.
     */
    public Dialog displayImgorAVSelected() {
        final Dialog dialog = new Dialog(context, R.style.ActionSheet);
        View view = inflater.inflate(R.layout.imgorav_selected_layout,
                null);
        view.setMinimumWidth(10000);

        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Bottom sheet for the customer-service contact layout. Unlike the two sheets above, it sets
     * no minimum width, so its width comes from the layout and the theme.
     */
    public Dialog displayHelpdeskSelected() {
        final Dialog dialog = new Dialog(context, R.style.ActionSheet);
        View view = inflater.inflate(
                R.layout.feedback_contact_customer_service, null);

        Window w = dialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.x = 0;
        final int cMakeBottom = -1000;
        lp.y = cMakeBottom;
        lp.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        // The back key can close it as well as a touch outside.
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Shown at once and not closed by a touch outside. The update prompt stays until the caller or
     * the back key dismisses it.
     */
    public Dialog displayUpdatingVersionDialog() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.version_update_dialog,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Uses the same layout as displayCheckedNewVertionDialog but is not shown here. The caller
     * fills in dialog_message and calls show().
     */
    public Dialog displayVersionDialog() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_message,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returned unshown; the caller wires its buttons and shows it. A touch outside does not close
     * it.
     */
    public Dialog displayOpenChatpower() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_openchatorlive,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returned unshown and kept open on outside touches; the caller wires it and calls show().
     */
    public Dialog displayToRecharge() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_chattorecharge,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returned unshown for the caller to wire and show. Outside touches are ignored.
     */
    public Dialog dialogJudge() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_chatjudge, new LinearLayout(
                context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returned unshown. Unlike its neighbours, this one closes on a touch outside.
     */
    public Dialog dialogGetFreetime() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_chatgetfreetime,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shown at once and kept open on outside touches. The caller reaches its buttons through the
     * returned dialog.
     */
    public Dialog displayBinding() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_binding_phone,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Same dialog_message layout as displayVersionDialog, but shown at once and closable by a
     * touch outside.
     */
    public Dialog displayCheckedNewVertionDialog() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_message,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Shown at once. Outside touches are ignored, so only the caller's wiring or the back key
     * closes it.
     */
    public Dialog displayClearCache() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater
                .inflate(R.layout.clear_cache_dialog, new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Creates and shows a new loading dialog on each call and stores it in loadingDialog.
     * cancelable affects only the back key, since a touch outside never closes it.
     */
    public void displayLoadingAnim(boolean cancelable) {
        loadingDialog = new LoadingDialog(context, R.style.test);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    /**
     * Dismisses the stored loading dialog; before any displayLoadingAnim call the field is null
     * and nothing happens. The field is not cleared, so it still points to the dismissed dialog
     * afterward.
     */
    public void cancelAnimDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows a DaysChooseDialog built from price, closable by a touch outside. All handling of
     * price takes place inside that class.
     */
    public Dialog displayBuyVip(long price) {
        DaysChooseDialog dialog = new DaysChooseDialog(context,price);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        return dialog;
    }

    /**
     * Builds a two-button confirmation with text as its message and returns it unshown. Confirm
     * runs listener first and then dismisses, so the dialog is still open while listener runs.
     * Cancel only dismisses and never calls listener. A null listener makes confirm throw
     * NullPointerException before the dismiss.
     */
    public Dialog displayConfirmDialog(String text, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_car_buy,
                new LinearLayout(context));
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_message);
        tv_msg.setText(text);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_determine);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows a prompt whose recharge button opens RechargeActivity and closes the dialog, and whose
     * cancel button only closes it. A touch outside is ignored.
     */
    public Dialog displayRecharge() {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_recharge,
                new LinearLayout(context));
        dialog.setContentView(view);

        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        Button btn_recharge = (Button) view.findViewById(R.id.btn_recharge);
        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        RechargeActivity.class));
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shown at once and closable by the back key or a touch outside. No listeners are attached
     * here.
     */
    public Dialog displayPrivilege() {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_privilege, new LinearLayout(
                context));
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * Shows text in a message dialog whose single button dismisses it. Outside touches are
     * ignored.
     */
    public Dialog displayMessage(String text) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_message, new LinearLayout(
                context));
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_message.setText(text);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false);
        Button btn_determine = (Button) view.findViewById(R.id.btn_determine);
        btn_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // show() throws if the context can no longer host a window, such as a finished Activity.
        // The error is dropped and the unshown dialog is still returned.
        try {
            dialog.show();
        } catch (Exception e) {
            //pass
        }
        return dialog;
    }

    /**
     * Shows a push message: msg.content is the text, and the skip button opens LiveActivity with
     * msg.uid as the "uid" extra. msg must be non-null, since content is read right away.
     */
    public Dialog BeginLiveMsg(final PushMsg msg) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_beginlive_msg, new LinearLayout(
                context));
        dialog.setContentView(view);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_dialog_content);
        tvMsg.setText(msg.content);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn_skipto = (Button) view.findViewById(R.id.btn_skipto);
        btn_skipto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, LiveActivity.class);
                i.putExtra("uid", msg.uid);
                context.startActivity(i);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The window type must be set before show(). TYPE_SYSTEM_ALERT lets the dialog appear
        // above other apps, and Android requires the system-alert-window permission for this type,
        // so show() fails without it.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();

        return dialog;
    }

    /**
     * Despite its name, this shows no dialog. It starts PhoneLogin from the context argument,
     * which shadows the field.
     */
    public void diaplayLoginTip(final Context context) {

        Intent i = new Intent(context,
                PhoneLogin.class);
        context.startActivity(i);

    }

    /**
     * Shows a full-width search panel at the top-left of the screen with the soft keyboard kept
     * open.
     */
    public Dialog displaySearchDialog() {
        Dialog dialog = new Dialog(context, R.style.searchDialog);
        View view = inflater.inflate(R.layout.my_attention_search,
                new LinearLayout(context));
        final WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        view.setMinimumWidth(windowManager.getDefaultDisplay().getWidth());
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The soft input mode is set after show(). ALWAYS_VISIBLE asks the system to show the
        // keyboard whenever the window takes focus.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    /**
     * Reuses the recharge layout without attaching listeners and calls setCancelable(false), so
     * neither the back key nor a touch outside closes it. The caller keeps the returned dialog to
     * wire or dismiss.
     */
    public Dialog displayNotWifiDialog() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_recharge,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows a purchase prompt chosen by type. For "vip", the default text asks the user to open
     * VIP and the go button opens MallFragActivity with type=vip. Any other type uses a guardian
     * prompt and opens GuardActivity with anchorUid as "uid". A non-null StrContent replaces the
     * default text but not the target. type must be non-null, because equals is called on it.
     */
    public Dialog displayShould(final String type, final String anchorUid, String StrContent) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_should_buy,
                new LinearLayout(context));
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        // For example, type "guard" with a null StrContent takes the inner else branch and shows
        // the guardian text. Type "vip" with any StrContent still opens the mall from the go
        // button.
        if (StrContent != null) {
            content.setText(StrContent);
        } else {
            if (type.equals("vip")) {
                content.setText("您还不是VIP\n是否立即前往开通VIP");
            } else {
                content.setText("您还不是主播的守护\n是否立即开通成为TA的守护");
            }
        }

        dialog.setContentView(view);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btn_skipto = (Button) view.findViewById(R.id.btn_skipto);
        btn_skipto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type.equals("vip")) {
                    Intent i = new Intent(context, MallFragActivity.class);
                    i.putExtra("type", "vip");
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, GuardActivity.class);
                    i.putExtra("uid", anchorUid);
                    context.startActivity(i);
                }
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shows phone, underlined, in a dialog returned unshown whose OK button runs listener. Neither
     * the back key nor a touch outside closes it, so listener or the caller must dismiss it.
     */
    public Dialog displayPhoneBoundedDialog(String phone, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_bound_tip,
                new LinearLayout(context));
        TextView tv = (TextView) view.findViewById(R.id.tv_phone);
        tv.setText(phone);
        // setFlags replaces every paint flag with the underline flag, which clears anti-aliasing.
        // That is why anti-aliasing is turned back on right after; swapping these two lines would
        // leave the text unsmoothed.
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(listener);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Reuses the phone binding layout as a network-failure prompt with retry and exit buttons. It
     * is returned unshown and cannot be cancelled by the back key or a touch outside.
     */
    public Dialog displayCanNotLink(final View.OnClickListener oklistener, View.OnClickListener exitlistener) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_binding_phone,
                new LinearLayout(context));
        dialog.setContentView(view);
        TextView tv_binding = (TextView) view.findViewById(R.id.tv_not_binding);
        tv_binding.setText("网络不给力\n请检查网络状态并重试");
        Button btnOk = (Button) view.findViewById(R.id.btn_determine_binding_phone);
        btnOk.setText("重试");
        // Retry runs oklistener and then dismisses. Exit is given exitlistener directly, so the
        // dialog stays open unless exitlistener dismisses it.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                oklistener.onClick(view);
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) view
                .findViewById(R.id.btn_cancel_binding_phone);
        btnCancel
                .setText("退出");
        btnCancel.setOnClickListener(exitlistener);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Returned unshown with the layout's default texts. setLiveLimitDialog builds the same layout
     * with its own title and buttons.
     */
    public Dialog displayLiveLimitDialog() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_live_limit, new LinearLayout(
                context));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Builds the live limit layout with msg as its title and returns it unshown. btn_cancel is
     * labelled unlock and btn_determine lock. Both share onClickListener, which must tell them
     * apart by view id, and neither click dismisses the dialog.
     */
    public Dialog setLiveLimitDialog(String msg,View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_live_limit, new LinearLayout(
                context));
        dialog.setContentView(view);
        TextView title = (TextView) view.findViewById(R.id.textv_limit_title);
        title.setText(msg);
        Button btnR = (Button) view.findViewById(R.id.btn_cancel);
        Button btnL = (Button) view.findViewById(R.id.btn_determine);
        btnR.setText("解锁");
        btnL.setText("上锁");
        btnR.setOnClickListener(onClickListener);
        btnL.setOnClickListener(onClickListener);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Returns an unshown message dialog that neither the back key nor a touch outside closes. The
     * caller sets its text and wires the button to dismiss it.
     */
    public Dialog displayLiveLimitErrorDialog() {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_message,
                new LinearLayout(context));
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Static, so it uses the context argument rather than the field. Returned unshown and kept
     * open on outside touches.
     */
    public static UserInfoDialog displayUserDialog(Context context) {
        final UserInfoDialog infoDlg = new UserInfoDialog(context);
        infoDlg.setCanceledOnTouchOutside(false);
        return infoDlg;
    }

    /**
     * Shows msg with two buttons labelled by rightStr and leftStr, returned unshown. Both buttons
     * share listener, which tells them apart by view id. Neither click dismisses the dialog, and
     * because cancelable keeps its default, the back key can.
     */
    public Dialog displayHintDialog(String msg, String rightStr, String leftStr, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_binding_phone,
                new LinearLayout(context));
        TextView tv_binding = (TextView) view.findViewById(R.id.tv_not_binding);
        tv_binding.setText(msg);
        Button rightBtnBind = (Button) view.findViewById(R.id.btn_determine_binding_phone);
        Button leftBtnBind = (Button) view
                .findViewById(R.id.btn_cancel_binding_phone);
        rightBtnBind.setText(rightStr);
        rightBtnBind.setOnClickListener(listener);
        leftBtnBind
                .setText(leftStr);
        leftBtnBind.setOnClickListener(listener);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Same two-button pattern as displayHintDialog, on its own layout and ids.
     */
    public Dialog integralHintDialog(String msg, String rightStr, String leftStr, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_yxjf_hint,
                new LinearLayout(context));
        TextView tv_binding = (TextView) view.findViewById(R.id.yxjf_dialog_tv_msg);
        tv_binding.setText(msg);
        Button rightBtnBind = (Button) view.findViewById(R.id.yxjf_dialog_btn_yes);
        Button leftBtnBind = (Button) view
                .findViewById(R.id.yxjf_dialog_btn_no);
        rightBtnBind.setText(rightStr);
        rightBtnBind.setOnClickListener(listener);
        leftBtnBind
                .setText(leftStr);
        leftBtnBind.setOnClickListener(listener);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Identical to integralHintDialog except for the layout it inflates.
     */
    public Dialog integralHintDialog2(String msg, String rightStr, String leftStr, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_yxjf_hint2,
                new LinearLayout(context));
        TextView tv_binding = (TextView) view.findViewById(R.id.yxjf_dialog_tv_msg);
        tv_binding.setText(msg);
        Button rightBtnBind = (Button) view.findViewById(R.id.yxjf_dialog_btn_yes);
        Button leftBtnBind = (Button) view
                .findViewById(R.id.yxjf_dialog_btn_no);
        rightBtnBind.setText(rightStr);
        rightBtnBind.setOnClickListener(listener);
        leftBtnBind
                .setText(leftStr);
        leftBtnBind.setOnClickListener(listener);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Shows a prompt saying that sharing without a bound phone earns no share gift. The bind
     * button opens BindMobilePhoneActivity and then dismisses.
     */
    public Dialog displayShareBindTip() {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = inflater.inflate(R.layout.dialog_binding_phone,
                new LinearLayout(context));
        TextView tv_binding = (TextView) view.findViewById(R.id.tv_not_binding);
        tv_binding.setText("未绑定手机号无法得到分享礼物哟~");
        Button btnBind = (Button) view.findViewById(R.id.btn_determine_binding_phone);
        btnBind.setText("前往绑定");
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, BindMobilePhoneActivity.class);
                context.startActivity(i);
                dialog.dismiss();
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_binding_phone);
        btnCancel.setText("继续分享");
        dialog.setContentView(view);
        // As in displayMessage, a failed show() is ignored and the dialog is returned anyway.
        try {
            dialog.show();
        } catch (Exception e) {
            //pass
        }
        return dialog;
    }

    /**
     * Static counterpart of displayShareBindTip for box gifts, using the given context. Here the
     * cancel button also dismisses, and outside touches are ignored.
     */
    public static Dialog displayBoxBindTip(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        // inflate with a null root and attachToRoot false returns the layout's own root view,
        // without the layout parameters a parent would supply.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_binding_phone, null, false);
        TextView tv_binding = (TextView) view.findViewById(R.id.tv_not_binding);
        tv_binding.setText("未绑定手机号无法得到宝箱礼物哟~");
        Button btnBind = (Button) view.findViewById(R.id.btn_determine_binding_phone);
        btnBind.setText("前往绑定");
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, BindMobilePhoneActivity.class);
                context.startActivity(i);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_cancel_binding_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        try {
            dialog.show();
        } catch (Exception e) {
            //pass
        }
        return dialog;
    }
    /**
     * Static helper that shows the enter-pay-room layout from the given context and closes on a
     * touch outside. The caller wires it through the returned dialog.
     */
    public static Dialog displayEnterPayRoom(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_enterpayroomre_dialog_item,null,false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Same as displayEnterPayRoom, using the pay room recharge layout.
     */
    public static Dialog displayPayRoomRecharge(final Context context){

        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_payroomrecharge_dialog_item,null,false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
    /**
     * Same pattern, using the free-watch layout.
     */
    public static Dialog displayFreeWatch(final Context context){

        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_freewatch_dialog_item,null,false);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
    /**
     * Same pattern, using the webwiew_recharge layout. The caller reaches any view in it through
     * the returned dialog.
     */
    public static Dialog displayWebViewRecharge(final Context context){

        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.webwiew_recharge,null,false);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }
}
