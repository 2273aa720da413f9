package com.norlabex.cat.fcd.player;

public final class R {

    private R() {}

    public static final class array {
        public static int connection_states = 2130903040;

        private array() {}
    }

    public static final class attr {
        public static int hlv_divider = 2130969298;
        public static int hlv_dividerWidth = 2130969299;
        public static int hlv_footerDividersEnabled = 2130969300;
        public static int hlv_headerDividersEnabled = 2130969301;
        public static int hlv_measureWithChild = 2130969302;

        private attr() {}
    }

    public static final class bool {
        public static int isTablet = 2131034114;

        private bool() {}
    }

    public static final class color {
        public static int add_text_color = 2131099675;
        public static int black = 2131099682;
        public static int colorAccent = 2131099697;
        public static int colorPrimary = 2131099698;
        public static int colorPrimaryDark = 2131099699;
        public static int color_connected = 2131099700;
        public static int color_red = 2131099701;
        public static int color_state = 2131099702;
        public static int dark_grey = 2131099703;
        public static int dark_red = 2131099704;
        public static int epg_background = 2131099747;
        public static int epg_channel_layout_background = 2131099748;
        public static int epg_event_layout_background = 2131099749;
        public static int epg_event_layout_background_channel = 2131099750;
        public static int epg_event_layout_background_current = 2131099751;
        public static int epg_event_layout_background_no_data = 2131099752;
        public static int epg_event_layout_selected = 2131099753;
        public static int epg_event_layout_text = 2131099754;
        public static int epg_time_bar = 2131099755;
        public static int epg_time_bar_background = 2131099756;
        public static int epg_transparent = 2131099757;
        public static int green = 2131099770;
        public static int grey = 2131099771;
        public static int lb_grey = 2131099795;
        public static int menuChannel = 2131100597;
        public static int menu_select_color = 2131100598;
        public static int orange = 2131100657;
        public static int radial_bg_end = 2131100666;
        public static int radial_bg_start = 2131100667;
        public static int selected_color = 2131100674;
        public static int service_list_bg = 2131100675;
        public static int transparent = 2131100684;
        public static int vpn_center_bg = 2131100685;
        public static int vpn_end_bg = 2131100686;
        public static int vpn_start_bg = 2131100687;
        public static int white = 2131100688;
        public static int white_opacity_seventy = 2131100689;
        public static int white_opacity_twenty = 2131100690;

        private color() {}
    }

    public static final class dimen {
        public static int _1sdp = 2131165294;
        public static int _20sdp = 2131165305;
        public static int _25sdp = 2131165360;
        public static int _2sdp = 2131165405;
        public static int _35sdp = 2131165471;
        public static int _3sdp = 2131165516;
        public static int _3ssp = 2131165517;
        public static int size_12sp = 2131167145;
        public static int size_15sp = 2131167146;
        public static int size_25sp = 2131167147;

        private dimen() {}
    }

    public static final class drawable {
        public static int apps_icon = 2131230840;
        public static int back_img = 2131230843;
        public static int banner = 2131230844;
        public static int bg_btn_round = 2131230845;
        public static int bg_email_btn = 2131230846;
        public static int bg_recycler = 2131230847;
        public static int black_background = 2131230848;
        public static int btn_cancel = 2131230849;
        public static int btn_connect = 2131230854;
        public static int btn_ok = 2131230855;
        public static int btn_play_bg = 2131230856;
        public static int btn_play_red = 2131230857;
        public static int btn_play_white = 2131230858;
        public static int circle = 2131230863;
        public static int circle_bg = 2131230864;
        public static int color_cursor_white = 2131230865;
        public static int custom_percentage_round_corner_progressbar = 2131230866;
        public static int dialog_bg = 2131230872;
        public static int drop_shadow = 2131230873;
        public static int extra = 2131230969;
        public static int fcdcloudicon = 2131230970;
        public static int fcdsimpleaccount = 2131230971;
        public static int fcdsimplecatchup = 2131230972;
        public static int fcdsimpleeditzipcode = 2131230973;
        public static int fcdsimplelayout = 2131230974;
        public static int fcdsimplelivervselectview = 2131230975;
        public static int fcdsimplemultiscreen = 2131230976;
        public static int fcdsimpleoptions = 2131230977;
        public static int fcdsimpleparentalcontrol = 2131230978;
        public static int fcdsimplerecord = 2131230979;
        public static int fcdsimplespeedtest = 2131230980;
        public static int fcdsimplestore = 2131230981;
        public static int fcdsimplevpn = 2131230982;
        public static int forward_horver = 2131230983;
        public static int ftp_logo = 2131230984;
        public static int gear_white = 2131230985;
        public static int highlight = 2131230986;
        public static int highlight_button = 2131230987;
        public static int highlight_live = 2131230988;
        public static int ic_arrow_left = 2131230990;
        public static int ic_arrow_right = 2131230991;
        public static int ic_back_svg = 2131230992;
        public static int ic_favorite_active = 2131231003;
        public static int ic_lock_svg = 2131231007;
        public static int ic_music_video_black_24dp = 2131231016;
        public static int ic_record_icon_svg = 2131231017;
        public static int ic_recplay = 2131231018;
        public static int ic_smart_tv_svg = 2131231020;
        public static int ic_subtitles = 2131231021;
        public static int ic_switch_video_black_24dp = 2131231022;
        public static int icon_app = 2131231023;
        public static int icon_close = 2131231024;
        public static int icon_file_record = 2131231025;
        public static int icon_key = 2131231026;
        public static int icon_left = 2131231027;
        public static int icon_open = 2131231028;
        public static int icon_picture = 2131231029;
        public static int icon_right = 2131231030;
        public static int icon_star = 2131231031;
        public static int icon_tag = 2131231032;
        public static int icon_user = 2131231033;
        public static int icons_full = 2131231034;
        public static int icons_pause = 2131231035;
        public static int icons_play = 2131231036;
        public static int icons_plus = 2131231037;
        public static int img_not_found = 2131231038;
        public static int indicator_active = 2131231039;
        public static int indicator_inactive = 2131231040;
        public static int layout_bg = 2131231041;
        public static int layout_bg_channel = 2131231042;
        public static int layout_bg_channel_focused = 2131231043;
        public static int layout_bg_channel_selected = 2131231044;
        public static int layout_epg_bg = 2131231045;
        public static int left_icon_cat = 2131231096;
        public static int logo_mm = 2131231097;
        public static int movies = 2131231120;
        public static int multi_background_drawable = 2131231158;
        public static int multi_user = 2131231159;
        public static int netflix_icon = 2131231161;
        public static int next = 2131231162;
        public static int pkg_dlg_title_bg = 2131231176;
        public static int previouse = 2131231177;
        public static int radial_bg = 2131231178;
        public static int reset = 2131231179;
        public static int rewind_hover = 2131231180;
        public static int right_icon_cat = 2131231181;
        public static int round_white = 2131231182;
        public static int roundcorner = 2131231183;
        public static int roundcorner_selected = 2131231184;
        public static int selector_channel = 2131231188;
        public static int selector_search_fields = 2131231189;
        public static int series = 2131231190;
        public static int setting_icon = 2131231191;
        public static int shape_search_field = 2131231192;
        public static int shape_search_fields_focused = 2131231193;
        public static int sound = 2131231194;
        public static int sound_mute = 2131231195;
        public static int store_icon = 2131231196;
        public static int tvguide = 2131231200;
        public static int tvlive = 2131231201;
        public static int txt_button_bg = 2131231202;
        public static int txt_button_bg_selected = 2131231203;
        public static int youtube_icon = 2131231204;

        private drawable() {}
    }

    public static final class font {
        public static int roboto_black_900 = 2131296256;

        public static int roboto_bold_700 = 2131296257;

        public static int roboto_light_300 = 2131296258;

        public static int roboto_medium_500 = 2131296259;

        public static int roboto_regular_400 = 2131296261;

        public static int roboto_thin_100 = 2131296262;

        private font() {}
    }

    public static final class id {
        public static int address = 2131427411;
        public static int app_icon = 2131427422;
        public static int app_list = 2131427423;
        public static int bannerPub = 2131427439;
        public static int bottom_view = 2131427452;
        public static int btnCancel = 2131427466;
        public static int btnCategoryLeft = 2131427467;
        public static int btnCategoryRight = 2131427468;
        public static int btnOk = 2131427469;
        public static int btnOsdAspect = 2131427470;
        public static int btnOsdChannels = 2131427471;
        public static int btnOsdGuide = 2131427472;
        public static int btnOsdPlayPause = 2131427473;
        public static int btnPlay = 2131427474;
        public static int btnSave = 2131427475;
        public static int btnSetting = 2131427476;
        public static int btnStarApps = 2131427477;
        public static int btnStarSystemSetting = 2131427478;
        public static int btnStartBrowser = 2131427479;
        public static int btnStartCatch = 2131427480;
        public static int btnStartExtra = 2131427481;
        public static int btnStartFileManager = 2131427482;
        public static int btnStartGuide = 2131427483;
        public static int btnStartLive = 2131427484;
        public static int btnStartMedia = 2131427485;
        public static int btnStartMovie = 2131427486;
        public static int btnStartMulti = 2131427487;
        public static int btnStartPlayStore = 2131427488;
        public static int btnStartRecord = 2131427489;
        public static int btnStartSeries = 2131427490;
        public static int btnStartSetting = 2131427491;
        public static int btnTrailer = 2131427492;
        public static int btn_ad = 2131427493;
        public static int btn_add_xc = 2131427494;
        public static int btn_back = 2131427495;
        public static int btn_cancel = 2131427496;
        public static int btn_category_back = 2131427497;
        public static int btn_category_fwd = 2131427498;
        public static int btn_connect = 2131427499;
        public static int btn_customer = 2131427500;
        public static int btn_ftp = 2131427501;
        public static int btn_install = 2131427502;
        public static int btn_refresh = 2131427503;
        public static int card = 2131427511;
        public static int card_view = 2131427512;
        public static int category_list = 2131427514;
        public static int category_view = 2131427515;
        public static int content = 2131427540;
        public static int coverMovie = 2131427556;
        public static int dlg_update_now_btn = 2131427596;
        public static int dlg_update_skip_btn = 2131427597;
        public static int dots = 2131427598;
        public static int edit_customer = 2131427614;
        public static int edit_ftp = 2131427615;
        public static int edit_pass = 2131427616;
        public static int edit_user = 2131427619;
        public static int edit_zip_code = 2131427620;
        public static int edtFileName = 2131427621;
        public static int edtNumber = 2131427622;
        public static int edtPin = 2131427623;
        public static int edtPin0 = 2131427624;
        public static int edtPin1 = 2131427625;
        public static int edtPin2 = 2131427626;
        public static int edtTime = 2131427627;
        public static int epgCard = 2131427636;
        public static int et_password = 2131427639;
        public static int et_search = 2131427640;
        public static int et_url = 2131427641;

        public static int et_username = 2131427642;
        public static int favorits = 2131427702;
        public static int frameLayout = 2131427721;
        public static int frameLayoutHome = 2131427722;
        public static int fullContainer = 2131427724;
        public static int guideline = 2131427765;
        public static int guideline1 = 2131427766;
        public static int guideline12 = 2131427767;
        public static int guideline13 = 2131427768;
        public static int guideline14 = 2131427769;
        public static int guideline17 = 2131427770;
        public static int guideline18 = 2131427771;
        public static int guideline2 = 2131427772;
        public static int guideline3 = 2131427773;
        public static int guideline4 = 2131427774;
        public static int guideline5 = 2131427775;
        public static int guideline6 = 2131427776;
        public static int guideline7 = 2131427777;
        public static int guideline8 = 2131427778;
        public static int hk_time = 2131427783;
        public static int home_recyclerview = 2131427786;
        public static int icon = 2131427791;
        public static int iconCategoryLive = 2131427792;
        public static int iconChannel = 2131427793;
        public static int iconLogo = 2131427794;
        public static int icon_full = 2131427795;
        public static int icon_play = 2131427797;
        public static int icon_plus = 2131427798;
        public static int icon_sound = 2131427799;

        public static int image = 2131427803;
        public static int image_apps = 2131427804;
        public static int image_audio = 2131427805;
        public static int image_catch = 2131427806;
        public static int image_dns = 2131427807;
        public static int image_extra = 2131427808;
        public static int image_forward = 2131427809;

        public static int image_logo = 2131427810;
        public static int image_media = 2131427811;
        public static int image_movie = 2131427812;
        public static int image_multi = 2131427813;
        public static int image_netflix = 2131427814;
        public static int image_next = 2131427815;
        public static int image_offline = 2131427816;
        public static int image_play = 2131427817;
        public static int image_previous = 2131427818;
        public static int image_record = 2131427819;

        public static int image_rewind = 2131427820;
        public static int image_series = 2131427821;
        public static int image_setting = 2131427822;
        public static int image_store = 2131427823;
        public static int image_switch = 2131427824;
        public static int image_system_setting = 2131427825;
        public static int image_track = 2131427826;
        public static int image_view = 2131427827;
        public static int image_wifi = 2131427828;
        public static int image_youtube = 2131427829;
        public static int imgIcon = 2131427830;
        public static int imgLock = 2131427831;
        public static int imgLogoScreen = 2131427832;
        public static int imgOpen = 2131427833;
        public static int items_recyclerview = 2131427848;
        public static int lay1 = 2131427853;
        public static int lay2 = 2131427854;
        public static int lay3 = 2131427855;
        public static int lay4 = 2131427856;
        public static int lay5 = 2131427857;
        public static int lay6 = 2131427858;
        public static int lay7 = 2131427859;
        public static int lay8 = 2131427860;
        public static int lay9 = 2131427861;
        public static int lay_indicator = 2131427862;
        public static int layout = 2131427863;
        public static int linAlertCodePin = 2131427899;
        public static int linAll = 2131427900;
        public static int linCategory = 2131427901;
        public static int linChannel = 2131427902;
        public static int linEpg = 2131427903;
        public static int linEpgChannelScreen = 2131427904;
        public static int linHeader = 2131427905;
        public static int linPlaybackOsd = 2131427906;
        public static int linTV = 2131427907;
        public static int linVideo = 2131427908;
        public static int linearLayout = 2131427912;
        public static int linearLayout1 = 2131427913;
        public static int linearLayout2 = 2131427914;
        public static int linearLayout3 = 2131427915;
        public static int linearTransp = 2131427916;
        public static int linear_live = 2131427917;
        public static int list_app_name = 2131427919;
        public static int list_view = 2131427921;
        public static int listview_background_shape = 2131427922;
        public static int live_fav_list = 2131427923;
        public static int ll_categories_view = 2131427924;
        public static int ll_list_view = 2131427925;
        public static int logo = 2131427926;
        public static int lv_ch = 2131427927;
        public static int ly_buttons = 2131427928;
        public static int ly_info = 2131427929;
        public static int ly_options = 2131427930;
        public static int mainRow = 2131427934;
        public static int main_lay = 2131427937;
        public static int movie_bg = 2131427986;
        public static int mute1 = 2131428010;
        public static int mute2 = 2131428011;
        public static int mute3 = 2131428012;
        public static int mute4 = 2131428013;
        public static int mute5 = 2131428014;
        public static int mute6 = 2131428015;
        public static int mute7 = 2131428016;
        public static int mute8 = 2131428017;
        public static int mute9 = 2131428018;
        public static int my_toolbar = 2131428019;
        public static int myimage = 2131428020;
        public static int name = 2131428021;
        public static int osdActionsRow = 2131428066;
        public static int osdChannelLogo = 2131428067;
        public static int osdDuration = 2131428068;
        public static int osdLiveBadge = 2131428069;
        public static int osdNextText = 2131428070;
        public static int osdNowDescription = 2131428071;
        public static int osdProgress = 2131428072;
        public static int osdTimeNow = 2131428073;
        public static int osdTitle = 2131428074;
        public static int password = 2131428086;
        public static int playerLoading = 2131428099;
        public static int player_view = 2131428100;
        public static int progressBar = 2131428106;
        public static int progressNow = 2131428107;
        public static int progress_main = 2131428110;
        public static int relativeVideo = 2131428114;
        public static int relative_layout_go = 2131428115;

        public static int rootview = 2131428123;
        public static int rvApps = 2131428129;
        public static int rvCategory = 2131428130;
        public static int rvCategoryCatchup = 2131428131;
        public static int rvCategoryLive = 2131428132;
        public static int rvCategoryMovie = 2131428133;
        public static int rvChannel = 2131428134;
        public static int rvChannelCatchup = 2131428135;
        public static int rvChannelCatchups = 2131428136;
        public static int rvEpgChannel = 2131428137;
        public static int rvEpgChannelScreen = 2131428138;
        public static int rvMovies = 2131428139;
        public static int rvSerie = 2131428140;
        public static int rvSerieCategory = 2131428141;
        public static int rvUser = 2131428142;
        public static int search_dlg_top_lay = 2131428158;
        public static int search_list = 2131428161;
        public static int search_txt = 2131428166;
        public static int seekBar = 2131428169;
        public static int star = 2131428203;

        public static int startDns = 2131428205;
        public static int startSetting = 2131428207;
        public static int str_password = 2131428215;
        public static int str_url = 2131428216;
        public static int str_username = 2131428217;
        public static int surface_view1 = 2131428223;
        public static int surface_view2 = 2131428224;
        public static int surface_view3 = 2131428225;
        public static int surface_view4 = 2131428226;
        public static int surface_view5 = 2131428227;
        public static int surface_view6 = 2131428228;
        public static int surface_view7 = 2131428229;
        public static int surface_view8 = 2131428230;
        public static int surface_view9 = 2131428231;

        public static int swipeCat = 2131428232;
        public static int text_connecting_to = 2131428256;
        public static int text_input_layout_activity_login_token_code = 2131428259;
        public static int text_percent = 2131428261;
        public static int track_selection_dialog_cancel_button = 2131428283;
        public static int track_selection_dialog_ok_button = 2131428284;
        public static int track_selection_dialog_tab_layout = 2131428285;
        public static int track_selection_dialog_view_pager = 2131428286;
        public static int tv_categories_view = 2131428300;
        public static int tv_logo = 2131428301;
        public static int tv_status = 2131428302;

        public static int txtCast = 2131428303;
        public static int txtCreationDate = 2131428304;
        public static int txtCurrentDAte = 2131428305;
        public static int txtDate = 2131428306;
        public static int txtDescription = 2131428307;
        public static int txtEpg = 2131428308;
        public static int txtExpireDate = 2131428309;
        public static int txtGenre = 2131428310;
        public static int txtGuideHint = 2131428311;
        public static int txtId = 2131428312;
        public static int txtMaxConnection = 2131428313;
        public static int txtMessage = 2131428314;
        public static int txtName = 2131428315;
        public static int txtNameChannel = 2131428316;
        public static int txtNameMovie = 2131428317;
        public static int txtNext = 2131428318;
        public static int txtNextProgram = 2131428319;
        public static int txtNow = 2131428320;
        public static int txtNum = 2131428321;
        public static int txtRSS = 2131428322;
        public static int txtStatus = 2131428323;
        public static int txtTitle = 2131428324;
        public static int txtTitleBouquetScreen = 2131428325;
        public static int txtTitleCactegory = 2131428326;
        public static int txtTitleChannelScreen = 2131428327;
        public static int txtUser = 2131428328;
        public static int txtVersion = 2131428329;
        public static int txt_dns = 2131428330;
        public static int txt_end_time = 2131428331;
        public static int txt_header = 2131428332;
        public static int txt_name = 2131428333;
        public static int txt_new = 2131428334;
        public static int txt_search = 2131428335;
        public static int txt_start_time = 2131428336;
        public static int txt_temp = 2131428337;
        public static int txt_url = 2131428338;
        public static int txt_version = 2131428339;
        public static int txt_weather = 2131428340;

        public static int username = 2131428346;

        public static int view_pager = 2131428353;

        public static int webView = 2131428362;
        public static int webview = 2131428363;

        private id() {}
    }

    public static final class layout {
        public static int activity_catchup_category = 2131623964;
        public static int activity_catchup_channel = 2131623965;
        public static int activity_catchup_list_channel = 2131623966;
        public static int activity_category_live = 2131623967;
        public static int activity_choose_channel = 2131623968;
        public static int activity_connecting = 2131623969;

        public static int activity_details_movie = 2131623970;

        public static int activity_home = 2131623971;
        public static int activity_home1 = 2131623972;
        public static int activity_home2 = 2131623973;
        public static int activity_home3 = 2131623974;
        public static int activity_home4 = 2131623975;
        public static int activity_home5 = 2131623976;

        public static int activity_home_new = 2131623977;
        public static int activity_home_slide = 2131623978;
        public static int activity_info = 2131623979;
        public static int activity_installed_app = 2131623980;
        public static int activity_list_channel_live = 2131623981;
        public static int activity_list_movies = 2131623982;
        public static int activity_list_series = 2131623983;
        public static int activity_live_channel_new = 2131623984;
        public static int activity_main = 2131623985;
        public static int activity_movie_categories = 2131623986;
        public static int activity_movie_player = 2131623987;
        public static int activity_multi = 2131623988;
        public static int activity_multi_dns = 2131623989;
        public static int activity_multi_four = 2131623990;
        public static int activity_multi_nine = 2131623991;
        public static int activity_multi_screen_three = 2131623992;
        public static int activity_multi_screen_two = 2131623993;
        public static int activity_multi_six = 2131623994;
        public static int activity_network_speed = 2131623995;
        public static int activity_parental_category = 2131623996;
        public static int activity_parental_control = 2131623997;
        public static int activity_personal_store = 2131623998;
        public static int activity_player_catchup_exo = 2131623999;
        public static int activity_recorded = 2131624000;
        public static int activity_serie_categories = 2131624001;
        public static int activity_settings = 2131624002;
        public static int activity_vpn = 2131624003;
        public static int activity_web_view = 2131624004;
        public static int alert_pin_code = 2131624005;
        public static int alert_pin_code_authentification = 2131624006;
        public static int alert_pin_code_update = 2131624007;
        public static int alert_record = 2131624008;
        public static int channel_list = 2131624009;
        public static int dlg_customer_login = 2131624026;
        public static int dlg_exit = 2131624027;
        public static int dlg_external_app = 2131624028;
        public static int dlg_ftp_login = 2131624029;
        public static int dlg_search = 2131624030;
        public static int dlg_update = 2131624031;
        public static int dlg_user_login = 2131624032;
        public static int fatcat_legacy_exo_player_view = 2131624048;
        public static int fav_live_list = 2131624049;
        public static int fragment_customer = 2131624050;
        public static int fragment_epic_guide_preview_player = 2131624051;
        public static int fragment_exo_player = 2131624052;
        public static int fragment_multiscreen_menu = 2131624053;
        public static int fragment_screen_slide_page = 2131624054;
        public static int home_category_list_item = 2131624055;
        public static int home_list_item = 2131624056;
        public static int installed_app_list = 2131624059;
        public static int installed_home_list = 2131624060;
        public static int row_addon_store = 2131624188;
        public static int row_catchuap_channnel = 2131624189;
        public static int row_category_live = 2131624190;
        public static int row_category_movie = 2131624191;
        public static int row_channnel = 2131624192;
        public static int row_epg_catchup = 2131624193;
        public static int row_epg_channel = 2131624194;
        public static int row_file = 2131624195;
        public static int row_movie = 2131624196;
        public static int row_parental_catergory = 2131624197;
        public static int row_personal_store = 2131624198;
        public static int row_settings = 2131624199;
        public static int row_user = 2131624200;
        public static int slider_list = 2131624205;
        public static int track_selection_dialog = 2131624207;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;

        private mipmap() {}
    }

    public static final class string {
        public static int CUSTOMER = 2131951616;

        public static int account = 2131951644;

        public static int add_to_favorite = 2131951645;

        public static int add_to_home = 2131951646;

        public static int app_info = 2131951648;

        public static int app_name = 2131951649;

        public static int assignment_movie_app = 2131951651;

        public static int assignment_series_app = 2131951652;

        public static int audio = 2131951653;

        public static int authentication_error = 2131951654;

        public static int authentication_failed = 2131951655;

        public static int authentication_success = 2131951656;

        public static int bad_rom_comment_prompt = 2131951657;

        public static int bad_rom_text = 2131951658;

        public static int cancel = 2131951671;

        public static int catch_up = 2131951672;

        public static int category_live = 2131951673;

        public static int category_movie = 2131951674;

        public static int category_serie = 2131951675;

        public static int change_pin = 2131951676;

        public static int choose_option = 2131951680;

        public static int choose_player = 2131951681;

        public static int code_identical = 2131951684;

        public static int confirm_code = 2131951685;

        public static int connect = 2131951686;

        public static int connect_failed = 2131951687;

        public static int connect_success = 2131951688;

        public static int connected = 2131951689;

        public static int connecting = 2131951690;

        public static int connecting_to = 2131951691;

        public static int connection_state_connected = 2131951692;

        public static int connection_state_disconnected = 2131951693;

        public static int customer = 2131951694;

        public static int default_player = 2131951695;

        public static int default_ui = 2131951696;

        public static int delete_file = 2131951697;

        public static int device_storage = 2131951698;

        public static int disconnect = 2131951699;

        public static int disconnected = 2131951700;

        public static int download_live_unsupported = 2131951701;

        public static int download_start_error = 2131951702;

        public static int download_start_error_offline_license = 2131951703;

        public static int downloading_in_progress = 2131951704;

        public static int dual_screen = 2131951705;

        public static int edit_zip = 2131951706;

        public static int empty_customer = 2131951707;

        public static int empty_password = 2131951708;

        public static int empty_url = 2131951709;

        public static int empty_username = 2131951710;

        public static int enter_code = 2131951711;

        public static int enter_file_name = 2131951712;

        public static int enter_ftp_url = 2131951713;

        public static int enter_pass = 2131951714;

        public static int enter_user = 2131951715;

        public static int error_cant_connect = 2131951717;

        public static int error_cleartext_not_permitted = 2131951718;

        public static int error_code = 2131951719;

        public static int error_config = 2131951720;

        public static int error_connection_failed = 2131951721;

        public static int error_drm_unsupported_before_api_18 = 2131951722;

        public static int error_drm_unsupported_scheme = 2131951723;

        public static int error_duration = 2131951724;

        public static int error_generic = 2131951725;

        public static int error_instantiating_decoder = 2131951727;

        public static int error_invalid_hostname = 2131951728;

        public static int error_no_decoder = 2131951729;

        public static int error_no_secure_decoder = 2131951730;

        public static int error_querying_decoders = 2131951731;

        public static int error_unsupported_audio = 2131951732;

        public static int error_unsupported_text = 2131951733;

        public static int error_unsupported_video = 2131951734;

        public static int extra_plex_no_exist = 2131951790;

        public static int failed = 2131951793;

        public static int fifth_theme = 2131951794;

        public static int file_deleted = 2131951795;

        public static int first_theme = 2131951796;

        public static int focus_stop = 2131951797;

        public static int four_screen = 2131951798;

        public static int fourth_theme = 2131951799;

        public static int ftp_cloud_storage = 2131951800;

        public static int ftp_login = 2131951801;

        public static int full_screen = 2131951802;

        public static int guide_xumo_no_exist = 2131951803;

        public static int home_format = 2131951805;

        public static int internet_speed = 2131951807;

        public static int invalid_request = 2131951808;

        public static int is_added_to_fav = 2131951809;

        public static int is_added_to_home = 2131951810;

        public static int is_removed_from_fav = 2131951811;

        public static int is_removed_from_home = 2131951812;

        public static int live_format = 2131951852;

        public static int live_group_s = 2131951853;

        public static int live_pluto_tv_no_exist = 2131951854;

        public static int movie_app_installed = 2131951894;

        public static int movie_app_removed = 2131951895;

        public static int movie_tubi_tv_no_exist = 2131951896;

        public static int multi_screen = 2131951963;

        public static int mx_player = 2131951964;

        public static int netflix_no_exit = 2131951967;

        public static int no_trailer = 2131951968;

        public static int notification_input_needed = 2131951969;

        public static int notification_touch_here = 2131951970;

        public static int ok = 2131951971;

        public static int options = 2131951972;

        public static int other = 2131951974;

        public static int parental_control = 2131951975;

        public static int play_now = 2131951981;

        public static int reconnect = 2131951982;

        public static int reconnect_to = 2131951983;

        public static int record = 2131951984;

        public static int record_error = 2131951985;

        public static int record_finish = 2131951986;

        public static int record_started = 2131951987;

        public static int record_storage = 2131951988;

        public static int release_date = 2131951989;

        public static int remove_from_fav = 2131951990;

        public static int remove_from_home = 2131951991;

        public static int remove_movie_app = 2131951992;

        public static int remove_recently = 2131951993;

        public static int remove_series_app = 2131951994;

        public static int replay = 2131951995;

        public static int request_download = 2131951996;

        public static int screen_count = 2131951997;

        public static int search = 2131951999;

        public static int season = 2131952004;

        public static int second_design = 2131952005;

        public static int second_theme = 2131952006;

        public static int series_app_installed = 2131952007;

        public static int series_app_removed = 2131952008;

        public static int series_vix_no_exist = 2131952009;

        public static int setting = 2131952010;

        public static int six_screen = 2131952013;

        public static int start_record = 2131952014;

        public static int statusline_bytecount = 2131952016;

        public static int stop = 2131952017;

        public static int store = 2131952018;

        public static int str_epg_no_programme = 2131952019;

        public static int str_erroe_no_page_found = 2131952020;

        public static int str_error_no_data_found = 2131952021;

        public static int subtitles = 2131952022;

        public static int third_theme = 2131952023;

        public static int track_selection_title = 2131952024;

        public static int trailer = 2131952025;

        public static int triple_screen = 2131952026;

        public static int uninstall = 2131952027;

        public static int url_start = 2131952028;

        public static int usb_memory = 2131952029;

        public static int versionName = 2131952030;

        public static int vlc_player = 2131952031;

        public static int vpn = 2131952032;

        private string() {}
    }

    public static final class style {

        public static int FatCatTheme = 2132017480;

        public static int FatCatTheme_DarkActionBar = 2132017481;

        public static int FullScreenDialogStyle = 2132017482;
        public static int MaterialThemeDialog = 2132017503;
        public static int MySeekBar = 2132017510;
        public static int TrackSelectionDialogThemeOverlay = 2132018048;

        private style() {}
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a HorizontalListView.
         *
         * @see #HorizontalListView_hlv_divider
         * @see #HorizontalListView_hlv_dividerWidth
         * @see #HorizontalListView_hlv_footerDividersEnabled
         * @see #HorizontalListView_hlv_headerDividersEnabled
         * @see #HorizontalListView_hlv_measureWithChild
         */
        public static int[] HorizontalListView = {
                2130969298, 2130969299, 2130969300, 2130969301,
                2130969302
        };

        public static int HorizontalListView_hlv_divider = 0;

        public static int HorizontalListView_hlv_dividerWidth = 1;

        public static int HorizontalListView_hlv_footerDividersEnabled =
                2;

        public static int HorizontalListView_hlv_headerDividersEnabled =
                3;

        public static int HorizontalListView_hlv_measureWithChild = 4;

        private styleable() {}
    }

    public static final class xml {

        public static int provider_paths = 2132213767;

        private xml() {}
    }
}
