package com.mirodex.svg2bmp;

public final class R {

    public static final class color {
        public static final int black = 2131099689;
        public static final int purple_200 = 2131100387;
        public static final int purple_500 = 2131100388;
        public static final int purple_700 = 2131100389;
        public static final int teal_200 = 2131100429;
        public static final int teal_700 = 2131100430;
        public static final int white = 2131100446;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230937;
        public static final int ic_launcher_foreground = 2131230938;

        private drawable() {
        }
    }

    public static final class font {
        public static final int bebas_neue_regular = 2131296256;
        public static final int cabin_bold = 2131296257;
        public static final int cabin_cariablecont_wdth_wght = 2131296258;
        public static final int cabin_regular = 2131296259;
        public static final int fredoka_one_regular = 2131296262;
        public static final int noto_sans_tc_regular = 2131296270;
        public static final int taipei_sans_tc_beta_regular = 2131296271;
        public static final int zcool_qing_ke_huang_you_regular = 2131296272;

        private font() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755014;
        public static final int ic_launcher_round = 2131755016;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131951673;
        public static final int week_day_friday = 2131952247;
        public static final int week_day_friday_abbrev = 2131952248;
        public static final int week_day_monday = 2131952249;
        public static final int week_day_monday_abbrev = 2131952250;
        public static final int week_day_saturday = 2131952251;
        public static final int week_day_saturday_abbrev = 2131952252;
        public static final int week_day_sunday = 2131952253;
        public static final int week_day_sunday_abbrev = 2131952254;
        public static final int week_day_thursday = 2131952255;
        public static final int week_day_thursday_abbrev = 2131952256;
        public static final int week_day_tuesday = 2131952257;
        public static final int week_day_tuesday_abbrev = 2131952258;
        public static final int week_day_wednesday = 2131952259;
        public static final int week_day_wednesday_abbrev = 2131952260;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_NtxSvg = 2132017784;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132148224;
        public static final int data_extraction_rules = 2132148226;

        private xml() {
        }
    }

    private R() {
    }
}
