/*
 * Stand-in for the cocos2d-x engine's activity: a plain Activity with no GL view.
 * It keeps only the virtual-button setting that the game's activity hands it.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public boolean enableVirtualButton = true;

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }
}
