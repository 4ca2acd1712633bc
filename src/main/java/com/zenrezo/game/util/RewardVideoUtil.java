/*
 * Wraps a rewarded-video outcome and its data into one JSON string and passes it to native code on
 * the GL thread, where native calls run.
 */
package com.zenrezo.game.util;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Hands the result of a rewarded video to native code, on the GL thread.
 */
public class RewardVideoUtil {

    public static native void callbackResult(String result);

    /**
     * data is serialized to text kept under "json", so native code parses twice: data {reward=100}
     * gives "result" true beside a "json" value holding the text {"reward":100}.
     */
    public static void makeNativeCallbackCall(final boolean result, final Map<String, Object> data) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("result", result);
                map.put("json", JSON.toJSONString(data));
                String jsonStr = JSON.toJSONString(map);
                System.out.println("call native jni " + jsonStr);
                callbackResult(jsonStr);
            }
        });
    }
}
