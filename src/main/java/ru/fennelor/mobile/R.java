package ru.fennelor.mobile;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f040037;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_foreground = 0x7f06003b;
    }

    public static final class font {
        private font() {}

        public static int manrope = 0x7f070000;
    }

    public static final class layout {
        private layout() {}

        public static int widget_loading = 0x7f0b0492;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0c0000;

        public static int ic_launcher_round = 0x7f0c0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0e0001;

        public static int gcm_defaultSenderId = 0x7f0e0021;

        public static int google_api_key = 0x7f0e0025;

        public static int google_app_id = 0x7f0e0026;

        public static int google_crash_reporting_api_key = 0x7f0e0027;

        public static int google_storage_bucket = 0x7f0e0028;

        public static int project_id = 0x7f0e0066;
    }

    public static final class style {
        private style() {}

        public static int Theme_SvfuMobile = 0x7f0f002a;
    }

    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f110000;

        public static int schedule_widget_info = 0x7f110001;
    }
}
