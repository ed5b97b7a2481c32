package com.cymeza.device;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 2131820590;
        public static int common_google_play_services_unknown_issue = 2131820657;
        public static int s1 = 2131820744;
        public static int s2 = 2131820745;
        public static int s3 = 2131820746;
        public static int s4 = 2131820747;
        public static int s5 = 2131820748;
        public static int s6 = 2131820749;
        public static int s7 = 2131820750;
        public static int status_bar_notification_info_overflow = 2131820754;
    }

    public static final class attr {
        private attr() {
        }

        public static int adSize = 2130968616;
        public static int adSizes = 2130968617;
        public static int adUnitId = 2130968618;
        public static int font = 2130968821;
        public static int fontProviderAuthority = 2130968823;
        public static int fontProviderCerts = 2130968824;
        public static int fontProviderFetchStrategy = 2130968825;
        public static int fontProviderFetchTimeout = 2130968826;
        public static int fontProviderPackage = 2130968827;
        public static int fontProviderQuery = 2130968828;
        public static int fontStyle = 2130968830;
        public static int fontWeight = 2130968832;
    }

    public static final class bool {
        private bool() {
        }

        public static int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 2131099813;
        public static int notification_icon_bg_color = 2131099814;
        public static int notification_material_background_media_default_color = 2131099815;
        public static int primary_text_default_material_dark = 2131099820;
        public static int ripple_material_light = 2131099833;
        public static int secondary_text_default_material_dark = 2131099834;
        public static int secondary_text_default_material_light = 2131099835;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 2131165308;
        public static int compat_button_inset_vertical_material = 2131165309;
        public static int compat_button_padding_horizontal_material = 2131165310;
        public static int compat_button_padding_vertical_material = 2131165311;
        public static int compat_control_corner_material = 2131165312;
        public static int notification_action_icon_size = 2131165467;
        public static int notification_action_text_size = 2131165468;
        public static int notification_big_circle_margin = 2131165469;
        public static int notification_content_margin_start = 2131165470;
        public static int notification_large_icon_height = 2131165471;
        public static int notification_large_icon_width = 2131165472;
        public static int notification_main_column_padding_top = 2131165473;
        public static int notification_media_narrow_margin = 2131165474;
        public static int notification_right_icon_size = 2131165475;
        public static int notification_right_side_padding_top = 2131165476;
        public static int notification_small_icon_background_padding = 2131165477;
        public static int notification_small_icon_size_as_large = 2131165478;
        public static int notification_subtext_size = 2131165479;
        public static int notification_top_pad = 2131165480;
        public static int notification_top_pad_large_text = 2131165481;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 2131230921;
        public static int notification_bg = 2131230922;
        public static int notification_bg_low = 2131230923;
        public static int notification_bg_low_normal = 2131230924;
        public static int notification_bg_low_pressed = 2131230925;
        public static int notification_bg_normal = 2131230926;
        public static int notification_bg_normal_pressed = 2131230927;
        public static int notification_icon_background = 2131230928;
        public static int notification_template_icon_bg = 2131230929;
        public static int notification_template_icon_low_bg = 2131230930;
        public static int notification_tile_bg = 2131230931;
        public static int notify_panel_notification_icon_bg = 2131230932;
    }

    public static final class id {
        private id() {
        }

        public static int action0 = 2131361831;
        public static int action_container = 2131361839;
        public static int action_divider = 2131361841;
        public static int action_image = 2131361842;
        public static int action_text = 2131361848;
        public static int actions = 2131361849;
        public static int async = 2131361873;
        public static int blocking = 2131361886;
        public static int cancel_action = 2131361897;
        public static int chronometer = 2131361906;
        public static int end_padder = 2131361951;
        public static int forever = 2131361962;
        public static int icon = 2131361975;
        public static int icon_group = 2131361976;
        public static int info = 2131361980;
        public static int italic = 2131361982;
        public static int line1 = 2131361990;
        public static int line3 = 2131361991;
        public static int media_actions = 2131361996;
        public static int normal = 2131362008;
        public static int notification_background = 2131362009;
        public static int notification_main_column = 2131362010;
        public static int notification_main_column_container = 2131362011;
        public static int right_icon = 2131362037;
        public static int right_side = 2131362038;
        public static int status_bar_latest_event_content = 2131362092;
        public static int text = 2131362111;
        public static int text2 = 2131362112;
        public static int time = 2131362120;
        public static int title = 2131362121;
    }

    public static final class integer {
        private integer() {
        }

        public static int cancel_button_image_alpha = 2131427332;
        public static int google_play_services_version = 2131427336;
        public static int status_bar_notification_info_maxnum = 2131427343;
    }

    public static final class layout {
        private layout() {
        }

        public static int notification_action = 2131558473;
        public static int notification_action_tombstone = 2131558474;
        public static int notification_media_action = 2131558475;
        public static int notification_media_cancel_action = 2131558476;
        public static int notification_template_big_media = 2131558477;
        public static int notification_template_big_media_custom = 2131558478;
        public static int notification_template_big_media_narrow = 2131558479;
        public static int notification_template_big_media_narrow_custom = 2131558480;
        public static int notification_template_custom_big = 2131558481;
        public static int notification_template_icon_group = 2131558482;
        public static int notification_template_lines_media = 2131558483;
        public static int notification_template_media = 2131558484;
        public static int notification_template_media_custom = 2131558485;
        public static int notification_template_part_chronometer = 2131558486;
        public static int notification_template_part_time = 2131558487;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 2131886362;
        public static int TextAppearance_Compat_Notification_Info = 2131886363;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131886364;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886365;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131886366;
        public static int TextAppearance_Compat_Notification_Media = 2131886367;
        public static int TextAppearance_Compat_Notification_Time = 2131886368;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131886369;
        public static int TextAppearance_Compat_Notification_Title = 2131886370;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131886371;
        public static int Theme_IAPTheme = 2131886425;
        public static int Widget_Compat_NotificationActionContainer = 2131886544;
        public static int Widget_Compat_NotificationActionText = 2131886545;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int FontFamily_fontProviderSystemFontFamily = 6;
        public static int[] AdsAttrs = {2130968616, 2130968617, 2130968618};
        public static int AdsAttrs_adSize = 0;
        public static int AdsAttrs_adSizes = 1;
        public static int AdsAttrs_adUnitId = 2;
        public static int[] FontFamily = {2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968821, 2130968830, 2130968831, 2130968832, 2130969091};
    }
}
