package ja.burhanrashid52.photoeditor;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int photo_editor_emoji = 2130903044;

        private array() {
        }
    }

    public static final class attr {
        public static final int photo_src = 2130969440;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int default_bg_1 = 2131230883;
        public static final int ic_remove = 2131230957;
        public static final int rounded_border_select_tv = 2131231140;
        public static final int rounded_border_tv = 2131231141;
        public static final int sticker_rotate = 2131231170;
        public static final int text_space_white = 2131231173;

        private drawable() {
        }
    }

    public static final class id {
        public static final int frmBorder = 2131362118;
        public static final int imgPhotoEditorImage = 2131362155;
        public static final int tvPhotoEditorText = 2131362587;

        private id() {
        }
    }

    public static final class layout {
        public static final int view_photo_editor_image = 2131558623;
        public static final int view_photo_editor_text = 2131558624;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951673;
        public static final int hint = 2131951804;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] PhotoEditorView = {2130969440};
        public static final int PhotoEditorView_photo_src = 0;

        private styleable() {
        }
    }
}
