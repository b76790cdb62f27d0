/*
 * A single fastjson passthrough that parses JSON text into the given class.
 */
package com.ixravel.xblive.tools;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
