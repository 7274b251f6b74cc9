package com.talbelor.config;

import com.talbelor.network.NetWorkCheck;

/** Objects shared by every screen. */
public class CommonsObjects {
    public static final NetWorkCheck networkCheck = new NetWorkCheck();
}
