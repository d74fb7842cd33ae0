package com.landalia.global;

/** The app's name for the SDK's MD5 (upper-case hex of the UTF-8 bytes). */
public class MD5 extends com.p2p.core.utils.MD5 {
}
