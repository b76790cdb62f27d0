/*
 * View operations: initViewData fills it from a ChatUser, update and setHeadTitle take text, the
 * state setters take integer codes, fansAnttCount takes two counts, and getRoomHoster returns a
 * RoomHoster.
 */
package com.ixravel.xblive.interfaces;

import android.view.View;

import com.ixravel.xblive.entity.ChatUser;
import com.ixravel.xblive.entity.RoomHoster;

public interface IUserView {
	void update(String userName);

	void initViewData(ChatUser chatUser);

	void updateAttente(boolean b);

	RoomHoster getRoomHoster();

	void setHeadTitle(String title);

	void setFootViewState(int state);

	void setChildFootView(int state);

	void setTopViewSend(int state);

	void setPopViewState(int state);

	void fansAnttCount(int fansCount, int anttCount);

	void onPopwindowItemClick(View v);
}
