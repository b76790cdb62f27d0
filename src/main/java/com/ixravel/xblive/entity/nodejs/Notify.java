/*
 * Wraps one push notice: initFromJson reads the inner data object and its controltype string, and
 * Controltype.match both picks the enum constant and fills notifyData, which getData and getList
 * then read back. For example {"data":{"controltype":"gift","data":{...}}} gives Controltype.gift
 * and a Gift from getData.
 */
package com.ixravel.xblive.entity.nodejs;

import com.ixravel.xblive.entity.JSONModel;
import com.ixravel.xblive.entity.notify.Controltype;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Notify extends JSONModel {

    /**
     * Keyed only by "data" and "list"; entries are never removed, so a later parse overwrites one
     * key but leaves the other as it was.
     */
    private Map<String, Object> notifyData = new HashMap<String, Object>();
    private Controltype controltype;

    public Object getData() {
        return notifyData.get("data");
    }

    public void setData(Object data) {
        notifyData.put("data", data);
    }

    public Controltype getControltype() {
        return this.controltype;
    }

    public void setControltype(Controltype controltype) {
        this.controltype = controltype;
    }

    public List<?> getList() {
        return (List<?>) notifyData.get("list");
    }

    public void setList(List<?> list) {
        notifyData.put("list", list);
    }

    @Override
    public void initFromJson(JSONObject data) throws JSONException {
        // 控制类型
        JSONObject response = data.getJSONObject("data");
        // getString throws JSONException when controltype is missing, while an unknown value still
        // yields Controltype.Other.
        String controltypestr = response.getString("controltype");
        this.controltype = Controltype.match(controltypestr, response, notifyData);
    }
}
