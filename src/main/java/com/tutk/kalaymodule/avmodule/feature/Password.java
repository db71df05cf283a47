/*
 * Changes a device password by one of two routes and reports the outcome as an integer result code
 * to an ErrorsCallback, where 0 means success. The device route sends IO control 818 with the old
 * and new password and starts a 20-second timer. The shared listener's reply of type 819 cancels
 * that timer and reports, while the timer reports -40017 if no reply comes. The HTTP route runs on
 * a background thread: it trades email and password for a JWT at the token path, then posts the
 * device UID and new password with that token to the change path. It then maps the JSON "code"
 * reply to a result code. The callback and channel fields link the device-route call to the
 * listener.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.util.Patterns;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.avmodule.util.HttpHelper;
import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.log.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.FormBody;

public class Password extends Feature {
	private final String tokenAuthPath = "/token-auth/";
	private final String changePwdPath = "/d/i/cam/change_pwd/";
         
	private final  String codeKey = "code";
	private final  String emailKey = "email";
	private final  String passwordKey = "password";
	private final  String tokenKey = "token";
	private final  String authorizationHeader = "Authorization";
	private final  String jwtPrefix = "JWT ";

	/**
	 * Values of the "code" field in the change-password reply. Two of them, -10 and -11, both map
	 * to -50016, and any value not listed here (for example -1, -3 or -9) falls through to -50001.
	 */
	private final int codeSuccess = 1;
	private final int codeErrorTwo = -2;
	private final int codeErrorFour = -4;
	private final int codeErrorFive = -5;
	private final int codeErrorSix = -6;
	private final int codeErrorSeven = -7;
	private final int codeErrorEight = -8;
	private final int codeErrorTen = -10;
	private final int codeErrorEleven = -11;


	/**
	 * Multiplied by 1000 for Timer.schedule, so the timeout fires after 20000 ms.
	 */
	private final int timeoutSeconds = 20;

	private Camera camera = null;
	private IPCamera ipCamera = null;
	/**
	 * Holds only the most recent request's timer; each new device-route call cancels the previous
	 * one before replacing it.
	 */
	private Timer timer;
	/**
	 * The callback and channel fields are set by the device-route changePassword and read by the
	 * listener when the reply arrives, so a second overlapping request redirects the first one's
	 * result.
	 */
	private ErrorsCallback callback = null;
	private int channel = 0;

    // Waits for the device's answer to the password change request.
    private ClientIOTCListener listener = new ClientIOTCListener() {
        @Override
        public void receiveChannelInfo(Camera camera, int avChannel, int avResultCode) {

        }

        @Override
        public void receiveSessionInfo(Camera cmr, int sessionResultCode) {
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
            // Callbacks for any camera other than this feature's are ignored.
            if (!camera.equals(Password.this.camera)) {
                return;
            }
            // Cancelling the timer here stops the timeout task, unless it has already fired, so
            // normally only one result is posted per request.
            if (avIOCtrlMsgType == 819) {
                if (timer != null) {
                    timer.cancel();
                }
                new Thread(new Runnable() {
                    @Override public void run() {
                        // The first 4 bytes of the reply hold the device result: 0 is reported as
                        // success, anything else as -40002. The listener is removed only after a
                        // reply of type 819, before the report, so a retry keeps its own.
                        Password.this.camera.unregisterClientIOTCListener(listener);
                        if (int32_t.toInteger(data, 0) == 0) {
                            postError(channel, callback, 0);
                        } else {
                            postError(channel, callback, -40002);
                        }
                    }
                }).start();
            }
        }

        @Override
        public void onTwoWayHandShakingStatus(int status, int arg1) throws InterruptedException {

        }
    };

	public Password(IPCamera ipCamera, Camera camera) {
		super("Password");

		// Each WeakReference is dereferenced at once, so the fields hold the given objects
		// directly.
		this.camera = new WeakReference<>(camera).get();
		this.ipCamera = new WeakReference<IPCamera>(ipCamera).get();  
	}

	/**
	 * Checks run in this order and the first failure wins: old password 1–32 chars else -10005,
	 * new password 1–32 chars else -10004, session 0 connected else -30007. For example, an empty
	 * oldPwd gives -10005 even when newPwd is also invalid. Each failure also cancels any pending
	 * timer.
	 */
	public void changePassword(String oldPwd, String newPwd, final int channel, final ErrorsCallback callback) {
		if (oldPwd == null || oldPwd.length() == 0 || oldPwd.length() > 32) {
			if (timer != null) {
				timer.cancel();
			}
			postError(channel, callback, -10005);
			return;
		}
		if (newPwd == null || newPwd.length() == 0 || newPwd.length() > 32) {
			if (timer != null) {
				timer.cancel();
			}
			postError(channel, callback, -10004);
			return;
		}
		if (!camera.isConnected(0)) {
			if (timer != null) {
				timer.cancel();
			}
			postError(channel, callback, -30007);
			return;
		}

		this.callback = new WeakReference<>(callback).get();
		this.channel = channel;
		if (timer != null) {
			timer.cancel();
		}
		// Unregistering before registering means a retry does not depend on whether the earlier
		// request's listener was already removed.
		camera.unregisterClientIOTCListener(listener);
		camera.registerClientIOTCListener(listener);
		// The request always goes out on session 0; the channel argument only labels the result
		// passed to the callback.
		camera.sendIOCtrl(0, 818, AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPwd, newPwd));
		// Kept in a local so the task cancels its own timer rather than whatever timer a later
		// call has put in the field.
		final Timer currentTimer = new Timer();
		timer = currentTimer;
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				camera.unregisterClientIOTCListener(listener);
				currentTimer.cancel();
				postError(channel, callback, -40017);
			}
		};
		// The timeout task posts -40017, unregisters the listener and stops its timer.
		timer.schedule(timerTask, timeoutSeconds * 1000);
	}

	/**
	 * Runs the callback on a new thread and skips a null callback; the third argument is the
	 * result code.
	 */
	private void postError(final int channel, final ErrorsCallback errorsCallback, int errors){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(errorsCallback!=null)
                    errorsCallback.getErrors(channel,errors);
            }
        }).start();
    }

	/**
	 * HTTP route, with checks in order: baseUrl must match Patterns.WEB_URL (-10011), email must
	 * match Patterns.EMAIL_ADDRESS (-10007), and password must be non-empty with no length cap
	 * (-10008). Then oldPwd and newPwd must each be 1–32 chars (-10005/-10004), and session 0 must
	 * be connected (-30007). oldPwd is validated but never sent.
	 */
	public void changePassword(String baseUrl, String email, String password, String oldPwd, String newPwd, final int channel, final ErrorsCallback errorsCallback) {
        if (baseUrl == null || baseUrl.length() == 0 || !Patterns.WEB_URL.matcher(baseUrl).matches()) {
            postError(channel, errorsCallback, -10011);
            return;
        }
        if (email == null || email.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            postError(channel, errorsCallback, -10007);
            return;
        }
        if (password == null || password.length() == 0) {
            postError(channel, errorsCallback, -10008);
            return;
        }
        if (oldPwd == null || oldPwd.length() == 0 || oldPwd.length() > 32) {
            postError(channel, errorsCallback, -10005);
            return;
        }
        if (newPwd == null || newPwd.length() == 0 || newPwd.length() > 32) {
            postError(channel, errorsCallback, -10004);
            return;
        }
        if (!camera.isConnected(0)) {
            postError(channel, errorsCallback, -30007);
            return;
        }

        new Thread(new Runnable() {
            @Override public void run() {
                Response response;
                String responseData = null;
                String jwtToken = null;

                try {
                    FormBody.Builder auth = new FormBody.Builder();

                    auth.add(emailKey, email);
                    auth.add(passwordKey, password);
                    response = HttpHelper.doHttpPost(baseUrl + tokenAuthPath, auth, null);
                    // The token is read only on HTTP 200. Any other status, an unreadable body or
                    // a missing "token" key leaves jwtToken null, which is reported as -50006
                    // below.
                    if (response.code() == 200) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(body.string());
                                jwtToken = jsonObject.getString(tokenKey);
                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                                jwtToken = null;
                            }
                        }

                    }
                    ResponseBody authBody = response.body();
                    if (authBody != null) {
                        authBody.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    postError(channel, errorsCallback, -50001);
                    return;
                }
                if (jwtToken == null) {
                    postError(channel, errorsCallback, -50006);
                    return;
                }

                try {
                    HttpHelper.Headers header = new HttpHelper.Headers();
                    header.add(authorizationHeader, jwtPrefix + jwtToken);

                    FormBody.Builder changePwd = new FormBody.Builder();

                    // The second request carries only the device UID and the new password,
                    // authorised by the "JWT " prefixed token header.
                    changePwd.add("uid", ipCamera.getDevInfo().getDevUID());
                    changePwd.add("new_pwd", newPwd);
                    response = HttpHelper.doHttpPost(baseUrl + changePwdPath, changePwd, header);
                    ResponseBody body = response.body();
                    if (body != null) {
                        responseData = body.string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Log.i("VSaaS_API", responseData);
                if (responseData == null) {
                    postError(channel, errorsCallback, -50001);
                    return;
                }
                // A reply without an integer "code" throws JSONException and is reported as
                // -50001.
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    if (jsonObject.getInt(codeKey) == codeSuccess) {
                        // Only a code of 1 updates the stored device password, before success is
                        // reported.
                        ipCamera.getDevInfo().setDevPwd(newPwd);
                        postError(channel, errorsCallback, 0);
                    } else if (jsonObject.getInt(codeKey) == codeErrorTwo) {
                        postError(channel, errorsCallback, -50010);
                    } else if (jsonObject.getInt(codeKey) == codeErrorFour) {
                        postError(channel, errorsCallback, -50005);
                    } else if (jsonObject.getInt(codeKey) == codeErrorFive) {
                        postError(channel, errorsCallback, -50004);
                    } else if (jsonObject.getInt(codeKey) == codeErrorSix) {
                        postError(channel, errorsCallback, -50014);
                    } else if (jsonObject.getInt(codeKey) == codeErrorSeven) {
                        postError(channel, errorsCallback, -50015);
                    } else if (jsonObject.getInt(codeKey) == codeErrorEight) {
                        postError(channel, errorsCallback, -10004);
                    } else if (jsonObject.getInt(codeKey) == codeErrorTen) {
                        postError(channel, errorsCallback, -50016);
                    } else if (jsonObject.getInt(codeKey) == codeErrorEleven) {
                        postError(channel, errorsCallback, -50016);
                    } else {
                        postError(channel, errorsCallback, -50001);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    postError(channel, errorsCallback, -50001);
                }

            }
        }).start();
	}
}
