package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.ArrayList;

import kr.co.solvemex.mobile.models.HRMyInfo;
import kr.co.solvemex.mobile.util.LogUtil;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 내 정보 가져오는 기능
 */
public class HRGetMyInfoRequest extends BaseRequest {

	/**
	 * Called only after the whole response parses into an HRMyInfo; never with partial data.
	 */
	Response.Listener<HRMyInfo> mListener;
	
	public HRGetMyInfoRequest(Activity a, Response.Listener<HRMyInfo> listener,
			Response.ErrorListener errorListener) {
		super(a, "/INSA/getMyInfo", errorListener);
		mListener = listener;
	}
	
	public HRGetMyInfoRequest(Activity a, Response.Listener<HRMyInfo> listener,
            Response.ErrorListener errorListener, SolvemexErrorListener sErrorListener) {
        super(a, "/INSA/getMyInfo", errorListener, sErrorListener);
        mListener = listener;
    }
	
	@Override
	protected void deliverResponse(JSONObject jObj) {

		LogUtil.Logi(jObj);
		
		// The response is dropped when the screen is gone or closing, so the listener never runs
		// for a dead activity.
		if(mActivity == null || mActivity.isFinishing())
			return;
		
		// When handleSolvemexError reports true, parsing stops and mListener is not called.
		if(handleSolvemexError(jObj)) {
			return;
		}
		
		// Any missing required key throws JSONException; it is only printed and mListener is not
		// called.
		try {

			JSONObject result = jObj.getJSONObject("result");
			
			HRMyInfo info = new HRMyInfo();
			info.sOfficeType = result.getString("office_type");									//타입 ex.solvemex
			// A missing key counts as "personal", so editing stays allowed; any other value, e.g.
			// "manager", gives false.
			String profilePermission = result.optString("profile_modify_permission", "personal"); // ex.[personal manager]
			info.bShouldModifyProfile = profilePermission.equals("personal");							//개인
			info.bOfficeApiFalg = Util.YN2Boolean(result.getString("office_apiflag"));	//api 즐겨찾기 및 수신 메신저를 사용하는지에 대한 flag
			info.sProfileImg = result.getString("profile_image");								//프로필 이미지 id 해시값 - 직접 이미지를 가져오려면 조합을 해야함
			info.sProfileImgPath = Util.makeProfileImageUrl(info.sProfileImg);					//프로필 이미지 URL
			info.bHasProfile = Util.YN2Boolean(result.getString("profile_exist"));				//사용자 프로필 등록 여부

			info.sName = result.getString("user_name");											// 이름

			// Node names are joined with CRLF and no trailing separator: ["A","B"] gives "A\r\nB",
			// and an empty array gives "". A node without const_name adds an empty line.
			JSONArray jNode = result.getJSONArray("nodes");										//노드 여러개 있을 수 있어서 배열로 들어옴
			StringBuilder nodeBuilder = new StringBuilder();
			for(int i = 0; i < jNode.length(); i++) {
				JSONObject node = jNode.getJSONObject(i);
				nodeBuilder.append(node.optString("const_name", ""));
				if(i < jNode.length() - 1) {
					nodeBuilder.append("\r\n");
				}
			}

			info.sNode = nodeBuilder.toString();
			
			info.sPosition = result.getString("position");										//직위
			info.sJob = result.getString("job");												//업무내용
			info.sPhone = result.getString("phone");											//전화번호
			info.sCellPhone = result.getString("cell");											//휴대폰번호
			info.bIsCellVisible = Util.YN2Boolean(result.getString("cell_visible"));			//휴대폰번호 다른사용자에게도 공개할것인지 여부

			info.sEmail = result.getString("email");											//email
			info.sPerEmail = result.getString("p_email");										//개인 email
			info.bIsPerEmailVisible = Util.YN2Boolean(result.getString("email_visible"));		//개인 email 다른사용자에게 공개할 것인지 여부
			info.sIdentifyNum = result.getString("company_num");								//주민등록번호
			info.bIsIdentifyVisible = Util.YN2Boolean(result.getString("company_visible"));		//주민등록번호 다른사용자에게 공개할 것인지 여부
			info.sJoinDate = result.getString("joindate");										//입사일 - 2011-11-11
			info.sBirthDay = result.getString("birthday");										//생년월일 - 1989-02-12
			info.sBirthDayType = result.getString("birthday_type");								//생년월일(양력S 음력L)
			info.bIsBirthVisible = Util.YN2Boolean(result.getString("birth_visible"));			//생년월일 다른사용자에게 공개할지 여부
			// This is the only visibility flag read with optString; when absent, "" is passed to
			// YN2Boolean.
			info.bIsJoinDateVisible = Util.YN2Boolean(result.optString("joindate_visible", ""));	//입사일 다른사용자에게 공개할지 여부
			info.sAddress = result.getString("address");										//주소
			info.sZipCode = result.getString("zipcode");
			info.bIsAddressVisible = Util.YN2Boolean(result.getString("address_visible"));		//주소 다른 사용자에게 공개할지 여부
			info.sIntroduce = result.getString("introduce");									//자기소개
			info.bIsIntroVisible = Util.YN2Boolean(result.getString("intro_visible"));			//자기소개 다른사용자에게 공개할 것인지 여부
			
			// job_list is optional; when it is absent, info.jobList is an empty list, never null.
			JSONArray jobListArr = result.optJSONArray("job_list");
			
			ArrayList<HRMyInfo.Job> jobList = new ArrayList<HRMyInfo.Job>();
			
			if(jobListArr != null){

				for(int i = 0; i < jobListArr.length(); i++){
					// Each entry must be a two-element array [no, name]; numeric values are read as
					// strings. Another shape throws JSONException.
					JSONArray jsonArray = jobListArr.getJSONArray(i);
					String no = jsonArray.getString(0);
					String jobName = jsonArray.getString(1);
					
					HRMyInfo.Job job = new HRMyInfo.Job(no, jobName);
					jobList.add(job);
				}
			}
			
			info.jobList = jobList;

			mListener.onResponse(info);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
