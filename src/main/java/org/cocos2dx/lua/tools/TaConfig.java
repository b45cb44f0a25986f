/*
 * Holds the app id and request URL for the statistics setup as constants.
 */
package org.cocos2dx.lua.tools;

/**
 * 数数统计的配置 (占位值, 发布时替换)
 */
public class TaConfig {
    public static final String APP_ID = "TA_APP_ID_PLACEHOLDER";
    public static final String REQ_URL = "TA_REQ_URL_PLACEHOLDER";
}
