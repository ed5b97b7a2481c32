package com.cymeza.mechlegion;

public final class R
{
    private R() { }

    public static final class string
    {
        private string() { }

        public static int app_name = 2131820590;

        public static int project_id = 2131820727;

        public static int default_web_client_id = 2131820683;

        public static int firebase_database_url = 2131820690;

        public static int google_api_key = 2131820694;

        public static int google_app_id = 2131820695;

        public static int google_storage_bucket = 2131820698;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820625;

        public static int com_google_firebase_crashlytics_version_control_info = 2131820627;

        public static int gcm_defaultSenderId = 2131820692;

        public static int google_crash_reporting_api_key = 2131820696;
        public static int com_crashlytics_android_build_id = 2131820624;
    }

    public static final class mipmap
    {
        private mipmap() { }

        public static int ic_launcher_background = 2131689474;

        public static int ic_launcher_foreground = 2131689475;

        public static int app_icon = 2131689472;

        public static int app_icon_round = 2131689473;
    }

    public static final class drawable
    {
        private drawable() { }

        public static int unity_static_splash = 2131230953;
    }
}
