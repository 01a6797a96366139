/*
 * Pairs an integer id with display text; both are set only by the constructor, and the class has
 * no setters.
 */
package com.mimerel.propertyowner.response;

/**
 * 弹框中的一个选项：nameId 为提交给服务器的编号，name 为显示的文字
 */
public class OperationBean {
    private int nameId;
    private String name;

    public OperationBean(int nameId, String name) {
        this.nameId = nameId;
        this.name = name;
    }

    public int getNameId() {
        return nameId;
    }

    public String getName() {
        return name;
    }
}
