package com.vallavel.ruler.bean;

/** A day was picked in the date strip (its position). */
public interface OnDateItemChangedListener {
    void onDateItemChanged(int position);
}
