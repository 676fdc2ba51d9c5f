package com.veldelin.tv;

public final class R {
	public static final class style {
		public static final int AnimBottom = 0x7f080010;
		public static final int AnimFade = 0x7f08000f;
		public static final int AnimHead = 0x7f080013;
		public static final int AnimTop = 0x7f080011;
		public static final int AnimTop2 = 0x7f080012;
		public static final int Anim_style = 0x7f080014;
		public static final int Anim_style2 = 0x7f080015;
		public static final int Animation_Activity_Style1 = 0x7f08001e;
		public static final int Animation_Activity_Translucent_Style = 0x7f08001f;
		public static final int AppBaseTheme = 0x7f080002;
		public static final int AppTheme = 0x7f080003;
		public static final int AppTheme1 = 0x7f080004;
		public static final int AppTheme2 = 0x7f080005;
		public static final int AppTheme3 = 0x7f080023;
		public static final int Dialog = 0x7f080007;
		public static final int HeadScale = 0x7f080019;
		public static final int MediaController_SeekBar = 0x7f080000;
		public static final int MediaController_Text = 0x7f080001;
		public static final int MyDialog = 0x7f08000b;
		public static final int MyDialogStyle = 0x7f080016;
		public static final int MyDialogStyleBottom = 0x7f080017;
		public static final int MyDialogStyleTop = 0x7f080018;
		public static final int MyProgressBar = 0x7f08001a;
		public static final int Stb_ProgressBar_Large = 0x7f080020;
		public static final int Stb_ProgressBar_Small = 0x7f080021;
		public static final int SwipeBackLayout = 0x7f08001d;
		public static final int Theme_Light_NoTitleBar_NoBackground = 0x7f08001b;
		public static final int Theme_NoTitleAndNOContentOverlay = 0x7f080006;
		public static final int Theme_WXActivity = 0x7f08001c;
		public static final int chat_content_date_style = 0x7f08000d;
		public static final int chat_text_date_style = 0x7f08000c;
		public static final int chat_text_name_style = 0x7f08000e;
		public static final int dialog = 0x7f080009;
		public static final int dot_style = 0x7f080008;
		public static final int my_dialog = 0x7f08000a;
		public static final int dialog_user = 0x7f080022;
		public static final int bottombar_radioButton = 0x7f080025;
		public static final int bottombar_radioGroup = 0x7f080024;
		public static final int layout_full = 0x7f080026;
		public static final int layout_horizontal = 0x7f080028;
		public static final int layout_vertical = 0x7f080029;
		public static final int layout_wrap = 0x7f080027;
	}

	public static final class string {
		public static final int vitamio_library_app_name = 0x7f070000;
		public static final int vitamio_init_decoders = 0x7f070001;
		public static final int permission_group_tools_label = 0x7f070002;
		public static final int permission_group_tools_description = 0x7f070003;
		public static final int permission_receive_messages_label = 0x7f070004;
		public static final int permission_receive_messages_description = 0x7f070005;
		public static final int permission_write_providers_label = 0x7f070006;
		public static final int permission_write_providers_description = 0x7f070007;
		public static final int IT_network = 0x7f070071;
		public static final int Adult_education = 0x7f070073;
		public static final int VideoView_error_button = 0x7f07000b;
		public static final int VideoView_error_text_invalid_progressive_playback = 0x7f070009;
		public static final int VideoView_error_text_unknown = 0x7f07000a;
		public static final int VideoView_error_title = 0x7f070008;
		public static final int mediacontroller_play_pause = 0x7f07000c;
		public static final int create_class = 0x7f07000d;
		public static final int create_class_success = 0x7f07000e;
		public static final int enter_create_class = 0x7f07000f;
		public static final int join_class = 0x7f070010;
		public static final int finifsh_create_class = 0x7f070011;
		public static final int p2refresh_head_load_more = 0x7f070012;
		public static final int p2refresh_end_load_more = 0x7f070013;
		public static final int p2refresh_end_click_load_more = 0x7f070014;
		public static final int p2refresh_release_refresh = 0x7f070015;
		public static final int p2refresh_pull_to_refresh = 0x7f070016;
		public static final int p2refresh_doing_head_refresh = 0x7f070017;
		public static final int p2refresh_doing_end_refresh = 0x7f070018;
		public static final int p2refresh_refresh_lasttime = 0x7f070019;
		public static final int login_username = 0x7f07001f;
		public static final int login_password = 0x7f070020;
		public static final int free_course = 0x7f070024;
		public static final int firstpage = 0x7f070025;
		public static final int studycenter = 0x7f070026;
		public static final int search = 0x7f070027;
		public static final int exit = 0x7f070028;
		public static final int denglu = 0x7f070029;
		public static final int shoucangjia = 0x7f07002a;
		public static final int dingzhi = 0x7f07002b;
		public static final int zixuan = 0x7f07002c;
		public static final int xuexijilu = 0x7f07002d;
		public static final int qingli = 0x7f07002e;
		public static final int yijian = 0x7f07002f;
		public static final int guanyu = 0x7f070030;
		public static final int xinshou = 0x7f070031;
		public static final int zhaokecheng = 0x7f070032;
		public static final int shoucang = 0x7f070033;
		public static final int weixue = 0x7f070035;
		public static final int yixue = 0x7f070036;
		public static final int fankui = 0x7f070037;
		public static final int qingfankui = 0x7f070038;
		public static final int qingfankuiqq = 0x7f070039;
		public static final int tijiao = 0x7f07003a;
		public static final int tijiaotishi = 0x7f07003b;
		public static final int jieshao = 0x7f07003c;
		public static final int bofang = 0x7f070041;
		public static final int shouc = 0x7f070042;
		public static final int xiazai = 0x7f070048;
		public static final int exercises = 0x7f070044;
		public static final int answercard = 0x7f070045;
		public static final int qingkong = 0x7f070046;
		public static final int delete = 0x7f070047;
		public static final int quanbu = 0x7f070034;
		public static final int download = 0x7f070043;
		public static final int quxiao = 0x7f07004a;
		public static final int quedingxiazai = 0x7f070049;
		public static final int bianji = 0x7f07004b;
		public static final int shaixuan = 0x7f07004c;
		public static final int tuichu = 0x7f07004d;
		public static final int rizhi = 0x7f07004e;
		public static final int collection_size_full = 0x7f07004f;
		public static final int all_return = 0x7f070023;
		public static final int load_more_isnull = 0x7f070050;
		public static final int network_not_connected = 0x7f070051;
		public static final int search_result_null = 0x7f070052;
		public static final int xml_parser_failed = 0x7f070053;
		public static final int io_exception_error = 0x7f070054;
		public static final int http_status_code_error = 0x7f070055;
		public static final int http_exception_error = 0x7f070056;
		public static final int socket_exception_error = 0x7f070057;
		public static final int app_run_code_error = 0x7f070058;
		public static final int app_error = 0x7f070059;
		public static final int app_error_message = 0x7f07005a;
		public static final int submit_report = 0x7f07005b;
		public static final int sure = 0x7f07005c;
		public static final int cancle = 0x7f07005d;
		public static final int tuijiankc = 0x7f07005e;
		public static final int mianfeikc = 0x7f07005f;
		public static final int gzuokc = 0x7f070060;
		public static final int xuexikc = 0x7f070061;
		public static final int shuokc = 0x7f070062;
		public static final int recommentserach = 0x7f070066;
		public static final int recomment = 0x7f070065;
		public static final int classnotice = 0x7f070064;
		public static final int classinfo = 0x7f070063;
		public static final int personalinfo = 0x7f070067;
		public static final int scan_text = 0x7f070068;
		public static final int pay_result_tip = 0x7f070069;
		public static final int pay_result_callback_msg = 0x7f07006a;
		public static final int loading = 0x7f07006b;
		public static final int loading_error = 0x7f07006c;
		public static final int qualification = 0x7f07006d;
		public static final int pubmed = 0x7f07006e;
		public static final int civil_servants = 0x7f07006f;
		public static final int elementary_education = 0x7f070070;
		public static final int language_test = 0x7f070072;
		public static final int leisure_home = 0x7f070077;
		public static final int entertainmen = 0x7f070076;
		public static final int university_discipline = 0x7f070075;
		public static final int workplace = 0x7f070074;
		public static final int culture = 0x7f070078;
		public static final int training_organization = 0x7f070079;
		public static final int have_seen = 0x7f07007b;
		public static final int study_time = 0x7f07007c;
		public static final int collect_course_number = 0x7f07007d;
		public static final int find_course_number = 0x7f07007e;
		public static final int free = 0x7f070080;
		public static final int study_situation = 0x7f07007f;
		public static final int class_hour_name = 0x7f07007a;
		public static final int class_number = 0x7f070081;
		public static final int page_number = 0x7f070083;
		public static final int study_number = 0x7f070082;
		public static final int class_hour_number = 0x7f070084;
		public static final int have_learned_number = 0x7f070085;
		public static final int re_press_exit = 0x7f070086;
		public static final int network_error = 0x7f070087;
		public static final int newest_version = 0x7f070088;
		public static final int has_version = 0x7f070089;
		public static final int authorization_tip = 0x7f07008a;
		public static final int image_desc = 0x7f07001a;
		public static final int hello = 0x7f07001b;
		public static final int app_name = 0x7f07001c;
		public static final int hello_world = 0x7f07001d;
		public static final int menu_settings = 0x7f07001e;
		public static final int search_pulldown = 0x7f070022;
		public static final int register_email = 0x7f070021;
		public static final int kechengxiangqing = 0x7f07003d;
		public static final int kejianziliao = 0x7f07003e;
		public static final int kechengmiaoshu = 0x7f07003f;
		public static final int tongxuepinglun = 0x7f070040;
	}

	public static final class styleable {
		public static final int[] GridViewExt = { 0x7f010006 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.veldelin.tv.R.attr#ColumnCount}
		 * attribute's value can be found in the {@link #GridViewExt} array.
		 */
		public static final int GridViewExt_ColumnCount = 0;
		public static final int SwipeBackLayout_edge_flag = 1;
		public static final int SwipeBackLayout_edge_size = 0;
		public static final int[] SwipeBackLayout = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.veldelin.tv.R.attr#shadow_bottom}
		 * attribute's value can be found in the {@link #SwipeBackLayout} array.
		 */
		public static final int SwipeBackLayout_shadow_bottom = 4;
		public static final int SwipeBackLayout_shadow_left = 2;
		public static final int SwipeBackLayout_shadow_right = 3;
	}

}
