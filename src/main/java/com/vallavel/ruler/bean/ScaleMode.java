package com.vallavel.ruler.bean;

/** The timeline's scale: marks every hour or every ten minutes. */
public enum ScaleMode {
    KEY_HOUSE, KEY_MINUTE
}
