package com.cymeza.notifications;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int buttonSize = 2130968670;
        public static int circleCrop = 2130968706;
        public static int colorScheme = 2130968729;
        public static int font = 2130968821;
        public static int fontProviderAuthority = 2130968823;
        public static int fontProviderCerts = 2130968824;
        public static int fontProviderFetchStrategy = 2130968826;
        public static int fontProviderFetchTimeout = 2130968827;
        public static int fontProviderPackage = 2130968828;
        public static int fontProviderQuery = 2130968829;
        public static int fontStyle = 2130968831;
        public static int fontWeight = 2130968833;
        public static int imageAspectRatio = 2130968861;
        public static int imageAspectRatioAdjust = 2130968862;
        public static int scopeUris = 2130968960;

        private attr() {
        }
    }

    public static final class bool {
        public static int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class color {
        public static int common_google_signin_btn_text_dark = 2131099727;
        public static int common_google_signin_btn_text_dark_default = 2131099728;
        public static int common_google_signin_btn_text_dark_disabled = 2131099729;
        public static int common_google_signin_btn_text_dark_focused = 2131099730;
        public static int common_google_signin_btn_text_dark_pressed = 2131099731;
        public static int common_google_signin_btn_text_light = 2131099732;
        public static int common_google_signin_btn_text_light_default = 2131099733;
        public static int common_google_signin_btn_text_light_disabled = 2131099734;
        public static int common_google_signin_btn_text_light_focused = 2131099735;
        public static int common_google_signin_btn_text_light_pressed = 2131099736;
        public static int common_google_signin_btn_tint = 2131099737;
        public static int notification_action_color_filter = 2131099813;
        public static int notification_icon_bg_color = 2131099814;
        public static int notification_material_background_media_default_color = 2131099815;
        public static int primary_text_default_material_dark = 2131099820;
        public static int ripple_material_light = 2131099833;
        public static int secondary_text_default_material_dark = 2131099834;
        public static int secondary_text_default_material_light = 2131099835;

        private color() {
        }
    }

    public static final class dimen {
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

        private dimen() {
        }
    }

    public static final class drawable {
        public static int common_full_open_on_phone = 2131230859;
        public static int common_google_signin_btn_icon_dark = 2131230860;
        public static int common_google_signin_btn_icon_dark_focused = 2131230861;
        public static int common_google_signin_btn_icon_dark_normal = 2131230862;
        public static int common_google_signin_btn_icon_dark_normal_background = 2131230863;
        public static int common_google_signin_btn_icon_disabled = 2131230864;
        public static int common_google_signin_btn_icon_light = 2131230865;
        public static int common_google_signin_btn_icon_light_focused = 2131230866;
        public static int common_google_signin_btn_icon_light_normal = 2131230867;
        public static int common_google_signin_btn_icon_light_normal_background = 2131230868;
        public static int common_google_signin_btn_text_dark = 2131230869;
        public static int common_google_signin_btn_text_dark_focused = 2131230870;
        public static int common_google_signin_btn_text_dark_normal = 2131230871;
        public static int common_google_signin_btn_text_dark_normal_background = 2131230872;
        public static int common_google_signin_btn_text_disabled = 2131230873;
        public static int common_google_signin_btn_text_light = 2131230874;
        public static int common_google_signin_btn_text_light_focused = 2131230875;
        public static int common_google_signin_btn_text_light_normal = 2131230876;
        public static int common_google_signin_btn_text_light_normal_background = 2131230877;
        public static int googleg_disabled_color_18 = 2131230889;
        public static int googleg_standard_color_18 = 2131230890;
        public static int notification_action_background = 2131230926;
        public static int notification_bg = 2131230927;
        public static int notification_bg_low = 2131230928;
        public static int notification_bg_low_normal = 2131230929;
        public static int notification_bg_low_pressed = 2131230930;
        public static int notification_bg_normal = 2131230931;
        public static int notification_bg_normal_pressed = 2131230932;
        public static int notification_icon_background = 2131230933;
        public static int notification_template_icon_bg = 2131230935;
        public static int notification_template_icon_low_bg = 2131230936;
        public static int notification_tile_bg = 2131230937;
        public static int notify_panel_notification_icon_bg = 2131230938;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0 = 2131361831;
        public static int action_container = 2131361839;
        public static int action_divider = 2131361841;
        public static int action_image = 2131361842;
        public static int action_text = 2131361848;
        public static int actions = 2131361849;
        public static int adjust_height = 2131361864;
        public static int adjust_width = 2131361865;
        public static int async = 2131361873;
        public static int auto = 2131361880;
        public static int blocking = 2131361886;
        public static int cancel_action = 2131361897;
        public static int chronometer = 2131361906;
        public static int dark = 2131361938;
        public static int end_padder = 2131361957;
        public static int forever = 2131361968;
        public static int icon = 2131361982;
        public static int icon_group = 2131361983;
        public static int icon_only = 2131361984;
        public static int info = 2131361987;
        public static int italic = 2131361989;
        public static int light = 2131361996;
        public static int line1 = 2131361997;
        public static int line3 = 2131361998;
        public static int media_actions = 2131362003;
        public static int none = 2131362014;
        public static int normal = 2131362015;
        public static int notification_background = 2131362016;
        public static int notification_main_column = 2131362017;
        public static int notification_main_column_container = 2131362018;
        public static int right_icon = 2131362044;
        public static int right_side = 2131362045;
        public static int standard = 2131362097;
        public static int status_bar_latest_event_content = 2131362099;
        public static int text = 2131362118;
        public static int text2 = 2131362119;
        public static int time = 2131362127;
        public static int title = 2131362128;
        public static int wide = 2131362180;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131427332;
        public static int google_play_services_version = 2131427336;
        public static int status_bar_notification_info_maxnum = 2131427343;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131558476;
        public static int notification_action_tombstone = 2131558477;
        public static int notification_media_action = 2131558478;
        public static int notification_media_cancel_action = 2131558479;
        public static int notification_template_big_media = 2131558480;
        public static int notification_template_big_media_custom = 2131558481;
        public static int notification_template_big_media_narrow = 2131558482;
        public static int notification_template_big_media_narrow_custom = 2131558483;
        public static int notification_template_custom_big = 2131558484;
        public static int notification_template_icon_group = 2131558485;
        public static int notification_template_lines_media = 2131558486;
        public static int notification_template_media = 2131558487;
        public static int notification_template_media_custom = 2131558488;
        public static int notification_template_part_chronometer = 2131558489;
        public static int notification_template_part_time = 2131558490;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131820590;
        public static int common_google_play_services_enable_button = 2131820656;
        public static int common_google_play_services_enable_text = 2131820657;
        public static int common_google_play_services_enable_title = 2131820658;
        public static int common_google_play_services_install_button = 2131820659;
        public static int common_google_play_services_install_text = 2131820660;
        public static int common_google_play_services_install_title = 2131820661;
        public static int common_google_play_services_notification_channel_name = 2131820662;
        public static int common_google_play_services_notification_ticker = 2131820663;
        public static int common_google_play_services_unknown_issue = 2131820664;
        public static int common_google_play_services_unsupported_text = 2131820665;
        public static int common_google_play_services_update_button = 2131820666;
        public static int common_google_play_services_update_text = 2131820667;
        public static int common_google_play_services_update_title = 2131820668;
        public static int common_google_play_services_updating_text = 2131820669;
        public static int common_google_play_services_wear_update_text = 2131820670;
        public static int common_open_on_phone = 2131820671;
        public static int common_signin_button_text = 2131820672;
        public static int common_signin_button_text_long = 2131820673;
        public static int fcm_fallback_notification_channel_label = 2131820689;
        public static int status_bar_notification_info_overflow = 2131820762;

        private string() {
        }
    }

    public static final class style {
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
        public static int Widget_Compat_NotificationActionContainer = 2131886545;
        public static int Widget_Compat_NotificationActionText = 2131886546;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] FontFamily = new int[]{2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830};
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968821, 2130968831, 2130968832, 2130968833, 2130969092};
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int[] LoadingImageView = new int[]{2130968706, 2130968861, 2130968862};
        public static int LoadingImageView_circleCrop = 0;
        public static int LoadingImageView_imageAspectRatio = 1;
        public static int LoadingImageView_imageAspectRatioAdjust = 2;
        public static int[] SignInButton = new int[]{2130968670, 2130968729, 2130968960};
        public static int SignInButton_buttonSize = 0;
        public static int SignInButton_colorScheme = 1;
        public static int SignInButton_scopeUris = 2;

        private styleable() {
        }
    }
}
