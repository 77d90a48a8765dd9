/*
 * Holds the app's server roots, endpoint path pieces and builders that pick a root by the user's
 * mail address and then add a path to it. Every make*Url builder applies one rule: a null mail, or
 * one that does not contain the partner domain substring tested in the code, selects the default
 * root, and any other mail selects the partner root. The Context overloads read "pref_user_mail"
 * (default empty string) from the application's local preference and pass it to the String
 * overloads. Many path constants are built by concatenating shared prefixes such as REST_API,
 * APPROVAL, SCHEDULE and INSA, so changing a prefix changes every constant built from it.
 */
package kr.co.solvemex.mobile.networks;

import android.content.Context;

import kr.co.solvemex.mobile.BaseApplication;

public class Urls {

    public static final String FILE_PROVIDER = "kr.co.solvemex.mobile.provider";

    public static final String HTTP_OFFICE_DOT = "https://office.officecloud.example/";

    public static final String HTTP_NEW_INMAIL_DOT = "https://inmail.hostco.example";

    public static final String HTTP_EA_OFFICE_DOT = "https://approval.office.officecloud.example/";

    /**
     * A static final boolean initialised with a literal is a compile-time constant, so Java
     * inlines it into the classes that read it, and those classes must be recompiled when it
     * changes.
     */
    public static final boolean WEBSERVICE_DEBUG_MODE = false;

    public static final String NOTI_SERVER_INMAIL = "https://msgpartner.officeapp.example";

    public static final String NOTI_SERVER_DEBUG = "http://msgdev.officeapp.example";

    public static final String NOTI_SERVER_RELEASE = "https://msgrpc.officeapp.example";

    public static final String STANDARD_ALONE_SERVER = "http://groupware-api";
    /**
     * Has one %s after the dot, which String.format fills with a single argument; the result has
     * no REST_API or other path, so callers append their own.
     */
    public static final String STANDARD_ALONE_SERVER_FORMAT = "http://groupware-api.%s";

    public static final String STANDARD_ALONE_ALARM_SERVER = "https://msgdandok.officeapp.example:8443/notifications";

    public static final String ALARM_SERVER = "https://notification.officeapp.example:8443/notifications";

    public static final String REAL_SERVER = "https://officeapi.officeapp.example";
    public static final String REAL_SERVER_DEV = "https://stage-officeapi.officeapp.example";

    public static final String TEST_SERVER = "http://stage-office.api.officeapp.example";
    public static final String TEST_SERVER_2 = "http://testoffice2.api.officeapp.example";
    public static final String TEST_SERVER_SCHEDULE = "http://zkhm.api.officeapp.example";

    public static final String OFFICE_WEBVIEW_SERVER = "https://m.officeapp.example";
    /**
     * Each view constant adds a path with a trailing slash to the webview root, so an identifier
     * can be appended directly.
     */
    public static final String OFFICE_BBS_VIEW = OFFICE_WEBVIEW_SERVER+"/bbs/view/";
    public static final String OFFICE_NEW_BBS_VIEW = OFFICE_WEBVIEW_SERVER+"/boardNew/view/";
    public static final String OFFICE_EA_VIEW = OFFICE_WEBVIEW_SERVER+"/ea/view/";

     /**
      * Has a leading slash and no trailing slash, so each root it is joined to must end without a
      * slash, and each method path added after it must supply its own leading slash.
      */
     public static final String REST_API = "/api/rest";

    public static final String SOLVEMEX_HOST_RELEASE = "https://office.officecloud.example";
    public static final String SOLVEMEX_HOST_DEBUG = "http://msgr-test-office.officecloud.example";
    public static final String SOLVEMEX_HOST_INMAIL = "https://partneroffice.officecloud.example/hostco.example";

    public static final String INMAIL_SERVER = "http://inmailold.hostco.example";

    /**
     * Each constant is root + REST_API. Because only constants are involved, the concatenation is
     * a compile-time constant expression.
     */
    public static final String OFFICE_API_SERVER = REAL_SERVER + REST_API;
    public static final String OFFICE_INMAIL_API_SERVER = INMAIL_SERVER + REST_API;
    public static final String OFFICE_API_TEST_SERVER = TEST_SERVER + REST_API;
    public static final String OFFICE_API_TEST_SERVER_2 = TEST_SERVER_2 + REST_API;
    public static final String OFFICE_API_TEST_SERVER_SCHEDULE = TEST_SERVER_SCHEDULE + REST_API;

    public static final String METHOD_GET_USER_INFO = "/ACCOUNT/getUserInfo"; // 유저 정보 가져오기

    /**
     * These bare names have no leading slash, unlike the "/WEBMAIL/..." entries, so adding one
     * directly after a root or REST_API would run the two segments together.
     */
    public static final String METHOD_GET_M_BOX_LIST = "getMBoxList"; // mbox 리스트 가져오기
    public static final String METHOD_GET_MAIL_LIST = "getMailList"; // 메일 리스트 가져오기
    public static final String METHOD_GET_MAIL = "getMail"; // 메일 컨텐츠 가져오기
    public static final String METHOD_GET_ATTAHCED_DATA = "/WEBMAIL/getAttachedMimeData"; //첨부파일 데이터 가져오기
    public static final String METHOD_SET_STAR = "setStar"; //별 넣기 빼기
    public static final String METHOD_SET_NEW = "setNew"; //read, umread 넣기 빼기
    public static final String METHOD_DELETE_MAIL = "deleteMail"; // 메일 삭제 or 휴지통으로 이동
    public static final String METHOD_MOVE_MAIL = "moveMBox"; // 메일 이동
    public static final String METHOD_ADD_ALLOW_REJECT_RULE = "/WEBMAIL/addAllowRejectRule"; // 수신거부설정 추가
    public static final String METHOD_GET_MAIL_CONFIG = "getMailConfig"; // 메일함 설정 가져오기
    public static final String METHOD_SEND_MAIL = "sendMail"; // 메일 보내기
    public static final String METHOD_SAVE_ATTACH_FILE = "saveAttachFile"; // 파일 서버에 임시 저장하기
    public static final String METHOD_DELETE_ATTACH_FILE = "deleteAttachFile"; // 서버에 저장된 임시 파일 삭제하기
    public static final String METHOD_SEND_RESERVED_MAIL = "sendReservedMail"; // 예약된 메일 보내기
    public static final String METHOD_RESEND_MAIL = "reSendMail"; // 메일 다시 보내기

    public static final String METHOD_ACCEPT_APPROVAL_MAIL = "/WEBMAIL/acceptApprovalMail"; //결재기능기안자(수신자)승인
    public static final String METHOD_REJECT_APPROVAL_MAIL = "/WEBMAIL/rejectApprovalMail"; //결재기능기안자(수신자)반려
    public static final String METHOD_RECALL_APPROVAL_MAIL = "/WEBMAIL/retrievalApprovalMail"; //결재기능결재자리콜

    // 보안메일 처리
    public static final String METHOD_GET_APPROVAL_SETTING = "/WEBMAIL/getSecureMailInfo"; // 보안메일 정보 가져오기
    public static final String METHOD_GET_SECURE_SETTING = "/WEBMAIL/getSecureMailSettings"; // 사용자 보안메일 설장 정보 가져오기
    /**
     * Ends in a slash so that an identifier can be appended without a separator.
     */
    public static final String METHOD_SECURE_MAIL_OPEN = "/mail/securemail/open/";

    // 로그인 및 인증키관련
    public static final String METHOD_REQUEST_ACCESS_TOPKEN_BY_DEVICE = "/AUTH/requestAccessTokenByDevice"; // 로그인 체크및 토큰 발급
    /**
     * Unlike its neighbours, this is a complete absolute URL and is meant to be used as is, not
     * joined to a root.
     */
    public static final String METHOD_GET_SERVICE_MDOE = "https://api.officecloud.example/office/v2/services/mode"; // office 모드 조회

    // PUSH
    public static final String NOTI_SERVER_LOGIN = "/auth/v2/Login"; // 로그인 api


    /**
     * Like the login path, these start with "/", which makeNoticeRequestUrl needs because it adds
     * sub directly after the host with no separator.
     */
    public static final String NOTI_SERVER_OTP_AUTH = "/auth/v2/VerifyOTP"; //OTP auth api
    public static final String NOTI_SERVER_OFFICE_LIST = "/office/List"; //OFFICE 리스트 api
    public static final String NOTI_SERVER_REGISTER = "/pns/v2/Register"; // PUSH 메시지 수신 등록
    public static final String NOTI_SERVER_UNREGISTER = "/pns/v2/Unregister";

    public static final String NOTI_SERVER_CHECK_SESSION = "/pns/CheckSession"; // 세션 죽었는지 체크...

    //ETC
    public static final String NOTI_SERVER_GET_PUSH_ALARM = "/alarm/GetPushSetting";
    public static final String NOTI_SERVER_SET_PUSH_ALARM = "/alarm/SetPushSetting";

    /**
     * These two full URLs differ only in the servicetype query value. Each already carries its
     * query string, so further parameters must be added with "&".
     */
    public static final String METHOD_V2_GET_ANDROID_ASP_VERSION = "https://msgrpc.officeapp.example/pns/v2/Version?devicetype=android&servicetype=asp&application_uid=1";
    public static final String METHOD_v2_GET_ANDROID_SA_VERSION = "https://msgrpc.officeapp.example/pns/v2/Version?devicetype=android&servicetype=sas&application_uid=1";
    public static final String METHOD_GET_ANDROID_VERSION = "https://update.officeapp.example/solvemexApp/version.php?devicetype=android&application_uid=1";

    public static final String MSG_SEND_LOG = "/admin/SendLog";
    /**
     * APPROVAL has slashes on both sides, so APPROVAL + "write" gives "/APPROVAL/write". SCHEDULE
     * has no trailing slash, so the schedule constants add their own "/". INSA ends in a slash, as
     * APPROVAL does.
     */
    public static final String APPROVAL = "/APPROVAL/";
    public static final String SCHEDULE = "/SCHEDULE";
    public static final String MAIL_OFFICE = "/OFFICEMAIL/";
    public static final String MAIL_COMMON = "/WEBMAIL/";
    public static final String INSA = "/INSA/";

    /**
     * These roots end at "/v4" with no trailing slash, and makeApprovalV4Url adds url directly, so
     * url must begin with "/", as APPROVAL_FILE_UPLOAD does.
     */
    public static final String APPROVAL_SERVER_REAL = "https://approval-api.office.officecloud.example/v4";
    public static final String APPROVAL_SERVER_GABIA = "https://approval-api.partneroffice.officecloud.example/v4";

    public static final String MENU_SERVER_REAL = "https://menu-api-v4.office.officecloud.example";
    public static final String MENU_SERVER_INMAIL = "https://menu-api-v4.partneroffice.officecloud.example";

    /**
     * These roots have no trailing slash, and makeHRUrl inserts the "/" itself. That is why the HR
     * paths such as "vacation-request" have no leading slash.
     */
    public static final String HR_SERVER_REAL = "https://hr-work-api.office.officecloud.example/v4/officeapp";
    public static final String HR_SERVER_INMAIL = "https://hr-work-api.partneroffice.officecloud.example/v4/officeapp";

    /**
     * Picks the notice root from the mail and adds sub unchanged. String.contains matches
     * case-sensitively anywhere in the string, so a mail with the domain in upper case falls
     * through to the release server. A null mail returns release root + sub.
     */
    public static String makeNoticeRequestUrl(String userMail, String sub) {
        StringBuilder stringBuilder = new StringBuilder();
        if (userMail != null && userMail.contains("hostco.example")) {
            stringBuilder.append(NOTI_SERVER_INMAIL);
        } else {
            stringBuilder.append(NOTI_SERVER_RELEASE);
        }
        stringBuilder.append(sub);

        return stringBuilder.toString();
    }

    /**
     * On the default branch a literal "/%s" is placed before sub, so the result is a format string
     * that the caller must fill with String.format. For example, with CHANGE_PASSWD_REAL_URL as
     * sub, the default result has two %s placeholders and the partner result has one. Formatting
     * it with too few arguments throws MissingFormatArgumentException, and extra arguments are
     * ignored.
     */
    public static String makePasswordChangeUrl(String userMail, String sub) {
        StringBuilder stringBuilder = new StringBuilder();
        if (userMail != null && userMail.contains("hostco.example")) {
            stringBuilder.append(SOLVEMEX_HOST_INMAIL);
        } else {
            stringBuilder.append(Urls.SOLVEMEX_HOST_RELEASE);
            stringBuilder.append("/%s");
        }
        stringBuilder.append(sub);

        return stringBuilder.toString();
    }

    public static String makeApprovalV4Url(final Context context, String url, Object... params) {
        // The application context must be a BaseApplication, or the cast throws
        // ClassCastException. If no mail is stored, the "" default does not match the partner
        // domain, so the default root is used.
        return makeApprovalV4Url(((BaseApplication) context.getApplicationContext()).getLocalPreference().getString("pref_user_mail", ""),url,params);
    }

    public static String makeApprovalV4Url(String userMail, String url, Object... params) {
        StringBuilder stringBuilder = new StringBuilder();
        // String.format runs only when params is non-empty. A url containing a literal '%'
        // therefore passes through unchanged when no params are given, but with params every '%'
        // in it must form a valid format specifier.
        if (params.length > 0) {
            url = String.format(url, params);
        }
        if (userMail != null && userMail.contains("hostco.example")) {
            stringBuilder.append(APPROVAL_SERVER_GABIA);
        } else {
            stringBuilder.append(APPROVAL_SERVER_REAL);
        }
        stringBuilder.append(url);

        return stringBuilder.toString();
    }

    public static String makeHRUrl(final Context context, String url, Object... params){
        // Uses the same preference lookup and BaseApplication cast as the approval overload above.
        return makeHRUrl(((BaseApplication) context.getApplicationContext()).getLocalPreference().getString("pref_user_mail", ""),url,params);
    }

    public static String makeHRUrl(String userMail, String url, Object... params){
        StringBuilder stringBuilder = new StringBuilder();
        // For example, METHOD_GET_HR_VACATION_REUQEST_BY_ID with params 7 becomes
        // "vacation-request/7", and then HR root + "/" + "vacation-request/7".
        if (params.length > 0) {
            url = String.format(url, params);
        }
        if (userMail != null && userMail.contains("hostco.example")) {
            stringBuilder.append(HR_SERVER_INMAIL);
        } else {
            stringBuilder.append(HR_SERVER_REAL);
        }
        stringBuilder.append("/");
        stringBuilder.append(url);
        return stringBuilder.toString();
    }
    public static String makeMenuUrl(final Context context, String url, Object... params){
        return makeMenuUrl(((BaseApplication) context.getApplicationContext()).getLocalPreference().getString("pref_user_mail", ""),url,params);
    }

    /**
     * Unlike the other builders, this one has no String.format step and adds no separator. The url
     * is appended as given, so it must already hold its own leading slash and any filled-in
     * values.
     */
    public static String makeMenuUrl(String userMail, String url, Object... params){
        StringBuilder stringBuilder = new StringBuilder();
        if (userMail != null && userMail.contains("hostco.example")) {
            stringBuilder.append(MENU_SERVER_INMAIL);
        } else {
            stringBuilder.append(MENU_SERVER_REAL);
        }
        stringBuilder.append(url);
        return stringBuilder.toString();
    }


    /**
     * All but two of these are APPROVAL + name. The summary path uses a different literal prefix,
     * and the delete-attached-file path is spelled out in full, so changing APPROVAL would not
     * update those two.
     */
    public static final String METHOD_APPROVE_APPROVAL = APPROVAL + "procApprovalAction";
    public static final String METHOD_WRITE_APPROVAL = APPROVAL + "write";
    public static final String METHOD_SAVE_APPROVAL = APPROVAL + "saveDocument";
    public static final String METHOD_UNREGIST_APPROVAL = APPROVAL + "procCancelDocument";
    public static final String METHOD_DELETE_APPROVAL_REPLY = APPROVAL + "procDeleteApprovalComment";
    public static final String METHOD_GET_APPROVAL_USE_INFO = APPROVAL + "getUseApproval";
    public static final String METHOD_GET_APPROVAL_SUMMARY = "/EA/getSummary";
    public static final String METHOD_GET_APPROVAL_LIST = APPROVAL + "getDocumentList";
    public static final String METHOD_GET_APPROVAL_DOCUMENT = APPROVAL + "view";
    public static final String METHOD_GET_APPROVE_LAYER = APPROVAL + "procGetApprovalLayer";
    public static final String METHOD_GET_MODIFY_APPROVE_LINE_LAYER = APPROVAL + "procGetApprovalLineInfo";
    public static final String METHOD_MODIFY_APPROVE_LINE = APPROVAL + "procModifyApprovalLineInfo";
    public static final String METHOD_GET_OTHER_APPROVE_LAYER = APPROVAL + "procGetOthersApprovalLayer";
    public static final String METHOD_GET_POST_APPROVE_LAYER = APPROVAL + "procGetPostViewLayer";
    public static final String METHOD_GET_PRE_APPROVE_LAYER = APPROVAL + "procGetPreRequestLayer";
    public static final String METHOD_APPROVE_OTHER_APPROVAL = APPROVAL + "procOthersApprovalAction";
    public static final String METHOD_APPROVE_POST_VIEW_ACTION = APPROVAL + "procPostViewAction";
    public static final String METHOD_APPROVE_PRE_REQUEST = APPROVAL + "procPreRequestAction";
    public static final String METHOD_GET_WRITE_APPROVAL_FORM_INFO = APPROVAL + "getApprovalFormInfo";
    public static final String METHOD_GET_APPROVAL_BOX_LIST = APPROVAL + "getDocumentBoxList";
    public static final String METHOD_DELETE_ATTACHED_FILE = "/APPROVAL/deleteAttachedFile";
    public static final String METHOD_ADD_RELATED_DOC = APPROVAL + "addRelatedDocument";
    public static final String METHOD_DELETE_RELATED_DOC = APPROVAL + "deleteRelatedDocument";
    public static final String METHOD_FILE_UPLOAD = APPROVAL + "fileUpload";
    /**
     * A bare path with a leading slash and no APPROVAL prefix, so it fits the "/v4" roots joined
     * in makeApprovalV4Url.
     */
    public static final String APPROVAL_FILE_UPLOAD = "/attached-files";
    public static final String METHOD_FILE_DOWNLOAD = APPROVAL + "fileDownload";
    public static final String METHOD_GET_APPROVAL_SYSTEM_REPLY = APPROVAL + "procGetApprovalCommentsHistory";
    public static final String METHOD_GET_APPROVAL_REPLY = APPROVAL + "procGetApprovalComments";
    public static final String METHOD_REGISTER_APPROVAL_REPLY = APPROVAL + "procAddApprovalComment";
    public static final String METHOD_CANCEL_APPROVE = APPROVAL + "procApprovalCancelAction";
    public static final String METHOD_BATCH_ALL_ACTION_APPROVALS = APPROVAL + "allAction";
    public static final String METHOD_BATCH_APPROVE_APPROVALS = APPROVAL + "approvalAction";
    public static final String METHOD_BATCH_CONFIRM_APPROVALS = APPROVAL + "checkAction";
    public static final String METHOD_BATCH_DELETE_APPROVALS = APPROVAL + "deleteDocument";
    public static final String METHOD_SET_FAVORITE_APPROVAL = APPROVAL + "setFavorites";
	public static final String METHOD_GET_APPROVAL_LIST_NEW_SUMMARY = APPROVAL + "getApprovalCount";

    /**
     * SCHEDULE has no trailing slash, so each schedule constant supplies its own slash before the
     * method name.
     */
    public static final String METHOD_GET_SCHEDULE = SCHEDULE + "/getSchedule";
    public static final String METHOD_DELETE_SCHEDULE = SCHEDULE + "/deleteSchedule";
    public static final String METHOD_UPDATE_SCHEDULE = SCHEDULE + "/updateSchedule";
    public static final String METHOD_ADD_SCHEDULE = SCHEDULE + "/addSchedule";
    public static final String METHOD_GET_CALENDAR_LIST = SCHEDULE + "/getCalendar";
    /**
     * Uses its own literal prefix and does not depend on SCHEDULE.
     */
    public static final String METHOD_BOARD_LIST = "/BBS/getBoardList";
    public static final String METHOD_GET_SCHEDULE_LIST = SCHEDULE + "/getList";


    public static final String METHOD_GET_ADDRESS = "/ADDRESS/getAddressList";
    public static final String METHOD_ADD_ADDRESS = "/ADDRESS/add";
    public static final String METHOD_DELETE_ADDRESS = "/ADDRESS/deleteAddressList";
    public static final String METHOD_MODIFY_ADDRESS = "/ADDRESS/modify";
    public static final String METHOD_GET_TAGLIST = "/ADDRESS/getTagList";
    public static final String METHOD_GET_ADDRESS_DETAIL = "/ADDRESS/get";


    public static final String METHOD_GET_VACATION_LIST = INSA + "getVacationList";
    public static final String METHOD_GET_VACATION_DETAIL = INSA + "getVacationDetail";
    public static final String METHOD_GET_HOLIDAY_REQUEST_FORM = INSA + "writeVacationForm";
    public static final String METHOD_GET_HOLIDAY_INFO = INSA + "getHolidays";
    public static final String METHOD_CANCEL_VACATION = INSA + "cancelVacation";
    public static final String METHOD_SAVE_VACATION = INSA + "saveVacation";
    public static final String METHOD_GET_HR_MY_INFO = INSA + "getMyInfo";
    public static final String METHOD_GET_HR_OTHER_USER_INFO = INSA + "getUserInfo";
    public static final String METHOD_GET_HR_OTHER_USER_DETAIL = INSA + "getUserDetail";
    public static final String METHOD_SAVE_HR_MY_INFO = INSA + "saveMyInfo";
    public static final String METHOD_GET_ORGANIZATIONS = "/ORG/getOrganizations";
    public static final String METHOD_SAVE_PROFILE_IMG = INSA + "setProfileImage";
    public static final String METHOD_GET_USE_INSA = "use-insa";
    /**
     * Its two %s placeholders are filled in order by String.format, first the gte bound and then
     * the lte bound. Arguments a and b give "filter[date][gte]=a&filter[date][lte]=b". The
     * brackets are left unencoded.
     */
    public static final String METHOD_GET_CALENDAR = "vacation-request-calendar?filter[date][gte]=%s&filter[date][lte]=%s";
    public static final String METHOD_GET_HR_VACATION_REUQEST_INFO = "vacation-request-info";
    public static final String METHOD_GET_HR_VACATION_REUQEST_FORM = "vacation-request-form";
    /**
     * The single %s takes one value, filled through the params of makeHRUrl.
     */
    public static final String METHOD_GET_HR_VACATION_REUQEST_FORM_BY_NODE = "vacation-request-form/node/%s";
    /**
     * Has the same path string as METHOD_POST_HR_VACATION_REUQEST. Only the constant name tells
     * the two apart.
     */
    public static final String METHOD_GET_HR_VACATION_REUQEST = "vacation-request";
    public static final String METHOD_GET_HR_VACATION_REUQEST_BY_ID = "vacation-request/%s";
    public static final String METHOD_POST_HR_VACATION_REUQEST_CHECK = "vacation-request-check";
    public static final String METHOD_POST_HR_VACATION_REUQEST = "vacation-request";
    public static final String METHOD_POST_HR_VACATION_CANCEL = "vacation-cancel";

    public static final String CHANGE_PASSWD_PROXY_URL = "/common/change_password/messenger";
    /**
     * The token goes in through %s with String.format, and a token containing '&' or '=' would
     * change the query unless it is encoded first.
     */
    public static final String CHANGE_PASSWD_REAL_URL = "/common/change_password/check?token=%s";

    public static final String SOLVEMEX_LOGIN_URL = "https://www.officecloud.example/member/login";
}
