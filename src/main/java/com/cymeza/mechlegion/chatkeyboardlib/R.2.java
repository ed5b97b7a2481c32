package com.cymeza.mechlegion.chatkeyboardlib;

public final class R {
    private R() {
    }

    public static final class color {
        public static int button_sent_background_tint = 2131099699;
        public static int button_sent_text = 2131099700;
        public static int edit_text_color = 2131099757;
        public static int edit_text_colorAccent = 2131099758;
        public static int edit_text_hint_color = 2131099759;

        private color() {
        }
    }

    public static final class drawable {
        public static int button_sent_background_sprite = 2131230829;
        public static int icon_send = 2131230917;
        public static int sprite_bg_white_inputfield = 2131230940;
        public static int sprite_border_2px_inputfield = 2131230941;
        public static int sprite_btn_blue = 2131230942;
        public static int sprite_btn_grey = 2131230943;

        private drawable() {
        }
    }

    public static final class id {
        public static int buttonsend = 2131361896;
        public static int chat_root = 2131361903;
        public static int editText = 2131361946;
        public static int edittext_bg = 2131361948;
        public static int edittext_border = 2131361949;

        private id() {
        }
    }

    public static final class layout {
        public static int chat_keyboard = 2131558442;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131820590;

        private string() {
        }
    }
}
