package com.raltara.view.gwellviewlibrary;

/** A choice of a BoundSelectView: its text and its mark (value). */
public class BaseSelectItem {
    private final String str;
    private final int mark;

    public BaseSelectItem(String str, int mark) {
        this.str = str;
        this.mark = mark;
    }

    public String getStr() {
        return str;
    }

    public int getMark() {
        return mark;
    }
}
