/*
 * Couples a NodeJSPublishType with an untyped payload, both fixed at construction because no
 * setters exist.
 */
package com.ixravel.xblive.entity;

import com.ixravel.xblive.type.NodeJSPublishType;

public class NodeJSEvent {
    private NodeJSPublishType type;
    /**
     * Returned as Object, so a reader must cast it to the type the sender supplied.
     */
    private Object data;

    public NodeJSPublishType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public NodeJSEvent(NodeJSPublishType type, Object data) {
        this.type = type;
        this.data = data;
    }
}
