package com.cat.laserwars;

public final class R {
    public static final class attr {

        public static final int animation = 0x7f010002;
        public static final int position = 0x7f010001;
        public static final int refreshInterval = 0x7f010000;
    }

    public static final class drawable {

        public static final int app_icon = 0x7f020000;
        public static final int crosspromo_no = 0x7f020001;
        public static final int crosspromo_yes = 0x7f020002;
    }

    public static final class id {

        public static final int adView = 0x7f060006;
        public static final int button_scan = 0x7f060004;
        public static final int glsurfaceview = 0x7f060005;
        public static final int new_devices = 0x7f060003;
        public static final int paired_devices = 0x7f060001;
        public static final int title_new_devices = 0x7f060002;
        public static final int title_paired_devices = 0x7f060000;
    }

    public static final class layout {

        public static final int device_list = 0x7f030000;
        public static final int device_name = 0x7f030001;
        public static final int main = 0x7f030002;
    }

    public static final class raw {

        public static final int music_defeat = 0x7f040000;
        public static final int music_menu = 0x7f040001;
        public static final int music_theme = 0x7f040002;
        public static final int music_victory = 0x7f040003;
        public static final int sfx_explosion = 0x7f040004;
        public static final int sfx_pulse = 0x7f040005;
        public static final int sfx_ray = 0x7f040006;
    }

    public static final class string {

        public static final int app_name = 0x7f050000;
    }

}
