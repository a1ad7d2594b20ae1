/*
 * Holds constants shared by screens; ReloadCode is a result code value.
 */
package com.selvovel.shop.utils;

public class Constants {
    /** 结果码：上一页需要重新加载数据 */
    public static final int ReloadCode = 1001;
}
