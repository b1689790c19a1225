/*
 * Receives sensor events from the remote service through a binder stub and relays them to a
 * Handler, which calls overridable hooks on the Handler's thread. Callers subclass it, override
 * the on...Detected methods, set fall height and impact threshold through the range-checked
 * setters, and then pass it to SPCCSensorManager, which reads those two values at registration.
 */
package com.britetia.spcclib.protect;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.britetia.spccservice.aidl.ISensorEventListener;

public class SensorEventListener {
	
	/**
	 * Both start at 0; for the fall height that is below MIN_FALL_HEIGHT and stays so until
	 * setFallHeight succeeds.
	 */
	public int mFallHeight = 0;
	public int mImpactThreshold = 0;

	public final int MIN_FALL_HEIGHT = 10;
	public final int MAX_FALL_HEIGHT = 128;
	public final int MIN_IMPACT_THRESHOLD = 0;
	public final int MAX_IMPACT_THRESHOLD = 100;

	// Binder callbacks are forwarded to mHandler with these message codes:
	// 1 fall, 2 impact, 4 idle, 8 tilt, 16 double tap
	public ISensorEventListener callBack = new ISensorEventListener.Stub() {

		@Override
		public void onIdleDetected() {
		    // Runs on a binder thread: Message.obtain takes a pooled message, and sendToTarget
		    // queues it to mHandler, which is read when the event arrives, so it does not matter
		    // that mHandler is declared after callBack.
		    Message msg=Message.obtain(mHandler,4,0,0,null);
		    msg.sendToTarget();
		}

		@Override
		public void onFallDetected() {
		    Message msg=Message.obtain(mHandler,1,0,0,null);
		    msg.sendToTarget();
		}

		@Override
		public void onImpactDetected() {
		    Message msg=Message.obtain(mHandler,2,0,0,null);
		    msg.sendToTarget();
		}

		@Override
		public void onTiltDetected() {
		    Message msg=Message.obtain(mHandler,8,0,0,null);
		    msg.sendToTarget();
		}

		@Override
		public void onDoubleTapDetected() {
		    Message msg=Message.obtain(mHandler,16,0,0,null);
		    msg.sendToTarget();
			
		}
	};
	

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * listener, so that thread must have a Looper or construction throws; the hooks then run on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
    	public void handleMessage(Message msg) {
    	    // Codes other than the five handled here are ignored.
    	    switch (msg.what) {
    	         case 1:
    	                                                      onFallDetected();
    	                                                      break;   
    	         case 2:
		                                                       onImpactDetected();
		                                                       break;
    	         case 8:
		                                                       onTiltDetected();
		                                                       break;
	             case 4:
    	                                                       onIdleDetected();
    	                                                       break;
    	         case 16:
                                                               onDoubleTapDetected();
                                                               break;
    	         }
	}
   };
	
	public static class OutOfRangeException extends Exception {
        public OutOfRangeException(String message) {
            super(message);
        }
    }

	public int getFallHeight() {
		return mFallHeight;
	}
	
	public int getImpactThreshold() {
		return mImpactThreshold;
	}

	/**
	 * Accepts 10 to 128 inclusive; 9 or 129 throws OutOfRangeException and keeps the old value.
	 */
	public void setFallHeight(int fallHeight) throws OutOfRangeException {
		if (fallHeight < MIN_FALL_HEIGHT || fallHeight > MAX_FALL_HEIGHT)
			throw new OutOfRangeException("The requested height is not in range (10-120cm)");
		this.mFallHeight = fallHeight;
        }

	public void setImpactThreshold(int impactThreshold) throws OutOfRangeException {
		// Accepts 0 to 100 inclusive; any value outside that throws and leaves mImpactThreshold
		// unchanged.
		if (impactThreshold < MIN_IMPACT_THRESHOLD || impactThreshold > MAX_IMPACT_THRESHOLD)
			throw new OutOfRangeException("The requested threshold is not in range (30%-100%)");
		this.mImpactThreshold = impactThreshold;
	}

	/**
	 * Empty hook for subclasses to override; handleMessage calls it for code 4.
	 */
	public void onIdleDetected() {
		
	}

	public void onFallDetected() {
	
	}

	public void onImpactDetected() {
		
	}

	public void onTiltDetected() {
		
	}
	
	public void onDoubleTapDetected() {
		
	}
}
