package com.qualerex.NetseeingMeeting;

public final class R {
    public static final class array {
        public static final int bundled_in_assets=0x7f060004;
        public static final int bundled_in_lib=0x7f060003;
        public static final int bundled_libs=0x7f060001;
        public static final int qt_libs=0x7f060002;
        public static final int qt_sources=0x7f060000;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int can_recharge=0x7f050002;
        public static final int can_register=0x7f050003;
        public static final int can_update=0x7f050001;
        public static final int can_wxshare=0x7f050004;
        public static final int has_homepage=0x7f050007;
        public static final int has_hotline=0x7f050008;
        public static final int is_daili=0x7f050000;
        public static final int show_charge=0x7f050009;
        public static final int show_company_info=0x7f050006;
        public static final int show_propagrada=0x7f050005;
    }
    public static final class drawable {
        public static final int btn_check_off_holo_light=0x7f020000;
        public static final int btn_check_on_holo_light=0x7f020001;
        public static final int file_icon_asp=0x7f020002;
        public static final int file_icon_audio=0x7f020003;
        public static final int file_icon_chm=0x7f020004;
        public static final int file_icon_contact=0x7f020005;
        public static final int file_icon_dox=0x7f020006;
        public static final int file_icon_folder=0x7f020007;
        public static final int file_icon_gzip=0x7f020008;
        public static final int file_icon_html=0x7f020009;
        public static final int file_icon_inf=0x7f02000a;
        public static final int file_icon_ini=0x7f02000b;
        public static final int file_icon_jar=0x7f02000c;
        public static final int file_icon_js=0x7f02000d;
        public static final int file_icon_log=0x7f02000e;
        public static final int file_icon_pdf=0x7f02000f;
        public static final int file_icon_picture=0x7f020010;
        public static final int file_icon_ppt=0x7f020011;
        public static final int file_icon_rar=0x7f020012;
        public static final int file_icon_sys=0x7f020013;
        public static final int file_icon_txt=0x7f020014;
        public static final int file_icon_unknown=0x7f020015;
        public static final int file_icon_video=0x7f020016;
        public static final int file_icon_vsd=0x7f020017;
        public static final int file_icon_xls=0x7f020018;
        public static final int file_icon_xml=0x7f020019;
        public static final int file_icon_zip=0x7f02001a;
        public static final int ic_launcher=0x7f02001b;
    }
    public static final class id {
        public static final int cancel=0x7f070005;
        public static final int delete=0x7f070003;
        public static final int file_checkbox=0x7f07000c;
        public static final int file_count=0x7f070009;
        public static final int file_image=0x7f070006;
        public static final int file_info_layout=0x7f070007;
        public static final int file_list=0x7f070001;
        public static final int file_name=0x7f070008;
        public static final int file_size=0x7f07000b;
        public static final int modified_time=0x7f07000a;
        public static final int open=0x7f070002;
        public static final int select=0x7f070004;
        public static final int up_level=0x7f070000;
    }
    public static final class layout {
        public static final int file_pick_layout=0x7f030000;
        public static final int file_view_item=0x7f030001;
        public static final int splash=0x7f030002;
    }
    public static final class string {
        public static final int IDS_TUNNELPARAM_CFG=0x7f040007;
        public static final int RES_IDS_BK_WEBSVRS=0x7f040006;
        public static final int RES_IDS_COMPANYDOMAIN=0x7f040004;
        public static final int RES_IDS_COMPANYNAME=0x7f040002;
        public static final int RES_IDS_OEMNAME=0x7f040005;
        public static final int RES_IDS_PRODUCTNAME_NETMT=0x7f040001;
        public static final int RES_IDS_PRODUCTNAME_PSTNMT=0x7f040003;
        public static final int app_name=0x7f04001a;
        public static final int app_url=0x7f04000b;
        public static final int application_name=0x7f040000;
        public static final int back=0x7f040010;
        public static final int cancel=0x7f040011;
        public static final int default_homepage=0x7f040009;
        public static final int default_hotline=0x7f04000a;
        public static final int delete=0x7f04000e;
        public static final int dialog_select_type=0x7f040012;
        public static final int dialog_type_audio=0x7f040014;
        public static final int dialog_type_image=0x7f040016;
        public static final int dialog_type_text=0x7f040013;
        public static final int dialog_type_video=0x7f040015;
        public static final int fatal_error_msg=0x7f04001d;
        public static final int login_fali=0x7f040017;
        public static final int ministro_needed_msg=0x7f04001c;
        public static final int ministro_not_found_msg=0x7f04001b;
        public static final int net_unavaliable=0x7f040018;
        public static final int oemkey=0x7f040008;
        public static final int open=0x7f04000f;
        public static final int start_fali=0x7f040019;
        public static final int up_level=0x7f04000c;
        public static final int upload=0x7f04000d;
    }
}
