/*
 * Gathers the app's shared fixed values in one place: request timeouts and retry counts, the
 * preference keys, server result and error codes, request parameter and field names, Intent extra
 * keys, mail box codes, URL paths and patterns for inline mail images, format strings and
 * build-time feature flags. It holds no state and no methods, and it has one nested type, the
 * enum. Every field is a static final constant, so the compiler copies each primitive or String
 * value into the classes that read it, and changing a value needs those classes to be recompiled.
 * Many values also serve as stored keys or names sent to or read from the server, so the string
 * text matters more than the identifier.
 */
package kr.co.solvemex.mobile.util;

/**
 * No constructor is declared, so the default public one exists, but there are no instance members;
 * read every field statically, as in Constants.PREF_USER_ID.
 */
public class Constants {

  // API
  public static final int DEVICE_TYPE_ANDROID = 1;
  /**
   * The timeouts are plain ints with no unit in the code. Mail sending gets the longest (20000),
   * the general and contact values match (15000), and attachments get the shortest (10000).
   */
  public static final int VOLLEY_TIMEOUT = 15000;
  public static final int CONTACT_REQUEST_TIMEOUT = 15000;
  public static final int ATTACHMENT_TIMEOUT = 10000;
  /**
   * The retry counts differ by request kind: contact requests allow 1 retry and mail sending
   * (MAIL_SEND_RETRY) allows 0.
   */
  public static final int CONTACT_REQUEST_RETRY = 1;
  public static final int MAIL_SEND_TIMEOUT = 20000;
  public static final int MAIL_SEND_RETRY = 0;
  /**
   * Takes exactly two arguments, so String.format(HEADER_APPVERSION_FORMAT, 3, 2) gives "android
   * 3.2". Passing only one argument throws MissingFormatArgumentException.
   */
  public static final String HEADER_APPVERSION_FORMAT = "android %s.%s";

  /**
   * A relative path that begins with '/', so it has to be joined to a base that does not end in
   * '/' or the result gets a double slash.
   */
  public static final String GET_MENU = "/personal/menu/mobile";
  // FILE
  public static final long ATTACH_MAX_SIZE = 10 * 1024 * 1024;

  // resources
  public static final String UTF_8 = "utf-8";
  public static final String EMAIL_VALID_REGEX = "^[\\w-\\.]+@([\\w-]+\\.)+[\\w-]{2,4}$";
  /**
   * The two ids differ. NotificationManager replaces a notification that is already shown with the
   * same id and tag, so equal ids here would make one kind overwrite the other.
   */
  public static final int EA_NOTIFICATION_ID = 8787;
  public static final int MAIL_NOTIFICATION_ID = 8788;

  /**
   * Each of these values is the same as its own identifier, which keeps them distinct from one
   * another when they are compared with equals.
   */
  public static final String FLASH_REPLY= "FLASH_REPLY";
  public static final String FLASH_REPLY_DATA_LONG ="FLASH_REPLY_DATA_LONG";
  public static final String FCM_HELPER_SERVICE_KIND= "FCM_HELPER_SERVICE_KIND";
  public static final String FCM_HELPER_SERVICE_FLASH = "FCM_HELPER_SERVICE_FLASH";
  public static final String FCM_HELPER_SERVICE_AWAKE_NOTIFICATION = "FCM_HELPER_SERVICE_AWAKE_NOTIFICATION";

  public static final String DOWNLOAD_PUSH_ALARM_CHANNEL = "download_alarm_channel";
  public static final String HIDDEN_CHANNEL = "hidden_alarm_channel";
  // Preference
  public static final String SHARED_PREF_NAME = "solvemex_office";
  // server - user
  public static final String PREF_COMPANY_NAME = "pref_company_name";
  /**
   * A stored entry is looked up by the key string, not by the identifier. Renaming a constant is
   * harmless, but editing its value leaves data already saved under the old key unreachable. For
   * example, PREF_USER_SEQ is stored as "pref_userseq", without the underscore that
   * PREF_EACH_USER_SEQ has.
   */
  public static final String PREF_USER_ID = "pref_user_id";
  public static final String PREF_PASSWD = "pref_passwd";
  public static final String PREF_IS_KID = "pref_is_kid";
  public static final String PREF_IS_MANAGED = "pref_is_managed";
  public static final String PREF_DOMAIN = "pref_domain";
  public static final String PREF_SENDER_MAIL = "pref_sender_mail";
  public static final String PREF_USER_NAME = "pref_user_name";
  public static final String PREF_USER_SEQ = "pref_userseq";
  public static final String PREF_EACH_USER_SEQ = "pref_each_user_seq";
  public static final String PREF_APPROVAL_ORG_NO = "pref_approval_org_no";
  public static final String PREF_APP_VERSION = "pref_app_version";
  public static final String PREF_ACCESS_TOKEN = "pref_access_token";
  /**
   * Its stored key is "pref_request_token", not a "device" name. It differs from the next key only
   * by "raw_", so the two tokens live in separate entries.
   */
  public static final String PREF_DEVICE_TOKEN = "pref_request_token";
  public static final String PREF_RAW_DEVICE_TOKEN = "pref_raw_request_token";
  public static final String PREF_UNIQUE_ID = "pref_unique_id";
  public static final String PREF_REG_ID = "pref_reg_id";
  public static final String PREF_USE_NEW_APPROVAL = "pref_use_new_approval";
  public static final String PREF_USE_INSA_V2 = "pref_use_insa_v2";
  public static final String PREF_USER_MAIL = "pref_user_mail";
  public static final String PREF_SELECTED_OFFICE = "pref_selected_office";
  public static final String PREF_SHOW_CHANGE_APPROVAL ="pref_show_change_approval";
  public static final String PREF_USE_MAIL = "pref_use_mail";
  public static final String PREF_USE_OFFICE_MAIL = "pref_use_office_mail";
  public static final String PREF_USE_BLACKTIME = "pref_use_black_time";
  public static final String PREF_INSTANT_DELETION = "pref_instant_deletion";
  public static final String PREF_USE_OFFICE_USAGE = "pref_use_office_usage";
  /**
   * There are eight PREF_USE_ALARM_KIND_ keys, one each for mail, ea, news, group, bbs, cmsg,
   * messenger and shared. The PUSH_ALARM_ names further down have seven use flags and no messenger
   * one.
   */
  public static final String PREF_USE_ALARM = "pref_use_alarm";
  public static final String PREF_USE_ALARM_PREVIEW = "pref_use_alarm_preview";
  public static final String PREF_USE_ALARM_SOUND = "pref_use_alarm_sound";
  public static final String PREF_USE_ALARM_VIBRATION = "pref_use_alarm_vibration";
  public static final String PREF_USE_ALARM_KIND_MAIL = "pref_use_alarm_kind_mail";
  public static final String PREF_USE_ALARM_KIND_EA = "pref_use_alarm_kind_ea";
  public static final String PREF_USE_ALARM_KIND_NEWS = "pref_use_alarm_kind_news";
  public static final String PREF_USE_ALARM_KIND_GROUP = "pref_use_alarm_kind_group";
  public static final String PREF_USE_ALARM_KIND_BBS = "pref_use_alarm_kind_bbs";
  public static final String PREF_USE_ALARM_KIND_CMSG = "pref_use_alarm_kind_cmsg";
  public static final String PREF_USE_ALARM_KIND_MESSENGER = "pref_use_alarm_kind_messenger";
  public static final String PREF_USE_ALARM_KIND_SHARED = "pref_use_alarm_kind_shared";
  public static final String PREF_ALARM_PERIOD = "pref_alarm_period";
  public static final String PREF_ALARM_BLACKTIME_FROM = "pref_alarm_blacktime_from";
  public static final String PREF_ALARM_BLACKTIME_TO = "pref_alarm_blacktime_to";
  public static final String PREF_USER_SECURE_OPTION = "pref_user_secure_option";
  public static final String PREF_USER_SECURE_SETTING_COUNT = "pref_user_secure_setting_count";
  public static final String PREF_USER_SECURE_SETTING_PASSWORD = "pref_user_secure_setting_password";
  public static final String PREF_USER_SECURE_SETTING_EXPIRE_DATE = "pref_user_secure_setting_expire_date";
  /**
   * The stored key text is "pref_user_info_mail". It is a different key from PREF_USER_MAIL
   * ("pref_user_mail"), so the two never share an entry.
   */
  public static final String PREF_USER_INFO_GROUP = "pref_user_info_mail";
  public static final String PREF_USER_INFO_NAME = "pref_user_info_name";
  public static final String PREF_USER_APPROVAL_OPTION = "pref_user_approval_option";
  /**
   * The temporary alarm keys come in pairs, a count key and a contents key for each of mail, ea,
   * etc and messenger. That makes eight keys, and adding a kind means adding both of its keys.
   */
  public static final String PREF_TEMP_MAIL_ALARM_COUNT = "pref_temp_mail_alarm_count";
  public static final String PREF_TEMP_EA_ALARM_COUNT = "pref_temp_ea_alarm_count";
  public static final String PREF_TEMP_ETC_ALARM_COUNT = "pref_temp_etc_alarm_count";
  public static final String PREF_TEMP_MESSENGER_ALARM_COUNT = "pref_temp_messenger_alarm_count";
  public static final String PREF_TEMP_MAIL_ALARM_CONTENTS = "pref_temp_mail_alarm_contents";
  public static final String PREF_TEMP_EA_ALARM_CONTENTS = "pref_temp_ea_alarm_contents";
  public static final String PREF_TEMP_ETC_ALARM_CONTENTS = "pref_temp_etc_alarm_contents";
  public static final String PREF_TEMP_MESSENGER_ALARM_CONTENTS = "pref_temp_messenger_alarm_contents";
  /**
   * The sync key and the sync date are stored under separate keys, so each can be read or cleared
   * on its own.
   */
  public static final String PREF_CONTACT_SYNC_KEY = "pref_contact_sync_key";
  public static final String PREF_CONTACT_SYNC_DATE = "pref_contact_sync_date";
  public static final String PREF_THEME_COLOR = "pref_theme_color";

  //final value or limit
  public static final String NETWORK_ERROR_VERSION = "E0001"; // 틀린 버전
  /**
   * Compare response codes with equals, never ==. A code parsed from a response is a new String
   * object, not the interned literal, so == would return false even when the text matches.
   */
  public static final String NETWORK_ERROR_LOGIN = "E0002"; // 로그인 실패
  public static final String NETWORK_ERROR_REGISTER = "E0003"; //중복 푸쉬 id 등록
  public static final String NETWORK_ERROR_OFFICELIST = "E0004"; //접속 가능한 회사 미존재
  public static final String NETWORK_ERROR_ACCESSTOKEN = "E0005"; //접속 토큰 만료
  public static final String HIWROKS_RESPONSE_INVALID_ACCESS= "E0015"; // 비정상적인 access
  /**
   * This code has four characters, while its neighbours have five. An exact equals keeps it apart
   * from them, but a startsWith("E001") check would also match "E0010", "E0011", "E0014" and
   * "E0015".
   */
  public static final String SOLVEMEX_RESPONSE_AUTH_ERROR = "E001";
  public static final String HIWROKS_RESPONSE_NEED_CHANGE_PASSWORD_HID = "E0116";  // hid 강제 변경
  public static final String HIWROKS_RESPONSE_NEED_CHANGE_PASSWORD_BY_MANAGER = "E0011";  // 관리자 강제 변경
  public static final String HIWROKS_RESPONSE_NEED_CHANGE_PASSWORD_BY_DURATION = "E0115";// 주기별 강제 변경
  /**
   * "E0000" differs from the success code "0000" only by its leading 'E'. A check that ignores the
   * prefix would confuse failure with success.
   */
  public static final String SOLVEMEX_RESPONSE_LOGIN_AUTH_ERROR = "E0000";
  public static final String SOLVEMEX_RESPONSE_BLOCK_IP = "E0009";
  public static final String SOLVEMEX_RESPONSE_MAINTAINANCE = "E0010";
  /**
   * The M-series values seen here are "M004", "M100" and the consecutive "M010" to "M013" further
   * down. Each one is distinct, so an equals chain or a switch can tell them apart.
   */
  public static final String SOLVEMEX_RESPONSE_BIG_FILE = "M004";
  public static final String SOLVEMEX_RESPONSE_OUT_OF_MEMORY = "M100";
  /**
   * "A002" is also the value of APPROVAL_ALARM_CODE_TWO. Because both are compile-time constants,
   * one switch statement cannot use both as case labels: that is a duplicate label and will not
   * compile. A single equals test also cannot tell the two meanings apart.
   */
  public static final String SOLVEMEX_RESPONSE_ADDRESS_ADD_FAIL_ERROR = "A002";
  public static final String SOLVEMEX_RESPONSE_ADDRESS_COLLISION_ERROR = "A003";
  /**
   * The success code "0000" and "0001" share their first three characters, so only a comparison of
   * the full string separates them.
   */
  public static final String SOLVEMEX_RESPONSE_OK = "0000";
  public static final String SOLVEMEX_RESPONSE_UPDATE_UNIQUEID = "0001";
  public static final String HIWROKS_RESPONSE_SESSION_DISCONNECT = "E0014";

  //error code
  public static final String SOLVEMEX_RESPONSE_FAIL_TO_OPEN_MAILBOX = "M010"; // E-mail SSL 설정 요청
  public static final String SOLVEMEX_RESPONSE_MAIL_BOX_IS_LOCKED = "M011"; //유저가 E-mail 차단
  public static final String SOLVEMEX_RESPONSE_MAIL_BOX_PASSWORD_INCORRECT= "M012"; // E-mail 계정 모를 시
  public static final String SOLVEMEX_RESPONSE_MAIL_BOX_BANNED = "M013"; //사용 금지 e-mail 아이디


  //call program
  public static final String INMAIL_ADDRESS = "inmail.example";
  /**
   * The value is the same as the package declared at the top of this file.
   */
  public static final String SOLVEMEX_OFFICE_PACKAGE_NAME = "kr.co.solvemex.mobile";
  public static final String SOLVEMEX_MESSENGER_PACKAGE_NAME = "kr.co.solvemex.messenger";


  // 인사 관련
  public static final String PERSONNEL_TYPE_MYINFO ="personnel_type_myinfo";
  /**
   * Each personnel type value is a distinct lowercase string with the "personnel_type_" prefix, so
   * any two can be told apart with equals.
   */
  public static final String PERSONNEL_TYPE_LIST ="personnel_type_list";
  public static final String PERSONNEL_TYPE_REQUEST_HOLIDAY ="personnel_type_request_holiday";
  public static final String PERSONNEL_TYPE_HOLIDAY_STATUS ="personnel_type_holiday_status";
  public static final String PERSONNEL_TYPE_NFC = "personnel_type_nfc";
  public static final String HUMAN_RESOURCE_TYPE = "hr_contact";

  public static final String HR_DATA_MY_INFO = "DATA_MY_INFO";

  public static final String OFFICE_APP_ID = "officemobileapp";
  /**
   * The languages are separated by '|', which is a regex metacharacter. split("\\|") gives
   * ["ko","en","cn"], while split("|") splits between every character. Used whole as a pattern,
   * "en".matches(SUPPORTED_LANGUAGES) is true.
   */
  public static final String SUPPORTED_LANGUAGES = "ko|en|cn";
  /**
   * These flags are constant booleans. A branch guarded by one is fixed when a reading class is
   * compiled, so flipping a flag takes effect only after those classes are recompiled.
   */
  public static final boolean isSupportOfficeMail = true;
  public static final boolean isSupportNFC = false;
  public static final boolean isShowEAChangeMenuManager = true;
  public static final boolean isSupportEditorWrite = false;

  // 현재 유저 기본 단위
  public static final String VACATION_TIME_TYPE_DAY = "D";
  /**
   * The unit codes are "D", "H", "S" and "NONE". "S" is also the value of STANDARD_ALONE, so test
   * a value only against the group it belongs to.
   */
  public static final String VACATION_TIME_TYPE_HALF = "H";
  public static final String VACATION_TIME_TYPE_SUMMARY = "S";
  public static final String VACATION_TIME_TYPE_NONE = "NONE";
  /**
   * Takes three arguments, and the last two are printed with no space between them.
   * String.format(VACATION_TIME_FORMAT, "a", "b", "c") gives "a (bc)".
   */
  public static final String VACATION_TIME_FORMAT = "%s (%s%s)";
  /**
   * Takes two arguments, which go inside the parentheses after a fixed label. A third argument
   * passed to String.format is ignored.
   */
  public static final String VACATION_TIME_FORMAT_SUMMARY = "연차 (%s%s)";
  public static final String NOT_SUPPORTED = "not_supported";

  //approval
  public static final String APPROVAL_ALARM_CODE_ONE = "A001";
  /**
   * "A002" here also matches SOLVEMEX_RESPONSE_ADDRESS_ADD_FAIL_ERROR, so the same switch rule
   * applies.
   */
  public static final String APPROVAL_ALARM_CODE_TWO = "A002";
  /**
   * "E000" has four characters and is not equal to "E0000". The two must be compared as full
   * strings.
   */
  public static final String APPROVAL_ERROR_CODE_ZERO ="E000";

  /**
   * These parameter names are the wire names. The identifier often differs from the value:
   * APPROVAL_PARAM_WRITER is "register" and APPROVAL_PARAM_DEPARTMENT is "node_name".
   */
  public static final String APPROVAL_PARAM_LANGUAGE ="lang";
  public static final String APPROVAL_PARAM_VIEW_MODE = "mode";
  public static final String APPROVAL_PARAM_APPROVAL_USER_NO = "approval_user_no";
  public static final String APPROVAL_PARAM_APPROVAL_USER_NO_LIST = "approval_user_no_list";
  public static final String APPROVAL_PARAM_SECURITY_LEVEL= "security_level";
  public static final String APPROVAL_PARAM_PRESERVED_TERM = "preserved_term";
  public static final String APPROVAL_PARAM_TARGET_USER_NO= "target_user_no";
  public static final String APPROVAL_PARAM_ATTACHED_FILE_NO = "attached_file_no";
  public static final String APPROVAL_PARAM_DOCUMENT_NO ="document_no";
  public static final String APPROVAL_PARAM_CHECK ="check";
  public static final String APPROVAL_PARAM_TITLE ="title";
  /**
   * Has the same value, "type", as APPROVAL_PARAM_FILE_TYPE. Putting both into one parameter map
   * with the same key keeps only the later value.
   */
  public static final String APPROVAL_PARAM_TYPE ="type";
  public static final String APPROVAL_PARAM_CONTENT ="content";
  public static final String APPROVAL_PARAM_FILE = "approval_attach";
  public static final String APPROVAL_PARAM_ATTACHED_FILE = "attached_file";
  public static final String APPROVAL_PARAM_FORM_NO = "form_no";
  public static final String APPROVAL_PARAM_RELATED_DOC = "related_document";
  public static final String APPROVAL_PARAM_RELATED_DOC_NO = "related_document_no";
  /**
   * "all" is shared with APPROVAL_TYPE_BOX_ALL and SCHEDULE_PARAM_WHOLE, so comparing a value
   * against any of them gives the same result.
   */
  public static final String APPROVAL_PARAM_WHOLE = "all";
  public static final String APPROVAL_PARAM_STATUS = "status";
  public static final String APPROVAL_PARAM_WRITER = "register";
  public static final String APPROVAL_PARAM_PAGE = "page";
  public static final String APPROVAL_PARAM_FORM = "form";
  public static final String APPROVAL_PARAM_DEPARTMENT = "node_name";
  public static final String APPROVAL_PARAM_NODE_ID = "node_id";
  public static final String APPROVAL_PARAM_FILE_NO = "file_no";
  public static final String APPROVAL_PARAM_COMMENT_CONTENT = "comment";
  public static final String APPROVAL_PARAM_COMMENT_NO = "comment_no";
  public static final String APPROVAL_PARAM_FILE_TYPE = "type";
  public static final String APPROVAL_PARAM_LIST_MODE = "approval_list_mode";
  public static final String APPROVAL_PARAM_LAST_INDEX = "last_index";
  public static final String APPROVAL_PARAM_DOCUMENT_CODE = "document_code";
  /**
   * Unlike the short names around it, this value is a long snake_case key, and it must be used
   * exactly as written.
   */
  public static final String APPROVAL_PARAM_DOCUMENT_ACTION_MESSAGE = "approval_delete_document_action_message";
  public static final String APPROVAL_PARAM_APPROVAL_VALUE = "approval_value";
  public static final String APPROVAL_PARAM_APPROVAL_INPUT_MESSAGE = "message";

  /**
   * The APPROVAL_TYPE_ strings are matched as exact values. "view" and "blank" sit beside longer
   * prefixed names, and all of them are distinct.
   */
  public static final String APPROVAL_TYPE_DOCUMENTATION = "approval_documentation";
  public static final String APPROVAL_TYPE_WHOLE_USER_LIST = "approval_whole_user_list";
  public static final String APPROVAL_TYPE_CHANGE_EA_TYPE="change_ea_type";
  public static final String APPROVAL_TYPE_APPROVE_ACTION = "approve_action_type";
  public static final String APPROVAL_TYPE_DOCUMENT = "approval_document";
  public static final String APPROVAL_TYPE_VIEW= "view";
  public static final String APPROVAL_TYPE_BLANK="blank";
  /**
   * Its value is the same as its identifier, as with MAIL_POSITION below. The two keys differ, so
   * they can be put into the same Bundle.
   */
  public static final String APPROVAL_POSITION="APPROVAL_POSITION";

  public static final String APPROVAL_FLAG ="flag";
  public static final String APPROVAL_STATUS ="approval_status";
  public static final String APPROVAL_APPROVE_RESULT_CHANGED_FLAG= "approve_result_changed_flag";

  /**
   * The nine box names are distinct lowercase words. "all" is the same value as
   * APPROVAL_PARAM_WHOLE.
   */
  public static final String APPROVAL_TYPE_BOX_TEMP = "temp";
  public static final String APPROVAL_TYPE_BOX_APPROVAL = "approval";
  public static final String APPROVAL_TYPE_BOX_REFER = "refer";
  public static final String APPROVAL_TYPE_BOX_ALL = "all";
  public static final String APPROVAL_TYPE_BOX_WRITER = "writer";
  public static final String APPROVAL_TYPE_BOX_READ = "read";
  public static final String APPROVAL_TYPE_BOX_RETURN = "return";
  public static final String APPROVAL_TYPE_BOX_FAVORITES = "favorites";
  public static final String APPROVAL_TYPE_BOX_WRITE = "write";

  /**
   * Each approval state is a single letter, "W", "P", "V", "A" or "E". "A" is also the value of
   * ASP, so comparisons belong within this group.
   */
  public static final String APPROVAL_TYPE_WAIT = "W";
  public static final String APPROVAL_TYPE_PROGRESS = "P";
  public static final String APPROVAL_TYPE_VERIFY = "V";
  public static final String APPROVAL_TYPE_ALL = "A";
  public static final String APPROVAL_TYPE_SCHEDULE = "E";

  // for HR vacation request form
  public static final String HR_PARAM_FORM_TYPE ="form_type";
  /**
   * The reason travels as "content", the same name as APPROVAL_PARAM_CONTENT. A request that
   * carries both would put them under one key.
   */
  public static final String HR_PARAM_VACATION_REASON ="content";
  public static final String HR_PARAM_VACATION_NO ="vacation_no";
  public static final String HR_PARAM_VACATION_TYPE ="vacation_type";
  /**
   * There are seven vacation slot names: am1, am2, pm1, pm2, am, pm and one. Each is a distinct
   * parameter.
   */
  public static final String HR_PARAM_VACATION_AM1 ="vacation_am1";
  public static final String HR_PARAM_VACATION_AM2 ="vacation_am2";
  public static final String HR_PARAM_VACATION_PM1 ="vacation_pm1";
  public static final String HR_PARAM_VACATION_PM2 ="vacation_pm2";
  public static final String HR_PARAM_VACATION_AM ="vacation_am";
  public static final String HR_PARAM_VACATION_PM ="vacation_pm";
  public static final String HR_PARAM_VACATION_ONE ="vacation_one";
  public static final String HR_VALUE_VACATION ="vacation";


  // for HR
  public static final String HR_PARAM_NODE_ID = "node_id";

  /**
   * Has the same value as APPROVAL_PARAM_TARGET_USER_NO. A parameter built through either constant
   * is identical.
   */
  public static final String HR_PARAM_TARGET_USER_NO = "target_user_no";

  /**
   * Most fields come in pairs, a value name and a matching "_visible" name. The company phone,
   * zipcode and introduce values have their own names, and the intro flag is "intro_visible".
   */
  public static final String HR_PARAM_SAVE_MY_ADDRESS = "address";
  public static final String HR_PARAM_SAVE_MY_ADDRESS_VISIBLE = "address_visible";
  public static final String HR_PARAM_SAVE_MY_CELL = "cell";
  public static final String HR_PARAM_SAVE_MY_CELL_VISIBLE = "cell_visible";
  public static final String HR_PARAM_SAVE_MY_COMPANY_PHONE = "phone";
  public static final String HR_PARAM_SAVE_MY_BIRTH = "birthday";
  public static final String HR_PARAM_SAVE_MY_BIRTH_TYPE = "birth_type";
  public static final String HR_PARAM_SAVE_MY_BIRTH_VISIBLE = "birth_visible";
  public static final String HR_PARAM_SAVE_MY_EMAIL = "email";
  public static final String HR_PARAM_SAVE_MY_EMAIL_VISIBLE= "email_visible";
  /**
   * Sends "company_visible", not a name derived from its identifier.
   */
  public static final String HR_PARAM_SAVE_MY_IDENTIFY_NUM_VISIBLE = "company_visible";
  public static final String HR_PARAM_SAVE_MY_INTRODUCE = "introduce";
  public static final String HR_PARAM_SAVE_MY_INTRO_VISIBLE = "intro_visible";
  public static final String HR_PARAM_SAVE_MY_ZIPCODE = "zipcode";
  public static final String HR_PARAM_SAVE_JOB = "fk_code_no_job";
  public static final String HR_PARAM_PROFILE_IMG = "profile";
  public static final String HR_PARAM_FILE = "file";


  // Args for Extra
  public static final String EXTRA_USER_SEQ = ".userseq";
  /**
   * The user extra key begins with a dot, ".userseq", while the other extra keys do not. The exact
   * text must match on both the putting side and the reading side.
   */
  public static final String EXTRA_HOLIDAY_SEQ = "holiday_seq";
  public static final String EXTRA_CONTACT ="extra_contact";
  public static final String IS_APPROVAL = "IS_APPROVAL";

  // Args for Type
  public static final String TYPE_SELECTED_IMG_MAX_COUNT = "selected_img_max_cnt";

  // CountResult
  public static final String INUSERS = "in_users";

  // server - mail
  public static final String MAIL_BOX_NO = "MAIL_BOX_NO";
  /**
   * Each mail extra key is the same as its identifier, and all of them are distinct, so several
   * can share one Bundle.
   */
  public static final String MAIL_BOX_PASS = "MAIL_BOX_PASS";
  public static final String MAIL_NO = "MAIL_NO";
  public static final String MAIL_ORG_NO = "MAIL_ORG_NO";
  public static final String MAIL_ORIGINAL_NO = "MAIL_ORIGINAL_NO";
  public static final String PART_NO = "PART_NO";
  public static final String MAIL_STAR = "MAIL_STAR";
  public static final String MAIL_SUBJECT = "MAIL_SUBJECT";
  public static final String MAIL_DATE = "MAIL_DATE";
  /**
   * Lowercase "star" is a separate value from MAIL_STAR ("MAIL_STAR"). They do not match with
   * equals, and even equalsIgnoreCase does not join them.
   */
  public static final String MAIL_SPECIAL_TAG_STAR = "star";
  public static final String MAIL_RECEIVER_LIST = "MAIL_RECEIVER_LIST";
  public static final String MAIL_SHARED_FILE_URI = "MAIL_SHARED_FILE_URI";
  public static final String MAIL_SHARED_FILE_URI_LIST= "MAIL_SHARED_FILE_URI_LIST";
  public static final String MAIL_SHARED_TEXT = "MAIL_SHARED_TEXT";
  public static final String MAIL_FIRST_SHOWING_MAIL_NO = "MAIL_FIRST_SHOWING_MAIL_NO";
  public static final String MAIL_WRITE_MODE = "MAIL_WRITE_MODE";

  /**
   * "REPLY" is a prefix of "REPLYALL". Tell the write modes apart with equals, because
   * startsWith("REPLY") would match both.
   */
  public static final String WRITE_MODE_TEMPMAIL = "TEMPMAIL";
  public static final String WRITE_MODE_REPLY = "REPLY";
  public static final String WRITE_MODE_REPLY_ALL = "REPLYALL";
  public static final String WRITE_MODE_FORWARD = "FORWARD";
  public static final String WRITE_MODE_SEND = "SEND";
  /**
   * An int limit of 10. TYPE_SELECTED_IMG_MAX_COUNT names the key a count like this can be passed
   * under.
   */
  public static final int IMG_MAX_COUNT = 10;
  public static final int FONT_MAX_SIZE = 130;

  /**
   * Its value is the same as its identifier and differs from APPROVAL_POSITION, so the two never
   * clash as keys.
   */
  public static final String MAIL_POSITION = "MAIL_POSITION";
  //Secure mail
  public static final String SECURE_MAIL_CONTENT = "SECURE_MAIL_CONTENT";
  /**
   * The secure mail content, key and URL extras are separate keys, each equal to its own
   * identifier.
   */
  public static final String SECURE_MAIL_KEY = "SECURE_MAIL_KEY";
  public static final String SECURE_ORG_URL = "SECURE_ORG_URL";

  // WebView Activity Extra data
  public static final String WEBVIEW_URL = "webview_url";
  /**
   * A distinct key from WEBVIEW_URL. The URL and the name can travel together.
   */
  public static final String WEBVIEW_SOLUTION_NAME = "webview_solution_name";
  public static final String FRAGMENT_TITLE = "fragment_title";

  // User
  public static final String ASP = "A";

  /**
   * "S" is also the value of VACATION_TIME_TYPE_SUMMARY, and ASP's "A" is also the value of
   * APPROVAL_TYPE_ALL.
   */
  public static final String STANDARD_ALONE = "S";
//ebox MENU ID
  public static final String SECOND_ITEM_MENU_ID = "menuId";

  //left menu
  public static final String LEFT_MENU_TAG_FIELD_NAME = "tag";
  /**
   * Field names given as strings have to match the real field names exactly; a rename on one side
   * breaks the lookup by this name.
   */
  public static final String LEFT_MENU_ORDER_FIELD_NAME = "order";
  public static final String LEFT_MENU_USE_FIELD_NAME = "is_use";

  // ebox
  public static final String SECOND_ITEM_HINT_FIELD_NAME = "hint";
  /**
   * The ebox field names here use camelCase, unlike the snake_case "is_use" in the left menu names
   * above.
   */
  public static final String SECOND_ITEM_TAG_FIELD_NAME = "firstTag";
  public static final String SECOND_ITEM_IS_SECURE_FIELD_NAME = "isSecure";

  //mail
  public static final int MAIL_LIST_CHUNK_SIZE = 20;
  /**
   * "date" is also the value of ALARM_DATE_FIELD_NAME, and "no" the value of
   * SCHEDULE_PARAM_SCHEDULE_NO.
   */
  public static final String MAIL_LIST_ITEM_MBOX_FIELD_NAME = "mbox";
  public static final String MAIL_LIST_ITEM_DATE_FIELD_NAME = "date";
  public static final String MAIL_LIST_ITEM_IS_NEW_FIELD_NAME = "isNew";
  public static final String MAIL_LIST_ITEM_NO_FIELD_NAME = "no";
  public static final String MAIL_RECEIPT_CONFIRM_FIELD_NAME ="receipt_confirm";
  public static final String MAIL_SECURE_SENDER_FIELD_NAME = "secure_sender";

  // mail_boxno
  public static final String MAIL_BOX_MAIN_ACCOUNT = "s0";
  /**
   * The box codes are short, such as "s0", "im0", "b0" to "b5" and "a0" to "a3". Each is distinct,
   * so a box can be picked by equals or in a switch.
   */
  public static final String MAIL_BOX_IMPORTANT = "im0";
  public static final String MAIL_BOX_RECEIVE = "b0";
  public static final String MAIL_BOX_SEND = "b1";
  public static final String MAIL_BOX_WILL_SEND = "b2";
  public static final String MAIL_BOX_TEMP = "b3";
  public static final String MAIL_BOX_SPAM = "b4";
  public static final String MAIL_BOX_TRASHCAN = "b5";
  /**
   * This value is a long uppercase word, so it cannot equal any of the short box codes.
   */
  public static final String MAIL_BOX_SPECIAL_TAG = "MAIL_BOX_SPECIAL_TAG";
  /**
   * The four approval boxes are numbered a0 to a3.
   */
  public static final String MAIL_BOX_APPROVAL_WAIT = "a0";
  public static final String MAIL_BOX_APPROVAL_ACCEPT = "a1";
  public static final String MAIL_BOX_APPROVAL_RECALL = "a2";
  public static final String MAIL_BOX_APPROVAL_REJECT = "a3";

  //mail write
  public static final String MAIL_ATTACH_FIELD_NAME = "attachments";
  /**
   * "attachments" and "approvers" are separate field names in the mail write group.
   */
  public static final String MAIL_APPROVER_FIELD_NAME = "approvers";

  // Delimeter
  public static final String PART_SEPARATOR = " > ";

  // cid img url
  public static final String CID_IMG_URL = "/mail/file_upload/app_cid_img_view/";
  /**
   * This path and CID_IMG_URL both begin with "/mail/file_upload/", so CID_REGULAR_EXPRESSION
   * matches image tags that use either one.
   */
  public static final String TEMP_CID_IMG_URL = "/mail/file_upload/temp_cid_viewer/";
  public static final String OFFICE_CID_IMG_URL = "/officemail/file_upload/app_cid_img_view/";
  /**
   * Begins with "/api/image_ctrl/", so neither of the two CID patterns below matches an image tag
   * that uses this path.
   */
  public static final String STANDARD_ALONE_IMG_URL = "/api/image_ctrl/app_cid_img_view/";

  /**
   * Matches a whole <img> tag whose src value, in single or double quotes, begins directly with
   * /mail/file_upload/. Group 1 captures the rest of the value up to the quote. For <img alt=""
   * src="/mail/file_upload/app_cid_img_view/12/end_app_cid">, group 1 is
   * "app_cid_img_view/12/end_app_cid". A src that starts with /officemail does not match.
   */
  public static final String CID_REGULAR_EXPRESSION = "<img[^>]*src=[\"']/mail/file_upload/([^>\"']+)[\"'][^>]*>";
  /**
   * Same shape as the previous pattern, but src must begin with /officemail/file_upload/. That is
   * the start of OFFICE_CID_IMG_URL, so this pattern and not the other one matches those tags.
   */
  public static final String OFFICE_CID_REGULAR_EXPRESSION = "<img[^>]*src=[\"']/officemail/file_upload/([^>\"']+)[\"'][^>]*>";


  /**
   * The two download paths differ only in the first segment, "/mail" or "/officemail", which
   * mirrors the split between the image paths.
   */
  public static final String FILE_DOWNLOAD_URL = "/mail/file_down/app_file_down/";
  public static final String OFFICE_FILE_DOWNLOAD_URL = "/officemail/file_down/app_file_down/";

  // for parse cid image
  public static final int RESTART_INTENT_ID = 10000;
  /**
   * This text is written out again as a literal in IMAGE_IN_CONTENT_FORMAT instead of being
   * referenced, so editing one does not change the other.
   */
  public static final String IMAGE_IN_CONTENT_MOBILE_PREFIX = "mobilegabiahiworkscid";
  /**
   * The same text appears as a path segment in CID_IMG_URL, OFFICE_CID_IMG_URL and
   * STANDARD_ALONE_IMG_URL.
   */
  public static final String IMAGE_IN_CONTENT_PART_PREFIX = "app_cid_img_view";
  public static final String IMAGE_IN_CONTENT_PART_POSTFIX = "end_app_cid";
  /**
   * Built by joining constants, so it is still a compile-time constant, "%s/end_app_cid".
   * String.format(IMAGE_IN_CONTENT_PART_FORMAT, "x") gives "x/end_app_cid".
   */
  public static final String IMAGE_IN_CONTENT_PART_FORMAT = "%s/"+IMAGE_IN_CONTENT_PART_POSTFIX;
  /**
   * %d needs an integer argument. Formatting with 3 appends "/3/" after the prefix, while passing
   * a String throws IllegalFormatConversionException.
   */
  public static final String IMAGE_IN_CONTENT_FORMAT = "mobilegabiahiworkscid/%d/";


  /**
   * The stored key is "change_pass_toekn" exactly as written; spelling it any other way reads a
   * different entry.
   */
  public  static final String CHANGE_PASSWD_TOKEN = "change_pass_toekn";
  public  static final String CHANGE_PASSWD_URL_BUNDLE = "CHANGE_PASSWD_URL_BUNDLE";
  public static final String NEED_PASSWORD_CHECK="need_password_check";
//contacts
  public static final String CONTACT_LABEL_FIELD_NAME = "isMyLabel";

  /**
   * The contact keys have the "contact_" prefix and are all distinct. CONTACT_TYPE is the key, and
   * the CONTACT_TYPE_ values are kinds.
   */
  public static final String CONTACT_ID = "contact_id";

public static final String CONTACT_TYPE = "contact_type";
  public static final String CONTACT_TYPE_PRIVATE = "contact_type_private";

  public static final String CONTACT_TYPE_SHARED = "contact_type_shared";
  public static final String CONTACT_TYPE_LABEL = "contact_type_label";
  public static final String CONTACT_TYPE_TAG_LIST = "contact_type_tag_list";
  public static final String CONTACT_TAG = "contact_tag";
  public static final String CONTACT_USE_SERVER_CONNECTION = "contact_use_server_connection";
  public static final String CONTACT_IS_MODIFY = "contact_is_modify";
  public static final String CONTACT_TYPE_ORG = "contact_type_org";
  public static final String CONTACT_TYPE_GROUP = "contact_type_group";
  public static final String CONTACT_FROM_WRITE = "contact_from_write";
  public static final String CONTACT_IS_ORG = "contact_is_org";

  /**
   * CONTACT_CELL_PHONE_NUMBER_FIELD_NAME is "celPhoneNumber", with one 'l'. Field names must match
   * their targets letter for letter.
   */
  public static final String CONTACT_ID_FIELD_NAME = "id";
  public static final String CONTACT_NAME_FIELD_NAME = "name";
  public static final String CONTACT_NODE_ID_FIELD_NAME = "nodeId";
  public static final String CONTACT_PROFILE_FIELD_NAME = "profileUrl";
  public static final String CONTACT_COMPANY_PART_FIELD_NAME = "companyPart";
  public static final String CONTACT_PHONE_NUMBER_FIELD_NAME = "phoneNumber";
  public static final String CONTACT_CELL_PHONE_NUMBER_FIELD_NAME = "celPhoneNumber";
  public static final String CONTACT_NODE_NAME_FIELD_NAME = "nodeName";
  public static final String CONTACT_USERSEQ_FIELD_NAME = "userSeq";
  public static final String CONTACT_NAME_FIELD_MAIL = "mail";
  public static final String CONTACT_SORT_KEY_FIELD_NAME = "sortKey";
  public static final String CONTACT_SEARCH_KEY_FIELD_NAME = "searchKey";
  public static final String CONTACT_SEARCH_NAME_KEY_FIELD_NAME = "searchNameKey";
  /**
   * The two chosung fields parallel the two search key fields, one general and one for the name.
   */
  public static final String CONTACT_SEARCH_CHOSUNG_FIELD_NAME = "searchChosung";
  public static final String CONTACT_SEARCH_NAME_CHOSUNG_FIELD_NAME ="searchNameChosung";
  public static final String CONTACT_DOMAIN_FIELD_NAME = "domain";
  public static final String CONTACT_INDEX_FIELD_NAME = "index";
  public static final String CONTACT_TYPE_FIELD_NAME = "contactType";

  public static final String CONTACT_VALID_FIELD_NAME = "isValid";
  public static final String CONTACT_TAG_FIELD_NAME = "tag";


  /**
   * All three group field names equal the contact ones: "index", "domain" and "companyPart".
   */
  public static final String CONTACT_GROUP_INDEX_FIELD_NAME = "index";
  public static final String CONTACT_GROUP_DOMAIN_FIELD_NAME = "domain";
  public static final String CONTACT_GROUP_COMPANY_PART_FIELD_NAME = "companyPart";

//alarm
  public static final String ALARM_DATE_FIELD_NAME = "date";
  /**
   * An int count of 40, twice the int MAIL_LIST_CHUNK_SIZE of 20.
   */
  public static final int ALARM_LOAD_COUNT_FIRST = 40;

  /**
   * Four separate keys, one each for the dialog's intent, icon, title and message.
   */
  public static final String FCM_DIALOG_INTENT = "fcm_dialog_intent";
  public static final String FCM_DIALOG_ICON = "fcm_dialog_icon";
  public static final String FCM_DIALOG_TITLE = "fcm_dialog_title";
  public static final String FCM_DIALOG_MESSAGE = "fcm_dialog_message";

  /**
   * START_TYPE is the key, and the six START_TYPE_ values below are distinct strings with the
   * "start_type_" prefix.
   */
  public static final String START_TYPE = "start_type";
  public static final String START_TYPE_NORMAL = "start_type_normal";
  public static final String START_TYPE_MAIL_READ = "start_type_mail_read";
  public static final String START_TYPE_EA_READ = "start_type_ea_read";

  public static final String START_TYPE_WEBVIEW = "start_type_webview";
  public static final String START_TYPE_SHOW_ALL = "start_type_show_all";
  public static final String START_TYPE_MESSENGER = "start_type_messenger";

  /**
   * A string variant and a long variant of the start data travel under separate keys.
   */
  public static final String START_DATA_STRING = "start_data_string";
  public static final String START_DATA_LONG = "start_data_long";

  /**
   * The shared calendar value is spelled "schedule_type_shard_calendar", and equals comparisons
   * need that exact text.
   */
  public static final String SCHEDULE_TYPE_MY_CALENDAR = "schedule_type_my_calendar";
  public static final String SCHEDULE_TYPE_SHARED_CALENDAR = "schedule_type_shard_calendar";
  public static final String SCHEDULE_TYPE_ALL_CALENDAR = "schedule_type_all_calendar";

  public static final String SCHEDULE_PARAM_SELECTED_DATE = "select_date";
  /**
   * As request parameters, the schedule number is "no" and the start date is "start_date". As
   * fields, the number is "schedule_no" while the dates keep the same names.
   */
  public static final String SCHEDULE_PARAM_SCHEDULE_NO = "no";
  public static final String SCHEDULE_PARAM_START_DATE = "start_date";
  public static final String SCHEDULE_PARAM_END_DATE = "end_date";
  public static final String SCHEDULE_PARAM_CALENDAR_NO = "calendar_no";
  public static final String SCHEDULE_PARAM_DELETE_OPTION = "delete_option";
  public static final String SCHEDULE_PARAM_SEARCH_KEYWORD = "keyword";
  /**
   * "all", the same value as APPROVAL_PARAM_WHOLE.
   */
  public static final String SCHEDULE_PARAM_WHOLE = "all";

  public static final String SCHEDULE_CALENDAR_CATEGORY ="category";
  /**
   * The category values are plain lowercase words, read under the SCHEDULE_CALENDAR_CATEGORY key
   * "category".
   */
  public static final String SCHEDULE_CALENDAR_CATEGORY_BIRTHDAY = "birthday";
  public static final String SCHEDULE_CALENDAR_CATEGORY_LUNAR = "lunar";
  public static final String SCHEDULE_CALENDAR_CATEGORY_SPECIAL ="special";

  public static final String SCHEDULE_SCHEDULE_NO_FIELD_NAME = "schedule_no";
  public static final String SCHEDULE_START_DATE_FIELD_NAME = "start_date";
  public static final String SCHEDULE_END_DATE_FIELD_NAME = "end_date";
  public static final String SCHEDULE_CALENDAR_NO_FIELD_NAME = "calendar_no";

  /**
   * ordinal() gives COMPANY_POSITION 0 and PART_POSITION 1. Reordering the constants changes both
   * ordinal() and the order of values().
   */
  public enum CONTACT_BELONG_SHOW_TYPE {COMPANY_POSITION, PART_POSITION}

  /**
   * The guide ids are 0, 1 and 2, consecutive ints that are all distinct.
   */
  public static final int GUIDE_MAIL_LIST = 0;
  public static final int GUIDE_MAIL_READ = 1;
  public static final int GUIDE_PUSH_SETTING = 2;

  /**
   * The four channel names differ only in the final digit, from 1 to 4.
   */
  public static final String PUSH_ALARM_CHANNEL_1 = "push_alarm_channel_1";
  public static final String PUSH_ALARM_CHANNEL_2 = "push_alarm_channel_2";
  public static final String PUSH_ALARM_CHANNEL_3 = "push_alarm_channel_3";
  public static final String PUSH_ALARM_CHANNEL_4 = "push_alarm_channel_4";

  /**
   * "userSeq" is also the value of CONTACT_USERSEQ_FIELD_NAME.
   */
  public static final String PUSH_ALARM_USER_SEQ = "userSeq";
  public static final String PUSH_ALARM_MAIL = "mailalarm_use";
  public static final String PUSH_ALARM_EA = "eaalarm_use";
  public static final String PUSH_ALARM_NEWS = "newsalarm_use";
  public static final String PUSH_ALARM_GROUP = "groupalarm_use";
  public static final String PUSH_ALARM_BBS = "bbsalarm_use";
  public static final String PUSH_ALARM_CMSG = "cmsgalarm_use";
  public static final String PUSH_ALARM_SHARED = "sharealarm_use";

  /**
   * The request codes run from 3000 to 3004 and are all distinct, so a single result handler can
   * tell which request returned.
   */
  public static final int REQUEST_TAKE_PHOTO = 3000;
  public static final int REQUEST_EXPLORER_GALLERY = 3001;
  public static final int REQUEST_EXPLORER_FILE = 3002;
  public static final int REQUEST_RELATED_DOC = 3003;
  public static final int REQUEST_PHOTO_CROP = 3004;

  /**
   * Its value is the same as its identifier, unlike the lowercase pref_ keys.
   */
  public static final String BLACKTIME_PREF_NAME = "BLACKTIME_PREF_NAME";

  /**
   * A long of 500, declared long instead of int.
   */
  public  static final long REFRESH_FAIL_DELAY_TIME = 500;

}
