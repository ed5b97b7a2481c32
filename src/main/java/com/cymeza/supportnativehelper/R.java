package com.cymeza.supportnativehelper;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968624;
        public static int coordinatorLayoutStyle = 2130968763;
        public static int font = 2130968821;
        public static int fontProviderAuthority = 2130968823;
        public static int fontProviderCerts = 2130968824;
        public static int fontProviderFetchStrategy = 2130968826;
        public static int fontProviderFetchTimeout = 2130968827;
        public static int fontProviderPackage = 2130968828;
        public static int fontProviderQuery = 2130968829;
        public static int fontStyle = 2130968831;
        public static int fontVariationSettings = 2130968832;
        public static int fontWeight = 2130968833;
        public static int keylines = 2130968880;
        public static int layout_anchor = 2130968886;
        public static int layout_anchorGravity = 2130968887;
        public static int layout_behavior = 2130968888;
        public static int layout_dodgeInsetEdges = 2130968891;
        public static int layout_insetEdge = 2130968892;
        public static int layout_keyline = 2130968893;
        public static int statusBarBackground = 2130968993;
        public static int ttcIndex = 2130969092;

        private attr() {
        }
    }

    public static final class color {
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
        public static int compat_notification_large_icon_max_height = 2131165313;
        public static int compat_notification_large_icon_max_width = 2131165314;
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
        public static int subtitle_corner_radius = 2131165511;
        public static int subtitle_outline_width = 2131165512;
        public static int subtitle_shadow_offset = 2131165513;
        public static int subtitle_shadow_radius = 2131165514;

        private dimen() {
        }
    }

    public static final class drawable {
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
        public static int async = 2131361873;
        public static int blocking = 2131361886;
        public static int bottom = 2131361887;
        public static int cancel_action = 2131361897;
        public static int chronometer = 2131361906;
        public static int end = 2131361956;
        public static int end_padder = 2131361957;
        public static int forever = 2131361968;
        public static int icon = 2131361982;
        public static int icon_group = 2131361983;
        public static int info = 2131361987;
        public static int italic = 2131361989;
        public static int left = 2131361995;
        public static int line1 = 2131361997;
        public static int line3 = 2131361998;
        public static int media_actions = 2131362003;
        public static int none = 2131362014;
        public static int normal = 2131362015;
        public static int notification_background = 2131362016;
        public static int notification_main_column = 2131362017;
        public static int notification_main_column_container = 2131362018;
        public static int right = 2131362043;
        public static int right_icon = 2131362044;
        public static int right_side = 2131362045;
        public static int start = 2131362098;
        public static int status_bar_latest_event_content = 2131362099;
        public static int tag_transition_group = 2131362114;
        public static int tag_unhandled_key_event_manager = 2131362115;
        public static int tag_unhandled_key_listeners = 2131362116;
        public static int text = 2131362118;
        public static int text2 = 2131362119;
        public static int time = 2131362127;
        public static int title = 2131362128;
        public static int top = 2131362131;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131427332;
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
        public static int Widget_Support_CoordinatorLayout = 2131886593;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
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
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968624, 2130968881};
        public static int[] CoordinatorLayout = {2130968880, 2130968993};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130968886, 2130968887, 2130968888, 2130968891, 2130968892, 2130968893};
        public static int[] FontFamily = {2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968821, 2130968831, 2130968832, 2130968833, 2130969092};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
