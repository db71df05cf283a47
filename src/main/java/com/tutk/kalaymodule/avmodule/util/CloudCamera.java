/*
 * Shares one Camera connection among listeners, and fetches its UID, user and password from an
 * HTTP endpoint. The first register call starts a background thread that parses the JSON reply and
 * calls init to build and connect the Camera. That thread then hands the Camera to every listener
 * registered at that moment. Later register calls only add to the list. Unregistering the last
 * listener disconnects the camera and clears fetching, so the next register fetches again;
 * iotcListener reconnects when a channel reports an unexpected status.
 */
package com.tutk.kalaymodule.avmodule.util;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;

public class CloudCamera {
	/**
	 * Guarded by the class lock in register, unregister and the snapshot copy; getRegisters hands
	 * out this live list without that lock.
	 */
	public static ArrayList<CloudCameraRegister> registers = new ArrayList<>();

	public interface CloudCameraRegister {
		void getCamera(Camera cm);
	}

   public static ArrayList getRegisters() {
      return registers;
   }

   /**
    * Keeps the credentials in static fields so reconnect can reuse them. The listener is attached
    * before connect so that status callbacks from this connection reach it.
    */
   public static void init(String uid, String user, String password) {
      cameraUid = uid;
      cameraUser = user;
      cameraPassword = password;
      mCamera = new Camera(cameraUid);
      mCamera.registerClientIOTCListener(iotcListener);
      mCamera.connect(0, cameraUser, cameraPassword);
   }

   /**
    * Does nothing until init has created a camera; after that it closes and reopens the session
    * with the saved credentials.
    */
   public static void reconnect() {
      if(mCamera != null) {
         mCamera.disconnect();
         mCamera.connect(0, cameraUser, cameraPassword);
      }

   }

   public static synchronized void register(final CloudCamera.CloudCameraRegister register, final String url) {
      registers.add(register);
      // Only the first registration fetches the camera credentials
      if(!fetching) {
         fetching = true;
         (new Thread(new Runnable() {
            public void run() {
               String response = null;
               try {
                  // doHttpGet blocks until the reply or a timeout arrives, which is why the fetch
                  // runs on its own thread; an IOException leaves response null and the thread
                  // ends.
                  ResponseBody body = HttpHelper.doHttpGet(url).body();
                  if(body != null) {
                     response = body.string();
                  }
               } catch (IOException e) {
                  e.printStackTrace();
               }

               // The response carries the camera password, so its content is not logged
               Log.i("VSaaS_API", response == null ? "empty response" : "response received");
               if(response == null) {
                  return;
               }

               try {
                  JSONObject json = new JSONObject(response);
                  String uid = json.getString("UID");
                  String user = json.getString("USER");
                  String password = json.getString("PASSWORD");
                  // getInt throws JSONException when CHANNEL is missing or not a number, so init
                  // and the callbacks are skipped.
                  json.getInt("CHANNEL");
                  CloudCamera.init(uid, user, password);
                  ArrayList<CloudCamera.CloudCameraRegister> snapshot;
                  // The copy is made under the class lock, so register or unregister on other
                  // threads cannot change the list while callbacks run; a listener added after the
                  // copy gets no callback.
                  synchronized (CloudCamera.class) {
                     snapshot = new ArrayList<>(registers);
                  }
                  for(CloudCamera.CloudCameraRegister registered : snapshot) {
                     registered.getCamera(CloudCamera.mCamera);
                  }
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         })).start();
      }

   }

   public static synchronized void unregister(CloudCamera.CloudCameraRegister register) {
      if(registers.size() > 0) {
         Iterator<CloudCamera.CloudCameraRegister> iterator = registers.iterator();

         while(iterator.hasNext()) {
            CloudCamera.CloudCameraRegister registered = iterator.next();
            // Uses equals and stops at the first match, so if the same listener was registered
            // twice, one entry stays.
            if(registered.equals(register)) {
               registers.remove(registered);
               break;
            }
         }
      }

      // Also runs when nothing was removed, so unregistering from an empty list still disconnects
      // and resets fetching.
      if(registers.size() == 0) {
         if(mCamera != null) {
            mCamera.disconnect();
         }
          fetching = false;
      }

   }

    /**
     * Set by the first register and cleared only here, when unregister leaves the list empty.
     */
    public static boolean fetching = false;

    public static Camera mCamera = null;

    public static ClientIOTCListener iotcListener = new ClientIOTCListener() {
       public void onTwoWayHandShakingStatus(int status, int value) throws InterruptedException {
       }

       public void receiveChannelInfo(Camera camera, int channel, int status) {
          // Any status other than 1 or 2 triggers a reconnect
          if(status != 1 && status != 2) {
             CloudCamera.reconnect();
          }
       }

       public void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data) {
       }

       public void receiveSessionInfo(Camera camera, int status) {
       }
    };
    public static String cameraPassword = "";
    public static String cameraUser = "";
    public static String cameraUid = "";
 }
