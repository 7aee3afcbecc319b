package com.jalrarix.core.reflect;

import com.jalrarix.core.json.JSONObject;

/** Fills a new instance of a bean class from a JSON object (see bbs.v4.util.ReflectUtil for the rules). */
public class ReflectUtil {

    public static Object copy(Class<?> c, JSONObject jobj) throws ReflectException {
        // Delegates entirely to init; its rules and failures apply here unchanged.
        return com.jalrarix.bbs.v4.util.ReflectUtil.init(jobj, c, null, null);
    }
}
