package com.zenletec.bfdxm;

public final class R {
    public static final class attr {
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int fadeDegree=0x7f01000b;
        public static final int fadeEnabled=0x7f01000a;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int shadowDrawable=0x7f010008;
        public static final int shadowWidth=0x7f010009;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
        public static final int mode=0x7f010000;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
    }
    public static final class color {
        public static final int date_red=0x7f060006;
        public static final int menu_desc=0x7f060005;
        public static final int semiblack=0x7f060001;
        public static final int textbg=0x7f060002;
        public static final int title=0x7f060004;
        public static final int titlebg=0x7f060003;
        public static final int white=0x7f060000;
        public static final int widgetbg=0x7f060007;
        public static final int widgetbg_age=0x7f060009;
        public static final int widgetbg_date=0x7f060008;
        public static final int widgetbg_list=0x7f06000a;
        public static final int widgetbg_main=0x7f06000b;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int behind_offset=0x7f070003;
        public static final int shadow_width=0x7f070002;
        public static final int widget_block_size=0x7f070004;
    }
    public static final class drawable {
        public static final int action_add=0x7f020000;
        public static final int action_cancel=0x7f020001;
        public static final int action_ok=0x7f020002;
        public static final int daylistbg=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int mainbg=0x7f020005;
        public static final int menu_apps=0x7f020006;
        public static final int menu_changebg=0x7f020007;
        public static final int menu_download=0x7f020008;
        public static final int menu_login=0x7f020009;
        public static final int menu_mylist=0x7f02000a;
        public static final int menu_share=0x7f02000b;
        public static final int menu_switch=0x7f02000c;
        public static final int menu_upload=0x7f02000d;
        public static final int rep_daylistbg=0x7f02000e;
        public static final int rep_mainbg=0x7f02000f;
        public static final int shadow=0x7f020010;
        public static final int widget_refresh=0x7f020011;
    }
    public static final class id {
        public static final int action_add=0x7f050030;
        public static final int action_cancel=0x7f05002e;
        public static final int action_ok=0x7f05002f;
        public static final int ad_layout=0x7f05000b;
        public static final int btn_commit=0x7f050010;
        public static final int btn_date=0x7f050012;
        public static final int btn_month=0x7f050013;
        public static final int btn_year=0x7f050014;
        public static final int check_choice=0x7f05000d;
        public static final int choose=0x7f050017;
        public static final int choose_list=0x7f050007;
        public static final int date_list=0x7f05001d;
        public static final int day_list=0x7f05000c;
        public static final int edit_password=0x7f05000f;
        public static final int edit_title=0x7f050006;
        public static final int edit_username=0x7f05000e;
        public static final int fullscreen=0x7f050003;
        public static final int head_board=0x7f05000a;
        public static final int image_back=0x7f050020;
        public static final int img_refresh=0x7f050028;
        public static final int layout_mask=0x7f050021;
        public static final int left=0x7f050000;
        public static final int main_root=0x7f050009;
        public static final int margin=0x7f050002;
        public static final int mark_color=0x7f050008;
        public static final int menu_desc=0x7f05001b;
        public static final int menu_icon=0x7f050019;
        public static final int menu_list=0x7f050026;
        public static final int menu_title=0x7f05001a;
        public static final int none=0x7f050004;
        public static final int right=0x7f050001;
        public static final int selected_view=0x7f050005;
        public static final int slidingmenumain=0x7f05001c;
        public static final int tv_age=0x7f05002a;
        public static final int tv_birthday=0x7f050011;
        public static final int tv_date=0x7f050029;
        public static final int tv_day=0x7f050023;
        public static final int tv_head=0x7f050015;
        public static final int tv_life=0x7f050022;
        public static final int tv_list=0x7f05002d;
        public static final int tv_main=0x7f05002c;
        public static final int tv_main_text=0x7f05002b;
        public static final int tv_month=0x7f050025;
        public static final int tv_start=0x7f05001e;
        public static final int tv_start_menu=0x7f05001f;
        public static final int tv_title=0x7f050016;
        public static final int tv_week=0x7f050024;
        public static final int value=0x7f050018;
        public static final int widget_layout=0x7f050027;
    }
    public static final class layout {
        public static final int activity_edit=0x7f030000;
        public static final int activity_main=0x7f030001;
        public static final int activity_user=0x7f030002;
        public static final int item_day=0x7f030003;
        public static final int item_edit=0x7f030004;
        public static final int item_menu=0x7f030005;
        public static final int slidingmenumain=0x7f030006;
        public static final int view_daylist=0x7f030007;
        public static final int view_headboard=0x7f030008;
        public static final int view_slidingmenu=0x7f030009;
        public static final int widget_main=0x7f03000a;
    }
    public static final class menu {
        public static final int edit=0x7f0a0000;
        public static final int main=0x7f0a0001;
        public static final int user=0x7f0a0002;
    }
    public static final class string {
        public static final int add_title_hint=0x7f080003;
        public static final int app_name=0x7f080000;
        public static final int check_choice=0x7f080008;
        public static final int headword=0x7f080001;
        public static final int mark_color=0x7f080004;
        public static final int start_hint=0x7f080005;
        public static final int start_hint_menu=0x7f080006;
        public static final int title_activity_add=0x7f080002;
        public static final int title_activity_user=0x7f080007;
        public static final int vesion_info=0x7f080009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
        public static final int WidgetBox=0x7f090002;
    }
    public static final class styleable {
        public static final int[] SlidingMenu = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
    };
    public static final class xml {
        public static final int widget_provider=0x7f040000;
    }
}
