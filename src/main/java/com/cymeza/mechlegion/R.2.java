package com.cymeza.mechlegion;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static int unity_static_splash = 2131230947;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int app_icon = 2131689472;
        public static int app_icon_round = 2131689473;
        public static int ic_launcher_background = 2131689474;
        public static int ic_launcher_foreground = 2131689475;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131820590;
        public static int com_crashlytics_android_build_id = 2131820624;
        public static int default_web_client_id = 2131820676;
        public static int firebase_database_url = 2131820683;
        public static int gcm_defaultSenderId = 2131820685;
        public static int google_api_key = 2131820687;
        public static int google_app_id = 2131820688;
        public static int google_crash_reporting_api_key = 2131820689;
        public static int google_storage_bucket = 2131820691;
        public static int project_id = 2131820719;

        private string() {
        }
    }
}
