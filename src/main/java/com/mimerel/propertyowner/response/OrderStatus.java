package com.mimerel.propertyowner.response;

/**
 * The constants carry no codes. Reordering them changes their ordinal() values.
 */
public enum  OrderStatus {

    //已完成
    COMPLETED,
    //进行中
    ACTIVE,
    //退单
    INACTIVE

}
