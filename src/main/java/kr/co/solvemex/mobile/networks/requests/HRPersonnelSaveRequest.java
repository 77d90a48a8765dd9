package kr.co.solvemex.mobile.networks.requests;

import android.app.Activity;

import com.android.volley.Response;

import java.util.Map;

import kr.co.solvemex.mobile.models.HRMyInfo;
import kr.co.solvemex.mobile.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class HRPersonnelSaveRequest extends BaseRequest {

	private Response.Listener<String> mListener;
	private HRMyInfo myInfo;
	
	/**
	 * 요청에 대한 리스너를 설정한다.
	 * @param listener
	 */
	public HRPersonnelSaveRequest(Activity a, Response.Listener<String> listener,
			Response.ErrorListener errorListener, SolvemexErrorListener sErrorListener) {
		super(a, "/INSA/saveMyInfo", errorListener, sErrorListener);
		mListener = listener;
	}
	
	/**
	 * 서버에 보낼 변수들을 정의합니다.
	 */
	@Override
	protected Map<String, String> getParams() {

		// Builds on the base params, so whatever the base adds is kept and these keys are set on
		// top.
		Map<String, String> params = super.getParams();

		// If setParameter was never called, only the base params are sent.
		if(myInfo != null) {
			
			params.put("company_visible", Util.Boolean2YN(myInfo.bIsIdentifyVisible)); 		//주민번호 공개 여부 Y or N
			params.put("phone", myInfo.sPhone); 												//전화번호
			// Dashes are stripped, e.g. "12-34" gives "1234"; sCellPhone must not be null here.
			params.put("cell", myInfo.sCellPhone.replace("-", ""));							//휴대폰 번호
			params.put("cell_visible", Util.Boolean2YN(myInfo.bIsCellVisible));				//휴대폰 번호 공개여부 Y or N
			// The personal email (sPerEmail) goes under "email"; sEmail is not sent.
			params.put("email", myInfo.sPerEmail);											//이메일
			params.put("email_visible", Util.Boolean2YN(myInfo.bIsPerEmailVisible));		//이메일 공개 여부 Y or N
			params.put("birthday", myInfo.sBirthDay);										//생일
			params.put("birth_type", myInfo.sBirthDayType);									//S 양력 L 음력
			params.put("birth_visible", Util.Boolean2YN(myInfo.bIsBirthVisible));			//생일 공개 여부
			params.put("zipcode", myInfo.sZipCode);											//우편번호
			params.put("address", myInfo.sAddress);											//주소
			params.put("address_visible", Util.Boolean2YN(myInfo.bIsAddressVisible));		//주소 공개 여부
			params.put("introduce", myInfo.sIntroduce);										//자기소개
			params.put("intro_visible", Util.Boolean2YN(myInfo.bIsIntroVisible));			//자기소개 공개 여부
			params.put("fk_code_no_job", myInfo.selectedJobNo);
		}
		
		return params;
	}

	/**
	 * Must be called before the params are read, or the profile fields are left out.
	 */
	public void setParameter(HRMyInfo myInfo) {
		this.myInfo = myInfo;
	}
	
	@Override
	protected void deliverResponse(JSONObject jObj) {

		if(mActivity == null || mActivity.isFinishing())
			return;
		
		if(handleSolvemexError(jObj)) {
			return;
		}
		
		try {
			JSONObject result = jObj.getJSONObject("result");
			String message = result.getString("message");
			
			mListener.onResponse(message);
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
}
