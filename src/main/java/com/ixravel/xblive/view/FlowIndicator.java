package com.ixravel.xblive.view;

/**
 * The Interface FlowIndicator is used to provide an indicator for the ViewFlow.
 * It receives the onScrolled() callback and, as a ViewSwitchListener, the
 * switch callbacks of the ViewFlow.
 */
// 指示器接口ViewSwitchListener
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    //滚动时候的回调
    public void onScrolled(int horizontalOffset, int verticalOffset,
            int oldHorizontalOffset, int oldVerticalOffset);

    /**
     * Callback for the ViewFlow to register itself on the
     * FlowIndicator.
     */
    public void setViewFlow(ViewFlow view);

}
