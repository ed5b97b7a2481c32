package com.cymeza.mechlegion.chatkeyboardlib;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int button_sent_background_tint=0x7f060033;
        public static int button_sent_text=0x7f060034;
        public static int edit_text_color=0x7f06006d;
        public static int edit_text_colorAccent=0x7f06006e;
        public static int edit_text_hint_color=0x7f06006f;
    }

    public static final class drawable {
        private drawable() {}

        public static int button_sent_background_sprite=0x7f08006d;
        public static int icon_send=0x7f0800ca;
        public static int sprite_bg_white_inputfield=0x7f0800e2;
        public static int sprite_border_2px_inputfield=0x7f0800e3;
        public static int sprite_btn_blue=0x7f0800e4;
        public static int sprite_btn_grey=0x7f0800e5;
    }

    public static final class id {
        private id() {}

        public static int buttonsend=0x7f0a0068;
        public static int chat_root=0x7f0a006f;
        public static int editText=0x7f0a009f;
        public static int edittext_bg=0x7f0a00a2;
        public static int edittext_border=0x7f0a00a3;
    }

    public static final class layout {
        private layout() {}

        public static int chat_keyboard=0x7f0d002a;
    }

    public static final class string {
        private string() {}

        public static int app_name=0x7f11002e;
    }
}
