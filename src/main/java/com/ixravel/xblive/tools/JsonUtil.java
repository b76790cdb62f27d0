/*
 * Static converters between JSON text and Java objects, mostly delegating to fastjson. The target
 * type can be given as a Class object or as a class name resolved with Class.forName, and results
 * can be single beans or lists. There is also a path for org.json arrays whose element type parses
 * itself through JsonProcess. The name-based variants return null instead of throwing when the
 * class is not found.
 */
package com.ixravel.xblive.tools;

import com.alibaba.fastjson.JSON;
import com.ixravel.xblive.interfaces.JsonProcess;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * json 与实体互转（fastjson）；空串或 null 得到 null
 */
public class JsonUtil {

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> T jsonToBean(JSONObject json, Class<T> clazz) {
        // Turns the org.json object back into text and parses it again with fastjson.
        return jsonToBean(json.toString(), clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T jsonToBean(String json, String className) {
        try {
            // Needs a fully qualified class name. Because the cast is unchecked, a mismatched T
            // shows up at the caller as a ClassCastException.
            return (T) JSON.parseObject(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> jsonToBeanArray(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonToBeanArray(String json, String className) {
        try {
            return (List<T>) JSON.parseArray(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T json2b(String json, Class<T> clazz) {
        return jsonToBean(json, clazz);
    }

    public static <T> T json2b(String json, String className) {
        return jsonToBean(json, className);
    }

    /**
     * 逐个创建元素并由它自己的 initFromJson 解析
     */
    public static <T extends JsonProcess> List<T> fromJsonArray(JSONArray array, Class<T> clazz) throws Exception {
        // Each element type needs a public no-arg constructor. Any failure propagates and the
        // partial list is lost. An empty array gives an empty list.
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            T item = clazz.newInstance();
            item.initFromJson(array.getJSONObject(i));
            list.add(item);
        }
        return list;
    }

    public static String objectToJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> String arrayToJson(T data) {
        return JSON.toJSONString(data);
    }
}
