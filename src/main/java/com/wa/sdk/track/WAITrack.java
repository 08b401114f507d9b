/*
 * Base for tracking components: subclasses must implement trackEvent, the other methods do nothing
 * by default, and getLoginTrackInstance returns null, which LoginTrack treats as having no login
 * tracker.
 */
package com.wa.sdk.track;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.track.model.WAEvent;

public abstract class WAITrack {
	public abstract void trackEvent(Context context, WAEvent event);

	public Object getLoginTrackInstance(){
		return null;
	}

	public void onFirebaseTokenRefresed(Context context, String token){

	}

	public void setUserId(String userID){

	}

	public void startHeartBeat(Activity activity){

	}

	public void stopHeartBeat(Activity activity){

	}
}
