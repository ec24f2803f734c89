package com.cynora.library;

public final class R {

    public static final class anim {
        public static final int down_out = 2130771996;
        public static final int fade_in = 2130771997;
        public static final int fade_out = 2130771998;
        public static final int up_in = 2130772013;

        private anim() {
        }
    }

    public static final class color {
        public static final int bar_grey = 2131099686;
        public static final int bar_grey_90 = 2131099687;
        public static final int black = 2131099689;
        public static final int black_3 = 2131099690;
        public static final int blue = 2131099691;
        public static final int content_grey = 2131099747;
        public static final int deep_gray = 2131099760;
        public static final int divider_color = 2131099805;
        public static final int green = 2131099815;
        public static final int green_70 = 2131099816;
        public static final int grey = 2131099817;
        public static final int image_overlay = 2131099821;
        public static final int image_overlay2 = 2131099822;
        public static final int orage = 2131100351;
        public static final int red = 2131100390;
        public static final int white = 2131100446;
        public static final int white_70 = 2131100447;
        public static final int white_text_selector = 2131100448;
        public static final int yellow = 2131100449;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bar_height = 2131165266;
        public static final int big_image_size = 2131165267;
        public static final int btn_height = 2131165268;
        public static final int btn_radius = 2131165269;
        public static final int margin_layout = 2131165640;
        public static final int margin_text = 2131165641;
        public static final int middle_text_size = 2131165679;
        public static final int min_button_width = 2131165680;
        public static final int mini_text_size = 2131165681;
        public static final int small_text_size = 2131165893;
        public static final int status_bar_height = 2131165894;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int btn_round_green_disable = 2131230853;
        public static final int btn_round_green_enable = 2131230854;
        public static final int btn_round_green_selector = 2131230855;
        public static final int check_green = 2131230857;
        public static final int checkbox_checktor = 2131230858;
        public static final int checkbox_selector = 2131230859;
        public static final int color_test = 2131230860;
        public static final int image_placeholder = 2131230969;
        public static final int item_divider = 2131231017;
        public static final int radio_button = 2131231139;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bar_layout = 2131361886;
        public static final int camera = 2131361953;
        public static final int check = 2131361982;
        public static final int checkbox_select = 2131361984;
        public static final int cropImageView = 2131362017;
        public static final int done_text = 2131362048;
        public static final int first_image = 2131362092;
        public static final int folder_layout = 2131362107;
        public static final int folder_list = 2131362108;
        public static final int folder_name = 2131362109;
        public static final int folder_select = 2131362110;
        public static final int frame_bottom = 2131362114;
        public static final int frame_left = 2131362115;
        public static final int frame_right = 2131362116;
        public static final int frame_top = 2131362117;
        public static final int image_num = 2131362151;
        public static final int image_select = 2131362152;
        public static final int is_selected = 2131362172;
        public static final int main_view = 2131362265;
        public static final int messageText = 2131362294;
        public static final int negativeLayout = 2131362341;
        public static final int p_icon = 2131362366;
        public static final int p_layout = 2131362367;
        public static final int p_text = 2131362368;
        public static final int picture = 2131362385;
        public static final int preview_image_select = 2131362393;
        public static final int preview_layout = 2131362394;
        public static final int preview_pager = 2131362395;
        public static final int preview_text = 2131362397;
        public static final int select_bar_layout = 2131362469;
        public static final int toolbar = 2131362567;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_image_crop = 2131558429;
        public static final int activity_image_preview = 2131558430;
        public static final int activity_imageselector = 2131558431;
        public static final int alert_dialog_layout = 2131558432;
        public static final int fragment_image_preview = 2131558476;
        public static final int item_camera = 2131558483;
        public static final int item_folder = 2131558484;
        public static final int item_picture = 2131558485;
        public static final int window_folder = 2131558625;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_arrow = 2131755008;
        public static final int ic_back = 2131755009;
        public static final int ic_camera = 2131755010;
        public static final int ic_check = 2131755011;
        public static final int ic_checked = 2131755012;
        public static final int ic_placeholder = 2131755017;
        public static final int ic_radio_button = 2131755018;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int all_image = 2131951665;
        public static final int app_name = 2131951673;
        public static final int choose = 2131951705;
        public static final int done = 2131951764;
        public static final int done_num = 2131951765;
        public static final int message_max_num = 2131951862;
        public static final int num_postfix = 2131951955;
        public static final int picture = 2131952103;
        public static final int preview = 2131952118;
        public static final int preview_num = 2131952119;
        public static final int preview_picture = 2131952120;
        public static final int save_ing = 2131952144;
        public static final int take_picture = 2131952200;
        public static final int use = 2131952232;

        private string() {
        }
    }

    public static final class style {
        public static final int AlertDialogStyle = 2132017155;
        public static final int AlphaDark = 2132017156;
        public static final int MyToolbar = 2132017466;
        public static final int ToolBarTitle = 2132017897;
        public static final int WindowStyle = 2132018272;
        public static final int positive = 2132018277;

        private style() {
        }
    }

    public static final class xml {
        public static final int file_paths = 2132148227;

        private xml() {
        }
    }

    private R() {
    }
}
