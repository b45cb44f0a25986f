/*
 * Stand-in for the cocos2d-x Lua bridge: there is no Lua engine, so what a Lua function would
 * receive is logged under the tag "Lua", with its callback id.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Lua";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "function " + luaFunctionId + " <- " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "function " + luaFunctionId + " released");
        return 0;
    }
}
