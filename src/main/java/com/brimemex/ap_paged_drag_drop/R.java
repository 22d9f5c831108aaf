package com.brimemex.ap_paged_drag_drop;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int icon_jiggle=0x7f04000a;
        public static final int jiggle=0x7f04000b;
        public static final int wobble=0x7f040022;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200a2;
        public static final int trash_closed=0x7f020152;
        public static final int trash_opened=0x7f020153;
    }
    public static final class string {
        public static final int removeItem=0x7f060000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
