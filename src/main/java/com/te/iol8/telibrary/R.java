package com.te.iol8.telibrary;

public final class R {
    public static final class string {
        public static final int app_name = 2131689518;
    }
}
