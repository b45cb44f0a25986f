package org.cocos2dx.lua.tools;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class ParseParamString {
    /**
     * "a=1;b=2" with sep ";" gives {a=1, b=2}. A value keeps any '=' after the first one; a piece
     * without a key is skipped. Returns null when there is nothing to parse.
     */
    public static Hashtable<String, String> parse(String param, String sep) {
        if (param == null) {
            return null;
        }
        Hashtable<String, String> table = new Hashtable<String, String>();
        for (String pair : param.split(Pattern.quote(sep))) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                table.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return table.isEmpty() ? null : table;
    }
}
