/*
 * Holds the outcome of a login: the result code and message from WAResult, user and platform ids
 * and tokens, binding and guest flags, real-name and age values, and account deletion state.
 * Instances are filled through setters or the five-string constructor and can be passed between
 * Android components as a Parcelable. writeToParcel writes code, message and then every field in a
 * fixed order, and the private Parcel constructor reads them back in that same order, so the two
 * must always change together.
 */
package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

public final class WALoginResult extends WAResult implements Parcelable {

	private String userId;
	private String token;
	private String platformUserId;
	private String platformToken;
	private String platform;
	private boolean isBindMobile;
	private boolean isFirstLogin;
	private String userFlag;// 帐号标志位
	private boolean isBindUser;// 是否已绑定新帐号（true：已经绑定，false：还未绑定）
	private int isBindAccount;//是否已绑定账号(1已绑定,0未绑定)
	private int isGuestAccount;//是否是游客账号(1游客用户,0非游客用户)
	/**
	 * Though deprecated, userStatus, loginRna and paymentRna are still written and read in the
	 * parcel, so dropping one means editing writeToParcel and the Parcel constructor at the same
	 * position.
	 */
	@Deprecated
    private int userStatus = 1;//0账号不可用,1账号可用
	@Deprecated
    private int loginRna = 0;//登录防沉迷
	@Deprecated
    private int paymentRna = 0;//支付防沉迷
	/**
	 * Starts at -1, as do age and gameAddiction, and that -1 survives a parcel round trip when no
	 * setter has run.
	 */
	private int userRealNameStatus = -1;//实名信息状态
    private int age = -1;//年龄
    private int gameAddiction = -1;//防沉迷
    private int applyDeleteStatus;// 账号注销状态
    private String deleteDate; //申请销户日期

	public WALoginResult() {}

	/**
	 * Reads values in exactly the order writeToParcel writes them; one read out of place shifts
	 * every later read onto the wrong field. Code and message go through the inherited setters
	 * because they belong to WAResult.
	 */
	private WALoginResult(Parcel source) {
		setCode(source.readInt());
		setMessage(source.readString());
		userId = source.readString();
		token = source.readString();
		platformUserId = source.readString();
		platformToken = source.readString();
		platform = source.readString();
		// Booleans travel as ints, and only 1 reads back as true; writeToParcel writes only 1 or
		// 0.
		isBindMobile = source.readInt() == 1;
		isFirstLogin = source.readInt() == 1;
        userStatus = source.readInt();
        loginRna = source.readInt();
        paymentRna = source.readInt();
		userFlag = source.readString();
		isBindUser = source.readInt() == 1;
		isBindAccount = source.readInt();
		isGuestAccount = source.readInt();
		userRealNameStatus = source.readInt();
		age = source.readInt();
		gameAddiction = source.readInt();
		applyDeleteStatus = source.readInt();
		deleteDate = source.readString();
	}

	/**
	 * Sets only the five identity strings; code and message come from WAResult's no-arg
	 * constructor, the booleans start false and the int fields keep their declared defaults.
	 */
	public WALoginResult(String userId, String token, String platformUserId,
						 String platformToken, String platform) {
		this.userId = userId;
		this.token = token;
		this.platformUserId = platformUserId;
		this.platformToken = platformToken;
		this.platform = platform;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPlatformUserId() {
		return platformUserId;
	}

	public void setPlatformUserId(String platformUserId) {
		this.platformUserId = platformUserId;
	}

	public String getPlatformToken() {
		return platformToken;
	}

	public void setPlatformToken(String platformToken) {
		this.platformToken = platformToken;
	}

	public String getPlatform() {
		return platform;
	}

	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		isFirstLogin = firstLogin;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public boolean isBindMobile() {
		return isBindMobile;
	}

	public void setBindMobile(boolean bindMobile) {
		isBindMobile = bindMobile;
	}

	public int getIsBindAccount() {
		return isBindAccount;
	}

	public void setIsBindAccount(int isBindAccount) {
		this.isBindAccount = isBindAccount;
	}

	public int getIsGuestAccount() {
		return isGuestAccount;
	}

	public void setIsGuestAccount(int isGuestAccount) {
		this.isGuestAccount = isGuestAccount;
	}

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getLoginRna() {
        return loginRna;
    }

    public void setLoginRna(int loginRna) {
        this.loginRna = loginRna;
    }

    public int getPaymentRna() {
        return paymentRna;
    }

    public void setPaymentRna(int paymentRna) {
        this.paymentRna = paymentRna;
    }

	public String getUserFlag() {
		return userFlag;
	}

	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}

	public boolean isBindUser() {
		return isBindUser;
	}

	public void setBindUser(boolean isBindUser) {
		this.isBindUser = isBindUser;
	}

	public int getUserRealNameStatus() {
		return userRealNameStatus;
	}

	public void setUserRealNameStatus(int userRealNameStatus) {
		this.userRealNameStatus = userRealNameStatus;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGameAddiction() {
		return gameAddiction;
	}

	public void setGameAddiction(int gameAddiction) {
		this.gameAddiction = gameAddiction;
	}

	public int getApplyDeleteStatus() {
		return applyDeleteStatus;
	}

	public void setApplyDeleteStatus(int applyDeleteStatus) {
		this.applyDeleteStatus = applyDeleteStatus;
	}

	public String getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(String deleteDate) {
		this.deleteDate = deleteDate;
	}

	/**
	 * Appends WAResult's own toString after the closing brace, so code and message come last.
	 */
	@Override
	public String toString() {
		return "WALoginResult{" +
				"userId='" + userId + '\'' +
				", token='" + token + '\'' +
				", platformUserId='" + platformUserId + '\'' +
				", platformToken='" + platformToken + '\'' +
				", platform='" + platform + '\'' +
				", isBindMobile=" + isBindMobile +
				", isFirstLogin=" + isFirstLogin +
				", userFlag='" + userFlag + '\'' +
				", isBindUser=" + isBindUser +
				", isBindAccount=" + isBindAccount +
				", isGuestAccount=" + isGuestAccount +
                ", userStatus=" + userStatus +
                ", loginRna=" + loginRna +
                ", paymentRna=" + paymentRna +
				", userRealNameStatus=" + userRealNameStatus +
				", age=" + age +
				", gameAddiction=" + gameAddiction +
				", applyDeleteStatus=" + applyDeleteStatus +
				", deleteDate=" + deleteDate +
				'}' + super.toString();
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is not used; this order is the layout the Parcel constructor expects: code, message,
	 * five strings, two flags, three ints, userFlag, isBindUser, six ints, then deleteDate.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getCode());
		dest.writeString(getMessage());
		dest.writeString(userId);
		dest.writeString(token);
		dest.writeString(platformUserId);
		dest.writeString(platformToken);
		dest.writeString(platform);
		dest.writeInt(isBindMobile ? 1 : 0);
		dest.writeInt(isFirstLogin ? 1 : 0);
		dest.writeInt(userStatus);
		dest.writeInt(loginRna);
		dest.writeInt(paymentRna);
		dest.writeString(userFlag);
		dest.writeInt(isBindUser ? 1 : 0);
		dest.writeInt(isBindAccount);
		dest.writeInt(isGuestAccount);
		dest.writeInt(userRealNameStatus);
		dest.writeInt(age);
		dest.writeInt(gameAddiction);
		dest.writeInt(applyDeleteStatus);
		dest.writeString(deleteDate);
	}
	
	/**
	 * Android finds this static field by name to rebuild instances; createFromParcel goes through
	 * the private constructor, and newArray only allocates an array of nulls.
	 */
	public static final Parcelable.Creator<WALoginResult> CREATOR = new Parcelable.Creator<WALoginResult>() {
		@Override
		public WALoginResult createFromParcel(Parcel source) {
			return new WALoginResult(source);
		}

		@Override
		public WALoginResult[] newArray(int size) {
			return new WALoginResult[size];
		}
	};
}
