package com.britetia.spccservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parcel layout is positional. readFromParcel and writeToParcel must list the fields in the
 * same order, with authType the only int. A new field must go at the same position in both.
 */
public final class APNInfo implements Parcelable {
	
    	/**
    	 * These are the allowed values for authType. The builder defaults authType to 0, which is
    	 * AUTH_TYPE_NONE.
    	 */
    	public static final int AUTH_TYPE_NONE = 0;
   	public static final int AUTH_TYPE_PAP = 1;
   	public static final int AUTH_TYPE_CHAP = 2;
   	public static final int AUTH_TYPE_PAP_OR_CHAP = 3;


  	 /**
  	  * Parcelable requires a public static field with exactly this name. It rebuilds the object
  	  * through the private Parcel constructor.
  	  */
  	 public static final Parcelable.Creator<APNInfo> CREATOR = new Parcelable.Creator<APNInfo>() {
        	public APNInfo createFromParcel(Parcel in) {
            		return new APNInfo(in);
            }

            public APNInfo[] newArray(int size) {
            	return new APNInfo[size];
        	}
    };

    /**
     * Reached only from ApnBuilder.buildApn. Fields are copied at build time, so later setter
     * calls on the builder do not change an APNInfo that was already built.
     */
    private APNInfo(ApnBuilder apnBuilder) {
    	accountName          =  apnBuilder.accountName;
    	apn                        =  apnBuilder.apn;
    	userName               =  apnBuilder.userName;
    	password             =  apnBuilder.password;
    	authType               =  apnBuilder.authType;
    	apnType                 =  apnBuilder.apnType;
    	protocol                 =  apnBuilder.protocol;
    	roamingProtocol   =  apnBuilder.roamingProtocol;
    	mcc                       =  apnBuilder.mcc;
    	mnc                       =  apnBuilder.mnc;
    }

    private APNInfo(Parcel in) {
    	readFromParcel(in);
    }

    public int describeContents() {
    	return 0; 
    }

   public String accountName;
   public String apn;
   public String userName;
   public String password;
   public int authType;
   public String apnType;
   public String protocol;
   public String roamingProtocol;
   public String mcc;
   public String mnc;

    /**
     * Reads in exactly the order writeToParcel writes. One mismatch shifts every later field.
     */
    public void readFromParcel(Parcel source) {
    	accountName                =  source.readString();
    	apn                              =  source.readString();
    	userName                    =  source.readString();
    	password                   =  source.readString();
    	authType                     =  source.readInt();
    	apnType                       =  source.readString();
    	protocol                       =  source.readString();
    	roamingProtocol       =  source.readString();
    	mcc                             =  source.readString();
    	mnc                             =  source.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(accountName);
    	dest.writeString(apn);
    	dest.writeString(userName);
    	dest.writeString(password);
    	dest.writeInt(authType);
    	dest.writeString(apnType);
    	dest.writeString(protocol);
    	dest.writeString(roamingProtocol);
    	dest.writeString(mcc);
    	dest.writeString(mnc);
    }


    public static class ApnBuilder {
        	
        	/**
        	 * Optional fields start with defaults: no authentication, IPV4V6 for both protocols,
        	 * and empty strings rather than null for apnType, mcc and mnc.
        	 */
        	public ApnBuilder(String accountName,String apn,String userName,String password) {
            
            this.accountName = accountName;
            this.apn = apn;
            this.userName = userName;
            this.password = password;
            this.authType = 0;
            this.protocol = "IPV4V6";
            this.roamingProtocol = "IPV4V6";
            this.apnType = "";
            this.mcc = "";
            this.mnc = "";
        }
	
        /**
         * Each call returns a new APNInfo, so one builder can produce several instances.
         */
        public APNInfo buildApn(){
        	return new APNInfo(this);
        }
        
        /**
         * Every setter returns this so calls can be chained before buildApn.
         */
        public ApnBuilder setAccountName(String val){
        	accountName = val;
        	return this;
        }
        
        public ApnBuilder setApnName(String val){
        	apn = val;
        	return this;
        }
        
        public ApnBuilder setUserName(String val){
        	userName = val;
        	return this;
        }
        
        public ApnBuilder setPassword(String val){
        	password=val;
        	return this;
        }
        
        public ApnBuilder setAuthType(int val){
        	authType=val;
        	return this;
        }
        
        public ApnBuilder setProtocol(String val){
        	protocol=val;
        	return this;
        }
        
        public ApnBuilder setRoamingProtocol(String val){
        	roamingProtocol=val;
        	return this;
        }
        
        public ApnBuilder setApnType(String val){
        	apnType=val;
        	return this;
        }
        
        public ApnBuilder setMCC(String val){
        	mcc=val;
        	return this;
        }
        public ApnBuilder setMNC(String val){
        	mnc=val;
        	return this;
        }

        public String accountName;
        public String apn;
        public String userName;
        public String password;
        public int authType;
        public String apnType;
        public String protocol;
        public String roamingProtocol;
        public String mcc;
        public String mnc;
    }

}
