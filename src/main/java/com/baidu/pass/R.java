package com.baidu.pass;

public final class R {
    private R() {
    }

    public static final class color {

        public static final int pass_base_ui_dialog_bg_color = 2131034250;
        public static final int pass_base_ui_dialog_bg_dark_color = 2131034251;
        public static final int pass_base_ui_dialog_content_text_color = 2131034252;
        public static final int pass_base_ui_dialog_content_text_dark_color = 2131034253;
        public static final int pass_base_ui_dialog_negative_btn_text_color = 2131034254;
        public static final int pass_base_ui_dialog_negative_btn_text_dark_color = 2131034255;
        public static final int pass_base_ui_dialog_positive_btn_text_color = 2131034256;
        public static final int pass_base_ui_dialog_positive_btn_text_dark_color = 2131034257;
        public static final int pass_base_ui_dialog_split_line_color = 2131034258;
        public static final int pass_base_ui_dialog_split_line_dark_color = 2131034259;
        public static final int pass_base_ui_dialog_title_dark_text_color = 2131034260;
        public static final int pass_base_ui_dialog_title_text_color = 2131034261;

        private color() {
        }
    }

    public static final class drawable {
        public static final int pass_base_ui_common_dialog_bg = 2131165475;
        public static final int pass_base_ui_common_dialog_dark_bg = 2131165476;

        private drawable() {
        }
    }

    public static final class id {

        public static final int negative_btn = 2131231076;
        public static final int pass_base_ui_dialog_content = 2131231103;
        public static final int pass_base_ui_dialog_horizontal_split_line = 2131231104;
        public static final int pass_base_ui_dialog_root_view = 2131231105;
        public static final int pass_base_ui_dialog_title = 2131231106;
        public static final int pass_base_ui_dialog_vertical_split_line = 2131231107;
        public static final int pass_base_ui_first_btn_layout = 2131231108;
        public static final int positive_btn = 2131231136;

        private id() {
        }
    }

    public static final class layout {
        public static final int pass_sdk_base_ui_common_dialog = 2131427520;

        private layout() {
        }
    }

    public static final class style {
        public static final int pass_base_ui_common_dialog_style = 2131689995;

        private style() {
        }
    }
}
