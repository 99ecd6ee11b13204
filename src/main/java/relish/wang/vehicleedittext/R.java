package relish.wang.vehicleedittext;

public final class R {
    private R() {
    }

    /**
     * Each field is a string resource id, so every value must stay distinct from the others in this
     * class.
     */
    public static final class string {
        /**
         * These are compile-time constants, so classes compiled against them copy the numbers in;
         * changing a value here does not reach callers until they are recompiled.
         */
        public static final int app_name = 2131623981;
        /**
         * The abc_ ids run consecutively from 2131623936 to 2131623974, one higher per field in
         * listing order.
         */
        public static final int abc_action_bar_home_description = 2131623936;
        public static final int abc_action_bar_up_description = 2131623937;
        public static final int abc_action_menu_overflow_description = 2131623938;
        public static final int abc_action_mode_done = 2131623939;
        public static final int abc_activity_chooser_view_see_all = 2131623940;
        public static final int abc_activitychooserview_choose_application = 2131623941;
        public static final int abc_capital_off = 2131623942;
        public static final int abc_capital_on = 2131623943;
        public static final int abc_font_family_body_1_material = 2131623944;
        public static final int abc_font_family_body_2_material = 2131623945;
        public static final int abc_font_family_button_material = 2131623946;
        public static final int abc_font_family_caption_material = 2131623947;
        public static final int abc_font_family_display_1_material = 2131623948;
        public static final int abc_font_family_display_2_material = 2131623949;
        public static final int abc_font_family_display_3_material = 2131623950;
        public static final int abc_font_family_display_4_material = 2131623951;
        public static final int abc_font_family_headline_material = 2131623952;
        public static final int abc_font_family_menu_material = 2131623953;
        public static final int abc_font_family_subhead_material = 2131623954;
        public static final int abc_font_family_title_material = 2131623955;
        public static final int abc_menu_alt_shortcut_label = 2131623956;
        public static final int abc_menu_ctrl_shortcut_label = 2131623957;
        public static final int abc_menu_delete_shortcut_label = 2131623958;
        public static final int abc_menu_enter_shortcut_label = 2131623959;
        public static final int abc_menu_function_shortcut_label = 2131623960;
        public static final int abc_menu_meta_shortcut_label = 2131623961;
        public static final int abc_menu_shift_shortcut_label = 2131623962;
        public static final int abc_menu_space_shortcut_label = 2131623963;
        public static final int abc_menu_sym_shortcut_label = 2131623964;
        public static final int abc_prepend_shortcut_label = 2131623965;
        public static final int abc_search_hint = 2131623966;
        public static final int abc_searchview_description_clear = 2131623967;
        public static final int abc_searchview_description_query = 2131623968;
        public static final int abc_searchview_description_search = 2131623969;
        public static final int abc_searchview_description_submit = 2131623970;
        public static final int abc_searchview_description_voice = 2131623971;
        public static final int abc_shareactionprovider_share_with = 2131623972;
        public static final int abc_shareactionprovider_share_with_application = 2131623973;
        public static final int abc_toolbar_collapse_description = 2131623974;
        /**
         * These two ids lie well past the abc_ run, so the ids are not contiguous across the class.
         */
        public static final int search_menu_title = 2131624188;
        public static final int status_bar_notification_info_overflow = 2131624193;

        /**
         * Private, so the class is never instantiated and only holds constants.
         */
        private string() {
        }
    }

    public static final class xml {
        private xml() {
        }

        /**
         * Blank finals, so each must be assigned exactly once in the static block.
         */
        public static final int keyboard_car_number_letters;
        public static final int keyboard_car_number_provinces;

        // Assigned in a static block so the ids are not inlined as compile-time constants
        static {
            keyboard_car_number_letters = 2131820544;
            keyboard_car_number_provinces = 2131820545;
        }
    }
}
