/*
 * Holds one employee's profile for the own-info screen, passes it between Android components as a
 * Parcelable, and turns its fields into contact rows for a ContactRecyclerAdapter. getContactItems
 * walks the fields in a fixed order through addItemIfVisible. That method uses check and
 * checkPermission to drop empty values and to set each row's third constructor argument from the
 * paired flag. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, with booleans sent as strings through Util.Boolean2YN and Util.YN2Boolean. Job entries
 * travel inside jobList, while Node is a separate holder built from a vacation form node.
 */
package kr.co.solvemex.mobile.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.adapters.ContactRecyclerAdapter;
import kr.co.solvemex.mobile.networks.response.VacationGetFormDto;
import kr.co.solvemex.mobile.util.Util;

public class HRMyInfo implements Parcelable{
	public String sOfficeType;
	public boolean bOfficeApiFalg = false;;
	public long lNum;
	public boolean bHasProfile;
	public String sProfileImg;
	public String sProfileImgPath;
	public String sName;
	public String sNode;
	public String sPosition;
	public String sJob;
	public String sPhone;
	public String sCellPhone;
	public boolean bIsCellVisible;
	public String sEmail;
	public String sPerEmail;
	public boolean bIsPerEmailVisible;
	public String sIdentifyNum;
	public boolean bIsIdentifyVisible;
	public String sJoinDate;
	public boolean bIsJoinDateVisible;
	public String sBirthDay;
	public String sBirthDayType;
	public boolean bIsBirthVisible;
	public String sAddress;
	public String sZipCode;
	public boolean bIsAddressVisible;
	public String sIntroduce;
	public boolean bIsIntroVisible;
	public boolean bShouldModifyProfile;
	/**
	 * Not written to the parcel, so a copy rebuilt from a Parcel always holds this initial value.
	 */
	public String selectedJobNo = "";
	/**
	 * Created here so the Parcel constructor can fill it through readTypedList.
	 */
	public ArrayList<Job> jobList = new ArrayList<>();
	
	public static final Parcelable.Creator<HRMyInfo> CREATOR = new Parcelable.Creator<HRMyInfo>() {
		@Override
		public HRMyInfo createFromParcel(Parcel source) {
			return new HRMyInfo(source);
		}

		@Override
		public HRMyInfo[] newArray(int size) {
			return new HRMyInfo[size];
		}
	};

	
	public HRMyInfo() {
	}

	/**
	 * 양력 음력
	 *    
	 * @param sParm 	S(양력) or M(음력)
	 * @return 양력 or 음력
	 */
	public String SM2Str(String sParm){
		// Maps "S" in any letter case to 양력 and every other code to 음력; a null argument throws
		// NullPointerException because equalsIgnoreCase is called on it.
		String sResult = "양력"; 
		if(	sParm.equalsIgnoreCase("S")){
			sResult = "양력"; 	
		}else{
			sResult = "음력"; 
		}
		return sResult;
	}
	
	/**
	 * 양력 음력
	 *    
	 * @param sParm 	양력 or 음력
	 * @return S(양력) or M(음력)
	 */
	public String Str2SM(String sParm){
		// Matches only the exact string 양력 to "S" and gives "M" for any other label; a null
		// argument throws NullPointerException.
		String sResult = "M"; 
		if(	sParm.equals("양력")){
			sResult = "S"; 	
		}else{
			sResult = "M"; 
		}
		return sResult;
	}

	/**
	 * True when the set holds Admin or Me, whatever else it holds; Normal alone gives false.
	 */
	private boolean checkPermission(EnumSet<ContactRecyclerAdapter.ContactRowItem.Permission> permission) {
		if (permission.contains(ContactRecyclerAdapter.ContactRowItem.Permission.Admin) ||
				permission.contains(ContactRecyclerAdapter.ContactRowItem.Permission.Me)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Empty or null values are never shown. With Admin or Me permission every non-empty value is
	 * shown; otherwise the visibility flag decides, and a null flag means show. Example: value
	 * "x", permission {Normal}, visibility false gives false.
	 */
	private boolean check(Boolean visibility,String value,EnumSet<ContactRecyclerAdapter.ContactRowItem.Permission> permission) {
		if(isNullOrEmpty(value)) return false;
		if(checkPermission(permission)){
			return true;
		}else{
			if(visibility != null){
				return visibility;
			}
		}
		return true;
	}
	
	/**
	 * Treats null and zero-length strings alike; a string of spaces counts as non-empty.
	 */
	private boolean isNullOrEmpty(String value){
		if(value == null) return true;
		if(value.isEmpty()) return true;
		if(value.equalsIgnoreCase("")) return true;
		return false;
	}

	/**
	 * Shortcut for type 0, used by every row except the home address.
	 */
	private void addItemIfVisible(List<ContactRecyclerAdapter.ContactRowItem> contactItems, EnumSet<ContactRecyclerAdapter.ContactRowItem.Permission> permission,
	                              String titleHeader, Boolean visibility, String origin) {
		addItemIfVisible(contactItems, permission, titleHeader, visibility, origin, 0);
	}
	
	private void addItemIfVisible(List<ContactRecyclerAdapter.ContactRowItem> contactItems, EnumSet<ContactRecyclerAdapter.ContactRowItem.Permission> permission,
	                              String titleHeader, Boolean visibility, String origin, int type) {
		// The row is added only when check passes. The third argument is true only when the flag
		// is non-null and true and the permission check passes, so rows with a null flag (job,
		// email, company number) always get false.
		if (check(visibility, origin, permission)) {
			contactItems.add(new ContactRecyclerAdapter.ContactRowItem(titleHeader, origin, (visibility != null && visibility && checkPermission
					(permission)),type));
		}
	}

	/**
	 * Builds rows in display order, with each label taken from the given context's string
	 * resources.
	 */
	public List<ContactRecyclerAdapter.ContactRowItem> getContactItems(Context context){
		List<ContactRecyclerAdapter.ContactRowItem> contactItems = new ArrayList<>();
		// The set always holds Normal and Me, so checkPermission is true here and check reduces to
		// the non-empty test: every filled field yields a row.
		EnumSet<ContactRecyclerAdapter.ContactRowItem.Permission> permissions = EnumSet.of(ContactRecyclerAdapter.ContactRowItem.Permission.Normal);
		permissions.add(ContactRecyclerAdapter.ContactRowItem.Permission.Me);

		addItemIfVisible(contactItems,permissions, context.getString(R.string.job),null,sJob);
		addItemIfVisible(contactItems,permissions,context.getString(R.string.email),null,sEmail);
		addItemIfVisible(contactItems,permissions,context.getString(R.string.company_number),null,sPhone);
		// The stored flag is inverted before use. When bIsCellVisible is false, the value passed
		// becomes true, and with the Me permission the row's third argument is true; when it is
		// true, that argument is false. The rows below invert their flags the same way.
		addItemIfVisible(contactItems,permissions,context.getString(R.string.cellphone),(bIsCellVisible?false:true),sCellPhone);
		addItemIfVisible(contactItems,permissions,context.getString(R.string.personal_email),(bIsPerEmailVisible?false:true),sPerEmail);
		addItemIfVisible(contactItems,permissions,context.getString(R.string.business_number),(bIsIdentifyVisible?false:true),sIdentifyNum);
		addItemIfVisible(contactItems,permissions,context.getString(R.string.join_company_date),(bIsJoinDateVisible?false:true),sJoinDate);
		addItemIfVisible(contactItems,permissions,context.getString(R.string.birthday),(bIsBirthVisible?false:true),sBirthDay);
		// Home address is the only row passed type 1; sZipCode is not put in any row.
		addItemIfVisible(contactItems,permissions,context.getString(R.string.home_address),(bIsAddressVisible?false:true),sAddress,1);
		addItemIfVisible(contactItems,permissions,context.getString(R.string.etc_info),(bIsIntroVisible?false:true),sIntroduce);

		return contactItems;
	}

	/**
	 * Returns names in jobList order; an empty list gives an empty result.
	 */
	public ArrayList<String> getJobNames() {
		ArrayList<String> jobNames = new ArrayList<>();
		for(Job job : jobList) {
			jobNames.add(job.name);
		}
		return jobNames;
	}

	/**
	 * Organisation node with id, name and admin flag; it is not written to the parcel.
	 */
	public static class Node{
		public long lId;
		public String sName;
		public boolean bAdminFlag;
		
		public Node() {
		}
		
		public Node(long lId, String sName, boolean bAdminFlag) {
			this.lId = lId;
			this.sName = sName;
			this.bAdminFlag = bAdminFlag;
		}

		/**
		 * Always sets bAdminFlag to false; getNodeId() is unboxed, so a null id throws
		 * NullPointerException.
		 */
		public static  Node of(VacationGetFormDto.UserNode dto){
			return new Node(dto.getNodeId().intValue(),dto.getName(),false);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the wire format, and the Parcel constructor reads it back in the same
		// order. Adding, removing or moving a field here without the same change there makes every
		// later field read from the wrong slot.
		dest.writeString(sOfficeType);
		dest.writeString(Util.Boolean2YN(bOfficeApiFalg));
		dest.writeLong(lNum);
		dest.writeString(Util.Boolean2YN(bHasProfile));
		dest.writeString(sProfileImg);
		dest.writeString(sProfileImgPath);
		dest.writeString(sName);
		dest.writeString(sNode);
		dest.writeString(sPosition);
		dest.writeString(sJob);
		dest.writeString(sPhone);
		dest.writeString(sCellPhone);
		dest.writeString(Util.Boolean2YN(bIsCellVisible));
		dest.writeString(sEmail);
		dest.writeString(sPerEmail);
		dest.writeString(Util.Boolean2YN(bIsPerEmailVisible));
		dest.writeString(sIdentifyNum);
		dest.writeString(Util.Boolean2YN(bIsIdentifyVisible));
		dest.writeString(sJoinDate);
		dest.writeString(Util.Boolean2YN(bIsJoinDateVisible));
		dest.writeString(sBirthDay);
		dest.writeString(sBirthDayType);
		dest.writeString(Util.Boolean2YN(bIsBirthVisible));
		dest.writeString(sAddress);
		dest.writeString(sZipCode);
		dest.writeString(Util.Boolean2YN(bIsAddressVisible));
		// Jobs sit between the address flag and sIntroduce; writeTypedList writes the count, then
		// each Job through Job.writeToParcel.
		dest.writeTypedList(jobList);
		dest.writeString(sIntroduce);
		dest.writeString(Util.Boolean2YN(bIsIntroVisible));
		dest.writeString(Util.Boolean2YN(bShouldModifyProfile));
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them. The field initialisers have
	 * already run, so jobList exists before readTypedList fills it.
	 */
	public HRMyInfo( Parcel src ) {
		sOfficeType = src.readString();
		bOfficeApiFalg = Util.YN2Boolean(src.readString());
		lNum = src.readLong();
		bHasProfile = Util.YN2Boolean(src.readString());
		sProfileImg = src.readString();
		sProfileImgPath = src.readString();
		sName = src.readString();
		sNode = src.readString();
		sPosition = src.readString();
		sJob = src.readString();
		sPhone = src.readString();
		sCellPhone = src.readString();
		bIsCellVisible = Util.YN2Boolean(src.readString());
		sEmail = src.readString();
		sPerEmail = src.readString();
		bIsPerEmailVisible = Util.YN2Boolean(src.readString());
		sIdentifyNum = src.readString();
		bIsIdentifyVisible = Util.YN2Boolean(src.readString());
		sJoinDate = src.readString();
		bIsJoinDateVisible = Util.YN2Boolean(src.readString());
		sBirthDay = src.readString();
		sBirthDayType = src.readString();
		bIsBirthVisible = Util.YN2Boolean(src.readString());
		sAddress = src.readString();
		sZipCode = src.readString();
		bIsAddressVisible = Util.YN2Boolean(src.readString());
		src.readTypedList(jobList, Job.CREATOR);
		sIntroduce = src.readString();
		bIsIntroVisible = Util.YN2Boolean(src.readString());
		bShouldModifyProfile =  Util.YN2Boolean(src.readString());
	}

	/**
	 * Selectable job entry with a code and a display name, parcelled as two strings, code first.
	 */
	public static class Job implements Parcelable {
		public String no;
		public String name;

		public Job(String no, String name) {
			this.no = no;
			this.name = name;
		}

		/**
		 * Builds a Job whose code is empty and whose name is the given one.
		 */
		public static Job createFakeData(String name) {
			return new Job("", name);
		}

		public static final Parcelable.Creator<Job> CREATOR = new Parcelable.Creator<Job>() {
			@Override
			public Job createFromParcel(Parcel source) {
				return new Job(source);
			}

			@Override
			public Job[] newArray(int size) {
				return new Job[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(no);
			dest.writeString(name);
		}

		/**
		 * Reads no then name, matching the order in writeToParcel.
		 */
		protected Job(Parcel src) {
			no = src.readString();
			name = src.readString();
		}
	}
}
