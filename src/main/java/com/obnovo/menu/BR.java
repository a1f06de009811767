package com.obnovo.menu;

/**
 * The data binding variable ids of the app's layouts (normally generated): _all, then the variable
 * names in alphabetical order.
 */
public class BR {
    public static final int _all = 0;

    public static final int chatData = 1;

    public static final int shareableChat = 2;

    public static final int viewModel = 3;

    public static final int voucher = 4;
}
