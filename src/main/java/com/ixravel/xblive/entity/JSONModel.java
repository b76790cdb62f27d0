/*
 * Base class for JSON models. It hands JsonUtil the runtime subclass name, so each subclass
 * converts JSON into its own type as a single bean, as a list, or through json2b.
 */
package com.ixravel.xblive.entity;

import com.ixravel.xblive.interfaces.JsonProcess;
import com.ixravel.xblive.tools.JsonUtil;

import java.util.List;

public abstract class JSONModel implements JsonProcess {
    private String className;

    {
        // getClass() returns the concrete subclass, so GossipDataBean passes its own name, not
        // JSONModel's.
        className = getClass().getName();
    }

    public <T> T fromBean(String json) {
        return JsonUtil.jsonToBean(json, className);
    }

    public <T> List<T> fromArray(String json) {
        return JsonUtil.jsonToBeanArray(json, className);
    }

    public <T> T from(String json) {
        return JsonUtil.json2b(json, className);
    }

}
