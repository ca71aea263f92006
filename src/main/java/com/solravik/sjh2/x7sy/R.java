package com.solravik.sjh2.x7sy;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int wp_activity_fade_in = 0x7f010000;
        public static final int wp_activity_fade_out = 0x7f010001;
        public static final int wpunityplayer_bottom_dialog_in = 0x7f010002;
        public static final int wpunityplayer_bottom_dialog_out = 0x7f010003;
    }

    public static final class drawable {
        private drawable() {}

        public static final int app_icon = 0x7f020001;
        public static final int ic_launcher_background = 0x7f020002;
        public static final int ic_launcher_foreground = 0x7f020003;
        public static final int qk_game_load01 = 0x7f020004;
        public static final int qk_game_load02 = 0x7f020005;
        public static final int qk_game_load03 = 0x7f020006;
        public static final int qk_game_load04 = 0x7f020007;
        public static final int qk_game_load05 = 0x7f020008;
        public static final int qk_game_load06 = 0x7f020009;
        public static final int qk_game_load07 = 0x7f02000a;
        public static final int qk_game_load08 = 0x7f02000b;
        public static final int qk_game_loadbg = 0x7f02000c;
        public static final int qk_game_loading = 0x7f02000d;
        public static final int wpunityplayer_agree_btn_selector = 0x7f02000e;
        public static final int wpunityplayer_dialog_bg = 0x7f02000f;
        public static final int wpunityplayer_refuse_btn_selector = 0x7f020010;
    }

    public static final class id {
        private id() {}

        public static final int LinearLayout = 0x7f030000;
        public static final int btn_ok = 0x7f030001;
        public static final int button_agree = 0x7f030002;
        public static final int button_notAgree = 0x7f030003;
        public static final int qk_img_loading = 0x7f030004;
        public static final int rl_bottom = 0x7f030005;
        public static final int textView_ProtocolTitle = 0x7f030006;
        public static final int textView_Title = 0x7f030007;
        public static final int view = 0x7f030008;
        public static final int webview = 0x7f030009;
        public static final int webview_GrantTip = 0x7f03000a;
    }

    public static final class layout {
        private layout() {}

        public static final int qk_game_view_loading = 0x7f040000;
        public static final int wp_activity_splash = 0x7f040001;
        public static final int wpunityplayer_layout_grant_dialog = 0x7f040002;
        public static final int wpunityplayer_layout_protocol = 0x7f040003;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f050000;
        public static final int ic_launcher_round = 0x7f050001;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f060000;
    }

    public static final class style {
        private style() {}

        public static final int WPUnityPlayerBDialogAnimation = 0x7f070000;
        public static final int WPUnityPlayerBottomDialog = 0x7f070001;
        public static final int WPUnityPlayerThemeDialog = 0x7f070002;
        public static final int qk_game_style_loading = 0x7f070003;
    }

    public static final class xml {
        private xml() {}

        public static final int filepaths = 0x7f080000;
        public static final int network_security_config = 0x7f080001;
    }
}
