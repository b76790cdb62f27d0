/*
 * Turns a room management message into a target user, the acting manager and an action name.
 * initFromJson parses both user objects, then picks the action from the forbid key or, failing
 * that, the level key.
 */
package com.ixravel.xblive.entity;

import com.ixravel.xblive.tools.JsonUtil;

import org.json.JSONObject;

public class ManageActionBean extends JSONModel {
    private ChatUser user;
    private ChatUser manager;

    private String actionType;

    public ChatUser getUser() {
        return user;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public ChatUser getManager() {
        return manager;
    }

    public void setManager(ChatUser manager) {
        this.manager = manager;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    @Override
    public void initFromJson(JSONObject data) throws Exception {
        this.user = JsonUtil.jsonToBean(data.optString("userdata"), ChatUser.class);
        this.manager = JsonUtil.jsonToBean(data.optString("oper_userdata"), ChatUser.class);
        // If both keys are absent or null, actionType keeps its earlier value, which is null on a
        // fresh bean.
        if (!data.isNull("forbid")) {
            // Only 1 gives forbidTalk; 0, 2 or any other value maps to unForbid.
            switch (data.optInt("forbid")) {
                case 1:
                    this.actionType = "forbidTalk";
                    break;
                default:
                    this.actionType = "unForbid";
                    break;
            }
        } else if (!data.isNull("level")) {
            // Level 2 or above gives setAdmin, so 3 also sets admin, while 1 or 0 gives
            // removeAdmin.
            if(data.optInt("level")>=2){
                actionType="setAdmin";
            }else{
                actionType="removeAdmin";
            }
        }
    }
}
