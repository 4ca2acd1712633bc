/*
 * Stand-in for the LeanCloud (AVOS) library's query, on the in-memory backend of AVObject: equal
 * and contained-in conditions, included keys. The backend is always reachable, so every query
 * reads it and no result is cached: the cache settings and clearing have nothing to act on.
 */
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {

    public enum CachePolicy {
        NETWORK_ONLY, NETWORK_ELSE_CACHE
    }

    private final String className;
    private final Map<String, Collection<?>> conditions = new HashMap<String, Collection<?>>();
    private final List<String> includes = new ArrayList<String>();

    private AVQuery(String className) {
        this.className = className;
    }

    public static <T extends AVObject> AVQuery<T> getQuery(String className) {
        return new AVQuery<T>(className);
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        conditions.put(key, Collections.singleton(value));
        return this;
    }

    public AVQuery<T> whereContainedIn(String key, Collection<?> values) {
        conditions.put(key, values);
        return this;
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    public void setCachePolicy(CachePolicy policy) {
    }

    public void setMaxCacheAge(long maxAgeInMilliseconds) {
    }

    public static void clearAllCachedResults() {
    }

    @SuppressWarnings("unchecked")
    public void findInBackground(final FindCallback<T> callback) {
        AVObject.handler.post(new Runnable() {
            public void run() {
                List<T> found = new ArrayList<T>();
                for (Map.Entry<String, Map<String, Object>> object : AVObject.table(className).entrySet()) {
                    if (matches(object.getValue())) {
                        found.add((T) AVObject.build(className, object.getKey(), includes));
                    }
                }
                callback.done(found, null);
            }
        });
    }

    private boolean matches(Map<String, Object> values) {
        for (Map.Entry<String, Collection<?>> condition : conditions.entrySet()) {
            if (!condition.getValue().contains(values.get(condition.getKey()))) {
                return false;
            }
        }
        return true;
    }
}
