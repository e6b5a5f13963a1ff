package cn.evmevex.commsdk.core;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int yyxx_comm_black = 0x7f010000;
        public static final int yyxx_comm_blues = 0x7f010001;
        public static final int yyxx_comm_dialog_line = 0x7f010002;
        public static final int yyxx_comm_text_cyan = 0x7f010003;
        public static final int yyxx_comm_text_deep_green = 0x7f010004;
        public static final int yyxx_comm_text_light_blue = 0x7f010005;
        public static final int yyxx_comm_transparent = 0x7f010006;
        public static final int yyxx_comm_white = 0x7f010007;
        public static final int yyxx_comm_white_70 = 0x7f010008;

        private color() {
        }
    }

    public static final class drawable {
        public static final int yyxx_comm_background = 0x7f020004;
        public static final int yyxx_comm_btn_exit_bg = 0x7f020005;
        public static final int yyxx_comm_confirm_button_style = 0x7f020006;
        public static final int yyxx_comm_dialog_ios_bg = 0x7f020007;
        public static final int yyxx_comm_progress_drawable_white = 0x7f020008;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_agree = 0x7f030007;
        public static final int btn_disagree = 0x7f03000a;
        public static final int confirm = 0x7f030012;
        public static final int content = 0x7f030013;
        public static final int iv_reback_close = 0x7f030023;
        public static final int id_tv_loadingmsg = 0x7f03001e;
        public static final int ll_p_wb = 0x7f030029;
        public static final int ll_private_policy = 0x7f03002a;
        public static final int wb_user_info = 0x7f03003d;
        public static final int wb_with_xd = 0x7f03003e;

        private id() {
        }
    }

    public static final class layout {
        public static final int yyxx_comm_ios_style_dialog = 0x7f040002;
        public static final int yyxx_comm_loading_dialog = 0x7f040003;
        public static final int yyxx_comm_p_webview = 0x7f040004;
        public static final int yyxx_comm_privacy_dialog = 0x7f040005;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int yyxx_comm_close = 0x7f050001;
        public static final int yyxx_comm_loading_bg = 0x7f050002;
        public static final int yyxx_comm_loading_white_01 = 0x7f050003;
        public static final int yyxx_comm_loading_white_02 = 0x7f050004;
        public static final int yyxx_comm_loading_white_03 = 0x7f050005;
        public static final int yyxx_comm_loading_white_04 = 0x7f050006;
        public static final int yyxx_comm_loading_white_05 = 0x7f050007;
        public static final int yyxx_comm_loading_white_06 = 0x7f050008;
        public static final int yyxx_comm_loading_white_07 = 0x7f050009;
        public static final int yyxx_comm_loading_white_08 = 0x7f05000a;
        public static final int yyxx_comm_loading_white_09 = 0x7f05000b;
        public static final int yyxx_comm_loading_white_10 = 0x7f05000c;
        public static final int yyxx_comm_loading_white_11 = 0x7f05000d;
        public static final int yyxx_comm_loading_white_12 = 0x7f05000e;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int yyxx_comm_agreement = 0x7f060001;
        public static final int yyxx_comm_confirm = 0x7f060002;
        public static final int yyxx_comm_ctime_format_error = 0x7f060003;
        public static final int yyxx_comm_disagreement = 0x7f060004;
        public static final int yyxx_comm_init_fail = 0x7f060005;
        public static final int yyxx_comm_init_success = 0x7f060006;
        public static final int yyxx_comm_initing = 0x7f060007;
        public static final int yyxx_comm_network_error_tip = 0x7f060008;
        public static final int yyxx_comm_params_error_tip = 0x7f060009;
        public static final int yyxx_comm_request_permission_tip = 0x7f06000a;
        public static final int yyxx_comm_title_tip = 0x7f06000b;

        private string() {
        }
    }

    public static final class style {
        public static final int yyxx_comm_base_dialog = 0x7f070001;
        public static final int yyxx_comm_loading_dialog = 0x7f070002;

        private style() {
        }
    }
}
