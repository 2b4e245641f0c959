package com.quatenex.anywhere;

/**
 * A convenient access to all application resources: layouts, views, strings, dimensions and etc.
 */
public final class R {
  private R() {}

  public static final class anim {
    public static final int grow_from_bottom=0x7f01001d;

    public static final int grow_from_top=0x7f01001e;

    public static final int grow_from_topleft_to_bottomright=0x7f01001f;

    public static final int shrink_from_bottom=0x7f010027;

    public static final int shrink_from_bottomright_to_topleft=0x7f010028;

    public static final int shrink_from_top=0x7f010029;

    private anim() {}
  }

  public static final class array {
    public static final int locationFragmentStateList=0x7f030003;

    public static final int updateInterval=0x7f030004;

    public static final int updateIntervalValues=0x7f030005;

    private array() {}
  }

  public static final class color {
    public static final int android_halo_bg_color=0x7f06001b;

    public static final int background=0x7f060023;

    public static final int black=0x7f060028;

    public static final int blue=0x7f060029;

    public static final int button_color=0x7f060030;

    public static final int charcoal=0x7f060037;

    public static final int colorAccent=0x7f060039;

    public static final int colorPrimaryDark=0x7f06003a;

    public static final int dark_green=0x7f060046;

    public static final int farozi=0x7f060073;

    public static final int gray=0x7f06015f;

    public static final int green=0x7f060160;

    public static final int helpText=0x7f060161;

    public static final int horizontalLineGray=0x7f060164;

    public static final int linkText=0x7f060165;

    public static final int pink=0x7f0601be;

    public static final int red=0x7f06033d;

    public static final int redOriginal=0x7f06033e;

    public static final int top_bar=0x7f06034f;

    public static final int warning=0x7f060350;

    public static final int white=0x7f060351;

    public static final int yellow=0x7f060352;

    private color() {}
  }

  public static final class dimen {
    public static final int activity_horizontal_margin=0x7f070347;

    public static final int activity_vertical_margin=0x7f070348;

    private dimen() {}
  }

  public static final class drawable {
    public static final int alert_checkbox=0x7f08005c;

    public static final int box_off=0x7f080062;

    public static final int box_on=0x7f080063;

    public static final int edit_text_bg=0x7f080085;

    public static final int family_locations=0x7f080086;

    public static final int filter_button=0x7f080087;

    public static final int gps_unavailable=0x7f08008b;

    public static final int half_round_bg=0x7f080092;

    public static final int ic_action_delete=0x7f080093;

    public static final int ic_action_delete_dark=0x7f080094;

    public static final int ic_action_done=0x7f080095;

    public static final int ic_action_filter=0x7f080096;

    public static final int ic_action_filter_dark=0x7f080097;

    public static final int ic_action_filter_green=0x7f080098;

    public static final int ic_action_mail=0x7f080099;

    public static final int ic_action_notification=0x7f08009a;

    public static final int ic_action_refresh=0x7f08009b;

    public static final int ic_action_refresh_dark=0x7f08009c;

    public static final int ic_action_select_all=0x7f08009d;

    public static final int ic_action_select_all_dark=0x7f08009e;

    public static final int ic_action_share=0x7f08009f;

    public static final int ic_action_share_dark=0x7f0800a0;

    public static final int ic_add_location=0x7f0800a1;

    public static final int ic_current_loc=0x7f0800a4;

    public static final int ic_location_pin=0x7f0800a6;

    public static final int ic_menu_alerts=0x7f0800a7;

    public static final int ic_menu_locations=0x7f0800a8;

    public static final int ic_menu_settings=0x7f0800a9;

    public static final int ic_navigation_back=0x7f0800ae;

    public static final int ic_navigation_back_dark=0x7f0800af;

    public static final int ic_normal_location_pin=0x7f0800b0;

    public static final int ic_share_white=0x7f0800b1;

    public static final int ic_trash_white=0x7f0800b2;

    public static final int icon=0x7f0800b3;

    public static final int location_type_text_color=0x7f0800b5;

    public static final int my_locations=0x7f0800ca;

    public static final int other_locations=0x7f0800d8;

    public static final int radio_btn_bg=0x7f0800e5;

    public static final int radio_selected_state=0x7f0800e6;

    public static final int radio_unselected_state=0x7f0800e7;

    public static final int round_bg=0x7f0800e8;

    public static final int search_icon_red=0x7f0800ea;

    public static final int settings_other=0x7f0800eb;

    public static final int settings_tracking=0x7f0800ec;

    public static final int settings_updates=0x7f0800ed;

    public static final int tab_alerts=0x7f0800ee;

    public static final int tab_locations=0x7f0800ef;

    public static final int tab_settings=0x7f0800f0;

    public static final int top_round_bg=0x7f0800f4;

    public static final int tracking=0x7f0800f5;

    public static final int unsupported_region=0x7f0800f6;

    public static final int view_map_button=0x7f0800f7;

    private drawable() {}
  }

  public static final class id {
    public static final int add_location=0x7f0b0048;

    public static final int alertActiveIndicator=0x7f0b004b;

    public static final int alertCheckBox=0x7f0b004c;

    public static final int alertDetailScroll=0x7f0b004d;

    public static final int alertDisplayText=0x7f0b004e;

    public static final int alertExpiryDateText=0x7f0b004f;

    public static final int alertFormattingLine=0x7f0b0050;

    public static final int alertLocationsAffected=0x7f0b0051;

    public static final int alertLocationsAffectedList=0x7f0b0052;

    public static final int alertScreenButtons=0x7f0b0053;

    public static final int alertText=0x7f0b0054;

    public static final int alertTitle=0x7f0b0055;

    public static final int alertsEmptyView=0x7f0b0056;

    public static final int alertsListView=0x7f0b0057;

    public static final int all=0x7f0b0059;

    public static final int banner=0x7f0b0069;

    public static final int btnAddUpdateLocation=0x7f0b0076;

    public static final int btnCurrentLocation=0x7f0b0077;

    public static final int btnViewOnMap=0x7f0b0078;

    public static final int btn_skip_splash=0x7f0b0079;

    public static final int btn_skip_splash2=0x7f0b007a;

    public static final int center_view=0x7f0b0084;

    public static final int confirm_address_map_custom_marker=0x7f0b0097;

    public static final int container=0x7f0b009a;

    public static final int containerDates=0x7f0b009b;

    public static final int customerImageView=0x7f0b00a6;

    public static final int customerMsgView=0x7f0b00a7;

    public static final int deleteAlert=0x7f0b00b0;

    public static final int delete_alert=0x7f0b00b1;

    public static final int delete_loc=0x7f0b00b2;

    public static final int dummySearchView=0x7f0b00cb;

    public static final int endDate=0x7f0b00d3;

    public static final int endDateValue=0x7f0b00d4;

    public static final int etLocationName=0x7f0b00d9;

    public static final int family=0x7f0b00de;

    public static final int footer=0x7f0b00e8;

    public static final int footerIcon=0x7f0b00e9;

    public static final int footerText=0x7f0b00ea;

    public static final int gps_unavailable=0x7f0b00f6;

    public static final int layoutBottom=0x7f0b0119;

    public static final int linerLayout=0x7f0b0121;

    public static final int llFilter=0x7f0b0124;

    public static final int llStart=0x7f0b0125;

    public static final int locationType=0x7f0b0129;

    public static final int locationUnsupported=0x7f0b012a;

    public static final int locationsEmptyTextView=0x7f0b012b;

    public static final int locationsListView=0x7f0b012c;

    public static final int map=0x7f0b012e;

    public static final int mobile_navigation=0x7f0b0149;

    public static final int msg=0x7f0b0151;

    public static final int nav_host_fragment_activity_main_tab_bar=0x7f0b016b;

    public static final int nav_view=0x7f0b016d;

    public static final int navigation_alerts=0x7f0b0171;

    public static final int navigation_locations=0x7f0b0177;

    public static final int navigation_settings=0x7f0b0178;

    public static final int others=0x7f0b018b;

    public static final int personal=0x7f0b019a;

    public static final int privacy_policy_layout=0x7f0b01c2;

    public static final int radioGroup=0x7f0b01c6;

    public static final int scrollView=0x7f0b01df;

    public static final int selectAllAlerts=0x7f0b01ed;

    public static final int separater1=0x7f0b01f1;

    public static final int separaterVertical=0x7f0b01f2;

    public static final int setting=0x7f0b01f3;

    public static final int shareAlerts=0x7f0b01f4;

    public static final int share_alert=0x7f0b01f5;

    public static final int sponsor_img=0x7f0b020c;

    public static final int sponsor_msg_view=0x7f0b020d;

    public static final int startDate=0x7f0b0217;

    public static final int startDateValue=0x7f0b0218;

    public static final int switchPrimary=0x7f0b0224;

    public static final int title=0x7f0b024b;

    public static final int tvAddress=0x7f0b025a;

    public static final int tvAddressValue=0x7f0b025b;

    public static final int tvLocationName=0x7f0b025c;

    public static final int tvLocationNameValue=0x7f0b025d;

    public static final int unsupported_region=0x7f0b0261;

    private id() {}
  }

  public static final class layout {
    public static final int activity_add_location=0x7f0e001c;

    public static final int activity_alert_detail=0x7f0e001d;

    public static final int activity_alert_location=0x7f0e001e;

    public static final int activity_main_tab_bar=0x7f0e001f;

    public static final int alerts_layout=0x7f0e0020;

    public static final int alerts_list_entry=0x7f0e0021;

    public static final int brand=0x7f0e0025;

    public static final int locations_layout=0x7f0e0039;

    public static final int privacy_policy_layout=0x7f0e0090;

    public static final int simple_locations_list_entry=0x7f0e0096;

    public static final int splash_screen=0x7f0e0098;

    public static final int splash_screen2=0x7f0e0099;

    public static final int warnings_dialogue=0x7f0e00ab;

    private layout() {}
  }

  public static final class menu {
    public static final int alert_details_menu=0x7f0f0000;

    public static final int bottom_nav_menu=0x7f0f0001;

    public static final int delete_menu=0x7f0f0002;

    public static final int global_menu=0x7f0f0003;

    public static final int location_list_menu=0x7f0f0004;

    private menu() {}
  }

  public static final class navigation {
    public static final int bottom_nav_color=0x7f100000;

    public static final int mobile_navigation=0x7f100001;

    private navigation() {}
  }

  public static final class raw {
    public static final int alert_sound1=0x7f120000;

    public static final int alert_sound2=0x7f120001;

    private raw() {}
  }

  public static final class string {
    public static final int add_family_Location_menu=0x7f13001b;

    public static final int addlocation=0x7f13001c;

    public static final int alert_icon_description=0x7f13001d;

    public static final int alert_placeholder_text=0x7f13001e;

    public static final int alerts_no_internet_message=0x7f13001f;

    public static final int app_name=0x7f130021;

    public static final int auto_pref_summary=0x7f130023;

    public static final int auto_pref_title=0x7f130024;

    public static final int btn_skip=0x7f13002b;

    public static final int com_google_firebase_crashlytics_mapping_file_id=0x7f130031;

    public static final int customer_image=0x7f130045;

    public static final int default_error_message=0x7f130046;

    public static final int default_web_client_id=0x7f130047;

    public static final int delete=0x7f130048;

    public static final int empty_view=0x7f130049;

    public static final int enable_always_location_message=0x7f13004a;

    public static final int enable_always_location_message_only=0x7f13004b;

    public static final int enable_location_message=0x7f13004c;

    public static final int enable_location_message_only=0x7f13004d;

    public static final int enable_location_permission=0x7f13004e;

    public static final int enable_location_services=0x7f13004f;

    public static final int gcm_defaultSenderId=0x7f130056;

    public static final int generic_error_message=0x7f130057;

    public static final int google_api_key=0x7f130058;

    public static final int google_app_id=0x7f130059;

    public static final int google_crash_reporting_api_key=0x7f13005a;

    public static final int google_storage_bucket=0x7f13005c;

    public static final int hello=0x7f13005d;

    public static final int hello_world=0x7f13005e;

    public static final int http_status_code_500_message=0x7f130060;

    public static final int interval_pref_summary=0x7f130062;

    public static final int interval_pref_summary_push=0x7f130063;

    public static final int interval_pref_title=0x7f130064;

    public static final int locationFragmentAddressTVCaption=0x7f130066;

    public static final int locationFragmentHomeTVCaption=0x7f130067;

    public static final int location_empty_msg=0x7f130068;

    public static final int location_empty_msg_category=0x7f130069;

    public static final int location_menu_add_location=0x7f13006a;

    public static final int location_menu_add_new=0x7f13006b;

    public static final int location_not_found=0x7f13006c;

    public static final int location_unsupported=0x7f13006d;

    public static final int locations_affected=0x7f13006e;

    public static final int menu_exit=0x7f130083;

    public static final int menu_locations=0x7f130084;

    public static final int menu_manage_locations=0x7f130085;

    public static final int menu_settings=0x7f130086;

    public static final int menu_tracking=0x7f130087;

    public static final int menu_updates=0x7f130088;

    public static final int menu_view_alerts=0x7f130089;

    public static final int no_internet_message=0x7f1300af;

    public static final int privacy_policy_link=0x7f1300d3;

    public static final int project_id=0x7f1300d4;

    public static final int refresh=0x7f1300d5;

    public static final int select_all=0x7f1300db;

    public static final int settings=0x7f1300dc;

    public static final int share_button_alert_detail=0x7f1300dd;

    public static final int share_popup_title=0x7f1300de;

    public static final int sound_pref_summary=0x7f1300df;

    public static final int sound_pref_title=0x7f1300e0;

    public static final int splash_logo=0x7f1300e1;

    public static final int splash_pref_filter_summary=0x7f1300e2;

    public static final int splash_pref_filter_title=0x7f1300e3;

    public static final int splash_pref_summary=0x7f1300e4;

    public static final int splash_pref_title=0x7f1300e5;

    public static final int sponsor_img=0x7f1300e6;

    public static final int title_activity_add_location=0x7f1300e9;

    public static final int title_activity_alert_detail=0x7f1300ea;

    public static final int title_activity_alerts=0x7f1300eb;

    public static final int title_activity_manage_locations=0x7f1300ec;

    public static final int title_activity_settings=0x7f1300ed;

    public static final int title_activity_updates=0x7f1300ee;

    public static final int title_alerts=0x7f1300ef;

    public static final int title_locations=0x7f1300f0;

    public static final int title_settings=0x7f1300f1;

    public static final int track_pref_summary=0x7f1300f2;

    public static final int track_pref_title=0x7f1300f3;

    public static final int vibrate_on_notification_pref_summary=0x7f1300f6;

    public static final int vibrate_on_notification_pref_title=0x7f1300f7;

    private string() {}
  }

  public static final class style {
    public static final int Animations=0x7f140008;

    public static final int Animations_GrowFromBottom=0x7f140009;

    public static final int Animations_GrowFromTop=0x7f14000a;

    public static final int Animations_PopDownMenu=0x7f14000b;

    public static final int AppBaseTheme=0x7f14000c;

    public static final int AppTheme=0x7f14000d;

    private style() {}
  }

  public static final class xml {
    public static final int preferences=0x7f160001;

    private xml() {}
  }
}
