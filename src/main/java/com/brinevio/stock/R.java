package com.brinevio.stock;

public final class R {
    public static final class color {
        public static final int colorAccent = 0x7f0d0020;
        public static final int colorPrimary = 0x7f0d0022;
        public static final int colorPrimaryDark = 0x7f0d0023;
        public static final int color_group_default = 0x7f0d0024;
        public static final int color_keylinetype_selector = 0x7f0d00b8;
    }
    public static final class drawable {
        public static final int progress_small = 0x7f02018d;
        public static final int selector_button = 0x7f0201ba;
        public static final int selector_group = 0x7f0201bd;
        public static final int shape_border_gray = 0x7f0201ca;
        public static final int shape_border_lightgray = 0x7f0201cb;
        public static final int shape_group_default = 0x7f0201cc;
        public static final int shape_group_select = 0x7f0201cd;
    }
    public static final class id {
        public static final int avagelinear = 0x7f0e031d;
        public static final int back_button = 0x7f0e0342;
        public static final int barchart = 0x7f0e035a;
        public static final int basicInfoLayout = 0x7f0e0330;
        public static final int bfq_btn = 0x7f0e0329;
        public static final int day_radio = 0x7f0e0228;
        public static final int fenshi_radio = 0x7f0e0227;
        public static final int fenshilinear = 0x7f0e0355;
        public static final int fenshitv = 0x7f0e0356;
        public static final int focuschart = 0x7f0e035b;
        public static final int focusview = 0x7f0e0325;
        public static final int fq_group = 0x7f0e0327;
        public static final int hfq_btn = 0x7f0e032a;
        public static final int junxiantv = 0x7f0e0357;
        public static final int kdj_btn = 0x7f0e032e;
        public static final int keyline_enddate_tv = 0x7f0e0321;
        public static final int keyline_m10_tv = 0x7f0e031f;
        public static final int keyline_m20_tv = 0x7f0e0320;
        public static final int keyline_m5_tv = 0x7f0e031e;
        public static final int keyline_view = 0x7f0e0333;
        public static final int klinechart = 0x7f0e0323;
        public static final int label1 = 0x7f0e01c5;
        public static final int label2 = 0x7f0e01c6;
        public static final int label3 = 0x7f0e01c7;
        public static final int landkeylinelayout = 0x7f0e0322;
        public static final int load_tv = 0x7f0e034c;
        public static final int macd_btn = 0x7f0e032d;
        public static final int minute_view = 0x7f0e0332;
        public static final int minutechart = 0x7f0e0359;
        public static final int month_radio = 0x7f0e022a;
        public static final int pankoulinear = 0x7f0e035c;
        public static final int portminuteview = 0x7f0e035d;
        public static final int progressview = 0x7f0e034d;
        public static final int qfq_btn = 0x7f0e0328;
        public static final int rsi_btn = 0x7f0e032f;
        public static final int select_item_lienar = 0x7f0e0326;
        public static final int shijiantv = 0x7f0e0358;
        public static final int switchradiogroup = 0x7f0e0331;
        public static final int tech_group = 0x7f0e032b;
        public static final int techchart = 0x7f0e0324;
        public static final int top_amplitude_tv = 0x7f0e0341;
        public static final int top_heigh_tv = 0x7f0e033d;
        public static final int top_low_tv = 0x7f0e033f;
        public static final int top_open_tv = 0x7f0e033c;
        public static final int top_price_addp_tv = 0x7f0e033b;
        public static final int top_price_addvalue_tv = 0x7f0e033a;
        public static final int top_price_tv = 0x7f0e0339;
        public static final int top_price_view = 0x7f0e0338;
        public static final int top_pricelinear = 0x7f0e0336;
        public static final int top_status_tv = 0x7f0e0337;
        public static final int top_stockcode_tv = 0x7f0e0335;
        public static final int top_stockname_tv = 0x7f0e0334;
        public static final int top_turnover_tv = 0x7f0e0340;
        public static final int top_vol_tv = 0x7f0e033e;
        public static final int vol_btn = 0x7f0e032c;
        public static final int week_radio = 0x7f0e0229;
    }
    public static final class layout {
        public static final int bug_sell_item = 0x7f04005c;
        public static final int group_layout = 0x7f04007d;
        public static final int keyline_land = 0x7f0400b7;
        public static final int keyline_port = 0x7f0400b8;
        public static final int keyline_types_view = 0x7f0400b9;
        public static final int land_stockview = 0x7f0400ba;
        public static final int land_top_layout = 0x7f0400bb;
        public static final int layout_loading = 0x7f0400c1;
        public static final int minute_land = 0x7f0400c6;
        public static final int minute_port = 0x7f0400c7;
        public static final int port_stockview = 0x7f0400fe;
    }
    public static final class mipmap {
        public static final int icon_back = 0x7f030001;
    }
    public static final class string {
        public static final int app_name = 0x7f080052;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a000c;
        public static final int AppTheme = 0x7f0a0024;
    }
}
