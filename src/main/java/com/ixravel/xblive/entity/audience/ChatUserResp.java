/*
 * Adds a single ChatUser payload, data, to the fields inherited from BaseEntity.
 */
package com.ixravel.xblive.entity.audience;

import com.ixravel.xblive.entity.BaseEntity;
import com.ixravel.xblive.entity.ChatUser;

public class ChatUserResp extends BaseEntity{
	private ChatUser data;
	
	public ChatUser getData() {
		return data;
	}

	public void setData(ChatUser data) {
		this.data = data;
	}

	
}
