// Stand-in for the Cocos2d-x engine's activity (the engine is not part of this project): an
// Activity with no GL view, whose onCreate makes Cocos2dxHelper.getActivity() return it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loads no native library, unlike the engine's onCreate.
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.activity = this;
    }
}
