/*
 * States implement display to set the panel, tabOnclick to handle tab taps and Update to take
 * incoming data.
 */
package com.ixravel.xblive.entity.userdatastate;

import android.content.Context;
import android.view.View;

/**
 * Package:com.ixravel.xblive.entity.userdatastate
 */
public interface UserState {

    public void display();

    public void tabOnclick(Context context,View v);

    public void Update(Object data);
}
