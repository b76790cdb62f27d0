package com.ixravel.xblive.entity;

import com.ixravel.xblive.interfaces.JsonProcess;
import com.ixravel.xblive.tools.JsonUtil;

import java.util.List;

public abstract class JSONModel implements JsonProcess {
    private String classType;

    {
        // Runs before any subclass constructor and uses the runtime class. A GossipDataBean
        // instance therefore parses into GossipDataBean, not JSONModel.
        classType = getClass().getName();
    }

    public <T> T fromBean(String json) {
        return JsonUtil.jsonToBean(json, classType);
    }

    public <T> List<T> fromArray(String json) {
        return JsonUtil.jsonToBeanArray(json, classType);
    }

    public <T> T from(String json) {
        return JsonUtil.json2b(json, classType);
    }

}
