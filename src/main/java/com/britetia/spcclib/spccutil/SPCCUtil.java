package com.britetia.spcclib.spccutil;

import android.content.Context;
import android.os.RemoteException;
import android.view.KeyEvent;

import com.britetia.spcclib.protect.SensorEventListener;
import com.britetia.spccservice.aidl.IServiceInterface;
import com.britetia.spccservice.aidl.RunningTaskDetail;

import java.util.List;

/**
 * <p>
 * The SPCC Library provides APIs to access SPCC service functionalities.
 * This block refers to the util functions provided by SPCC service
 * <p>
 * <b>Note: Must obtain instance of this class from
 * {@link SPCCLibraryManager} to access common functionalities of SPCC util.</b>
 */
public class SPCCUtil {

	public Context mContext;
	public IServiceInterface mServiceInterface;

	/**
	 * Constructor to create local instance of SPCCUtil which is used to access the 
	 * util functionalities inside the SPCCLibrary. Not to be used by applications,
	 * but the instance must be obtained from SPCCLibraryManager
	 * to access the APIs provided here.
	 *
	 * @param mServiceInterface   interface representing the SPCC Service
	 * @param mContext {@link Context} of this application package
	 */
	public SPCCUtil(IServiceInterface mServiceInterface, Context mContext) {
		this.mServiceInterface = mServiceInterface;
		this.mContext = mContext;
	}

	/**
	 * Enables internet connectivity status notifications.
	 *
	 * @param interval interval for the continuous notification.
	 */
	public void enableInetStatusUpdate(int interval){
		try {
			// interval is passed to the service unchecked.
			mServiceInterface.enableInetStatusUpdate(interval);
		} catch (RemoteException e) {
		}
	}

	/**
	 * Disables the Internet status notification. You need to call 
	 * <code>enableInetStatusUpdate</code> method to register for Internet status notification again.
	 */
	public void disableInetStatusUpdate(){
		try {
			mServiceInterface.disableInetStatusUpdate();
		} catch (RemoteException e) {
		}
	}     

	/**
	 * This method returns the package which has been assigned to the given key type.
	 *
	 * @param keyType can be any of {@link SPCCUtil#PTT}, 
	 *        {@link SPCCUtil#SOS}, {@link SPCCUtil#YELLOW}.
	 * 
	 *
	 * @return package name, to which the keyType is mapped to, or null.
	 */
	public String getPackageAssignedToKey(int keyType) {
		try {
			// keyType is translated to a platform key code by name. Any value other than PTT, SOS
			// or YELLOW returns null without a service call.
			if (keyType == PTT) {
				return mServiceInterface.getPackageAssignedToKey(KeyEvent
						.keyCodeFromString("KEYCODE_PTT"));

			} else if (keyType == SOS) {
				return mServiceInterface.getPackageAssignedToKey(KeyEvent
						.keyCodeFromString("KEYCODE_SOS"));
			} else if (keyType == YELLOW) {
				// YELLOW is looked up under the camera key code.
				return mServiceInterface.getPackageAssignedToKey(KeyEvent
						.keyCodeFromString("KEYCODE_CAMERA"));
			}
		} catch (RemoteException e) {
		}

		// null also covers a RemoteException, so "no package assigned" and "service unreachable"
		// look the same.
		return null;
	}

	/** To get an incoming SMS(s) continuously
	 * @param actionID - action ID to be set on intent
	 * 
	 * @return actionFilterID - convenience value for action Id which needs to be used while
	 * sending notification and registering the callback
	 */
	public int startCapturingIncomingSMS(String actionID) {
		try
		{
			// The capture is registered for this package. Pass the same actionID to
			// stopCapturingIncomingSMS to end it.
			return (mServiceInterface.startCapturingIncomingSMS(actionID, mContext.getPackageName()));
		}
		catch(RemoteException e)
		{

		}
		// -1 is returned only when the service call throws a RemoteException.
		return -1;
	}

	/** Stops an existing registration to get an incoming SMS(s) continuously
	 * @param actionID - action ID which was used for registration
	 * 
	 * @return boolean - status
	 */
	public boolean stopCapturingIncomingSMS(String actionID) {
		try
		{
			// actionID must equal the one used when starting the capture.
			return (mServiceInterface.stopCapturingIncomingSMS(actionID, mContext.getPackageName()));
		}
		catch(RemoteException e)
		{

		}
		return false;
	}

	/**
	 * Gets the most recently launched tasks. The number of tasks returned could be less than
	 * the requested number.
	 *
	 * @param maxNum Maximum number of running task required from the framework
	 * @return the list of running task info
	 */
	public List<RunningTaskDetail> getRunningTaskInfo(int maxNum) {
		try {
			// null is returned only on RemoteException, so check for null before iterating the
			// list.
			return mServiceInterface.getRunningTaskDetail(maxNum);
		} catch (RemoteException e) {
		}
		return null;
	}

	/**
	 * By using this method, you will show the sent SMS on the device again, after hiding was enabled.
	 *
	 * @return boolean result of success
	 */
	public boolean disableHideSentSMS() {
		try {
			// Hiding is requested per package, using this application's package name.
			return mServiceInterface.disableHideSentSMS(mContext.getPackageName());
		} catch (RemoteException e) {
		}
		return false;
	}

	/**
	 * By using this method, you will hide the sent SMS on the device.
	 *
	 * @return boolean result of success
	 */
	public boolean enableHideSentSMS() {
		try {
			// The calling package name is sent, and the service keys the hide state by that name.
			return mServiceInterface.enableHideSentSMS(mContext.getPackageName());
		} catch (RemoteException e) {
		}
		return false;
	} 
	
	/** Values to be added to keyType to get
	 * respective application packageName.
	 */
	static public final int PTT = 1;
	/**
	 * PTT, SOS and YELLOW (1 to 3) are the only keyType values getPackageAssignedToKey handles.
	 */
	public static final int SOS = 2;
	public static final int YELLOW = 3;

	/**
	 * Poor bandwidth is set to default value and can be changed using the following funtion
	 */
	public int mPoorBandwidth=10;
	
	/**
	 * Moderate bandwidth is set to default value and can be changed using the following funtion
	 */
	public int mModerateBandwidth=14;
	
	/**
	 * Good bandwidth is set to default value and can be changed using the following funtion
	 */
	public int mGoodBandwidth=20;

	
	
	
	/**
	 * set bandwidth limits for poor, moderate and good values  
	 * 
	 *@param poor bandwidth
	 *@param moderate bandwidth
	 *@param good bandwidth
	 *@throws SensorEventListener.OutOfRangeException if parameters are out of range
	 */
	public void setBandwidthLimit(int poor, int moderate, int good) throws SensorEventListener.OutOfRangeException
	{
		
		//If poor bandwidth is > Moderate bandwidth
		mPoorBandwidth = poor;
		if (mModerateBandwidth < poor)
		{
			throw new SensorEventListener.OutOfRangeException("Moderate bandwidth value cannot be less then poor bandwidth value");
		}
		else
		{
			mModerateBandwidth = moderate;
		}
		
		//If poor or moderate bandwidth is > good bandwidth
		if (mGoodBandwidth < moderate || mGoodBandwidth < poor)
		{
			throw new SensorEventListener.OutOfRangeException("good bandwidth value cannot be less then poor or moderate bandwidth value");
		}
		else
		{
			mGoodBandwidth = good;
		}
	}

	
}
