package cn.evmevex.commsdk.impl;

public final class R {
    public static final class color {
        public static final int yyxx_comm_black = 2130837504;

        public static final int yyxx_comm_blues = 2130837505;

        public static final int yyxx_comm_dialog_line = 2130837506;

        public static final int yyxx_comm_text_cyan = 2130837507;

        public static final int yyxx_comm_text_deep_green = 2130837508;

        public static final int yyxx_comm_text_light_blue = 2130837509;

        public static final int yyxx_comm_transparent = 2130837510;

        public static final int yyxx_comm_white = 2130837511;

        public static final int yyxx_comm_white_70 = 2130837512;

        private color() {
        }
    }

    public static final class drawable {
        public static final int yyxx_comm_background = 2130903044;

        public static final int yyxx_comm_btn_exit_bg = 2130903045;

        public static final int yyxx_comm_confirm_button_style = 2130903046;

        public static final int yyxx_comm_dialog_ios_bg = 2130903047;

        public static final int yyxx_comm_progress_drawable_white = 2130903048;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_agree = 2130968583;

        public static final int btn_disagree = 2130968586;

        public static final int confirm = 2130968594;

        public static final int content = 2130968595;

        public static final int id_tv_loadingmsg = 2130968606;

        public static final int iv_reback_close = 2130968611;

        public static final int ll_p_wb = 2130968617;

        public static final int ll_private_policy = 2130968618;

        public static final int wb_user_info = 2130968637;

        public static final int wb_with_xd = 2130968638;

        private id() {
        }
    }

    public static final class layout {
        public static final int yyxx_comm_ios_style_dialog = 2131034114;

        public static final int yyxx_comm_loading_dialog = 2131034115;

        public static final int yyxx_comm_p_webview = 2131034116;

        public static final int yyxx_comm_privacy_dialog = 2131034117;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int yyxx_comm_close = 2131099649;

        public static final int yyxx_comm_loading_bg = 2131099650;

        public static final int yyxx_comm_loading_white_01 = 2131099651;

        public static final int yyxx_comm_loading_white_02 = 2131099652;

        public static final int yyxx_comm_loading_white_03 = 2131099653;

        public static final int yyxx_comm_loading_white_04 = 2131099654;

        public static final int yyxx_comm_loading_white_05 = 2131099655;

        public static final int yyxx_comm_loading_white_06 = 2131099656;

        public static final int yyxx_comm_loading_white_07 = 2131099657;

        public static final int yyxx_comm_loading_white_08 = 2131099658;

        public static final int yyxx_comm_loading_white_09 = 2131099659;

        public static final int yyxx_comm_loading_white_10 = 2131099660;

        public static final int yyxx_comm_loading_white_11 = 2131099661;

        public static final int yyxx_comm_loading_white_12 = 2131099662;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int yyxx_comm_agreement = 2131165185;

        public static final int yyxx_comm_confirm = 2131165186;

        public static final int yyxx_comm_ctime_format_error = 2131165187;

        public static final int yyxx_comm_disagreement = 2131165188;

        public static final int yyxx_comm_init_fail = 2131165189;

        public static final int yyxx_comm_init_success = 2131165190;

        public static final int yyxx_comm_initing = 2131165191;

        public static final int yyxx_comm_network_error_tip = 2131165192;

        public static final int yyxx_comm_params_error_tip = 2131165193;

        public static final int yyxx_comm_request_permission_tip = 2131165194;

        public static final int yyxx_comm_title_tip = 2131165195;

        private string() {
        }
    }

    public static final class style {
        public static final int yyxx_comm_base_dialog = 2131230721;

        public static final int yyxx_comm_loading_dialog = 2131230722;

        private style() {
        }
    }

    private R() {
    }
}
