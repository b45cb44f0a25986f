/*
 * Adds nothing to BaseActivity: a separately named activity with exactly its behaviour.
 */
package org.cocos2dx.lua.tools;

import org.cocos2dx.lua.BaseActivity;

public class LuaFuncCallActivity extends BaseActivity {
}
