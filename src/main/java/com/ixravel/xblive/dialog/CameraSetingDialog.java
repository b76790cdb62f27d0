/*
 * Full-width panel, anchored at the bottom left, with camera and beauty-filter controls for a live
 * stream. Button clicks and slider drags are passed to the StreamerFilterChangeEvent given at
 * construction. The dialog keeps its own flags for camera face, flash, filter on and filter
 * strength, and redraws button backgrounds, labels and slider position from them. The views exist
 * only after onCreate, which the platform runs on first show, so setDialogState and the redraw
 * helpers need the dialog to have been shown. Clicks are debounced to one per 500 ms.
 */
package com.ixravel.xblive.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import com.ixravel.xblive.R;
import com.ixravel.xblive.interfaces.StreamerFilterChangeEvent;

public class CameraSetingDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Time of the last accepted click; starting at 0 lets the first click always pass the 500 ms
     * check.
     */
    private long lastClickTime = 0;
    private Button mButtonCam;
    private Button mButtonFlash;
    private Button mButtonLM;
    private Button mButtonMY;
    private Button mButtonRW;
    private Button mButtonTJ;

    private SeekBar mSeekBarMP;
    private SeekBar mSeekBarHR;

    /**
     * When true, the camera button is drawn as selected, and this is the only state in which the
     * flash button acts.
     */
    private boolean cameraFace;
    private boolean openFlash;
    private boolean isOpenFilter = true;
    /**
     * Last filter strength, set by the user or reset to 100; it is put back on the slider whenever
     * the filter is shown as on.
     */
    private int proFilter = 100;

    private LayoutInflater inflater;
    private View mView;
    private StreamerFilterChangeEvent mFilterChangeEvent;


    public CameraSetingDialog(Context context, int proFilter, StreamerFilterChangeEvent filterChangeEvent) {
        super(context, R.style.test);
        this.mFilterChangeEvent = filterChangeEvent;
        this.proFilter = proFilter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's own layout params are not applied; the window
        // params below set the size instead.
        mView = inflater.inflate(R.layout.dialog_cameraseting, null);

        Window dialogWindow = getWindow();
        // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        super.setContentView(mView);
        // Order matters: views must be looked up before initData sets the slider and initViewOper
        // attaches listeners.
        initView();
        initData();
        initViewOper();

    }

    private void initView() {
        mButtonCam = (Button) mView.findViewById(R.id.zbjsz_selector_camear);
        mButtonFlash = (Button) mView.findViewById(R.id.zbjsz_selector_flash);
        mButtonLM = (Button) mView.findViewById(R.id.zbjsz_kailianmai);
        mButtonMY = (Button) mView.findViewById(R.id.zbjsz_meiyankg);
        mButtonRW = (Button) mView.findViewById(R.id.zbjsz_renwu);
        mButtonTJ = (Button) mView.findViewById(R.id.zbjsz_recommend);

        mSeekBarMP = (SeekBar) mView.findViewById(R.id.zbjsz_seekbar_meiyan);
        mSeekBarHR = (SeekBar) mView.findViewById(R.id.zbjsz_seekbar_hongrun);

    }

    private void initData() {
        // Runs before any listener is attached, so nothing is passed to the event here.
        mSeekBarMP.setProgress(proFilter);
    }

    private void initViewOper() {
        mButtonFlash.setOnClickListener(this);
        mButtonCam.setOnClickListener(this);
        mButtonLM.setOnClickListener(this);
        mButtonMY.setOnClickListener(this);
        mButtonRW.setOnClickListener(this);
        mButtonTJ.setOnClickListener(this);

        mSeekBarMP.setOnSeekBarChangeListener(mMeiYanListener);
        mSeekBarHR.setOnSeekBarChangeListener(mMeiYanListener);
    }


    /**
     * 设置dialog状态
     */
    public void setDialogState(boolean cameraFaceState, boolean openFlashState, boolean isOpenFilterState) {
        // Overwrites the local flags without notifying the event, so callers must pass the
        // streamer's real state; the redraw touches the buttons, so this must run after onCreate.
        cameraFace = cameraFaceState;
        openFlash = openFlashState;
        isOpenFilter = isOpenFilterState;

        setCameraButton();
        setFilterButton();
    }

    /**
     * 设置摄像头按钮状态
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setCameraButton() {

        // Context.getDrawable(int) needs API 21, which the annotation declares for lint; the flash
        // button is redrawn too, because a camera change resets it.
        if (cameraFace) {
            mButtonCam.setBackground(this.getContext().getDrawable(R.drawable.btn_selector_zbjszselect));
            mButtonCam.setText("前置摄像头");
        } else {
            mButtonCam.setBackground(this.getContext().getDrawable(R.drawable.btn_selector_zbjsz));
            mButtonCam.setText("后置摄像头");
        }
        setFlashButton();
    }

    /**
     * 设置闪光灯状态
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setFlashButton() {
        if (openFlash) {
            mButtonFlash.setBackground(this.getContext().getDrawable(R.drawable.btn_selector_zbjszselect));
        }else{
            mButtonFlash.setBackground(this.getContext().getDrawable(R.drawable.btn_selector_zbjsz));
        }
    }

    /**
     * 设置美颜按钮状态
     */
    private void setFilterButton() {
        if (isOpenFilter) {
            mButtonMY.setText("关闭美颜");
            // Programmatic setProgress reports fromUser as false, so the seek listener ignores it
            // and no filter change is sent.
            mSeekBarMP.setProgress(proFilter);
        } else {
            mButtonMY.setText("开启美颜");
            mSeekBarMP.setProgress(0);
        }
    }

    @Override
    public void onClick(View view) {

        // Debounce: after a click accepted at 1000 ms, one at 1300 is dropped and one at 1500
        // passes, since 1500 - 1000 = 500.
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime >= 500) {
            lastClickTime = curTime;
            switch (view.getId()) {
                case R.id.zbjsz_selector_flash:
                    // With cameraFace false the click is swallowed, with no event and no state
                    // change, yet it has already reset the debounce window.
                    if (cameraFace) {
                        mFilterChangeEvent.flashOpen();
                        openFlash = !openFlash;
                        setFlashButton();
                    }
                    break;
                case R.id.zbjsz_selector_camear:
                    mFilterChangeEvent.switchCamear();
                    // Flash is treated as off after a switch; setCameraButton redraws both the
                    // camera and flash buttons.
                    cameraFace = !cameraFace;
                    openFlash = false;
                    setCameraButton();
                    break;
                case R.id.zbjsz_kailianmai:
                    mFilterChangeEvent.openLianMai();
                    break;
                case R.id.zbjsz_meiyankg:
                    mFilterChangeEvent.openFilter();
                    // Turning the filter on resets strength to 100 and drops any earlier slider
                    // value; turning it off keeps proFilter but shows the slider at 0. Example:
                    // drag to 40, toggle off and the slider shows 0 with 40 kept, then toggle on
                    // and it shows 100.
                    isOpenFilter = !isOpenFilter;
                    if (isOpenFilter) {
                        proFilter = 100;
                    }
                    setFilterButton();
                    break;
                case R.id.zbjsz_recommend:
                    // Forces the filter on at full strength, whatever its previous state.
                    mFilterChangeEvent.adviseFilter();
                    isOpenFilter = true;
                    if (isOpenFilter) {
                        proFilter = 100;
                    }
                    setFilterButton();
                    break;
                case R.id.zbjsz_renwu:
                    mFilterChangeEvent.liveMission();
                    break;
            }
        }
    }

    /**
     * Assigned by the field initializer at construction, so it is ready when initViewOper attaches
     * it in onCreate.
     */
    private SeekBar.OnSeekBarChangeListener mMeiYanListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {}

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            // Only user drags act here; values set through setProgress arrive with this flag
            // false.
            if (b) {

               // Any drag relabels the filter button as on, including a drag on the second slider,
               // but only the first slider sets isOpenFilter.
               mButtonMY.setText("关闭美颜");
                switch (seekBar.getId()) {
                    case R.id.zbjsz_seekbar_meiyan:
                        // Stored so that setFilterButton can restore this strength later.
                        proFilter = progress;
                        mFilterChangeEvent.MpFilterChange(progress);
                        isOpenFilter = true;
                        break;
                    case R.id.zbjsz_seekbar_hongrun:
                        mFilterChangeEvent.HrFilterChange(progress);
                        break;
                }
            }
        }
    };
}
