/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is native code and not part of
 * this build): an Activity that shows a Cocos2dxGLSurfaceView and opens the engine's preferences.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        // This stub loads no native library and gives the view no renderer, unlike cocos2d-x's
        // onCreate.
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
