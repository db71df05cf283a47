/*
 * Keeps a list of camera devices in one of two places, a local SQLite table or a remote VSaaS HTTP
 * API, and the constructor used picks which one. Each public operation checks its arguments on the
 * caller's thread and reports a bad argument through the callback. It then starts a background
 * thread for the local or remote path. A remote path first gets a JWT using the stored email and
 * password, sends one request that carries it, and turns the JSON "code" field of the reply into a
 * callback code. In both modes, push intervals are kept only in SharedPreferences under each
 * device's UID, and every result reaches the caller on another new thread.
 */
package com.tutk.kalaymodule.devinfomanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.util.Patterns;

import com.tutk.kalaymodule.error.ErrorsCallback;
import com.tutk.log.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback codes in use: 0 is success. -10001 to -10014 come from argument and credential checks,
 * -50001 to -50016 from the remote path, and -60001 and -60002 from the local database.
 */
public class DevInfoManager {
    public final String logTag = "DevInfoManager";
    public final String apiTag = "VSaaS_API";
    /**
     * These two are sent as fixed form values ("admin" and "0") with every remote add request,
     * whatever the device holds.
     */
    public final String defaultAccount = "admin";
    public final String defaultChannel = "0";

    // API paths.
    public final String tokenAuthPath = "/token-auth/";
    /**
     * devicesPath serves the list GET as it stands, and the DELETE of one device with the UID and
     * a trailing slash appended. updateDevicePath gets the same UID-and-slash suffix for the PUT.
     */
    public final String devicesPath = "/my/d/";
    public final String addDevicePath = "/d/add/";
    public final String deviceListPath = "/my/d/";
    public final String updateDevicePath = "/d/update/";

    // JSON keys and auth header names returned by or sent to the VSaaS API.
    public final String codeKey = "code";
    public final String resultKey = "result";
    public final String emailKey = "email";
    public final String passwordKey = "password";
    public final String nicknameKey = "nickname";
    public final String uidKey = "uid";
    public final String accountKey = "account";
    public final String channelKey = "channel";
    public final String colorTagKey = "color_tag";
    public final String tokenKey = "token";
    public final String authHeaderName = "Authorization";
    /**
     * The trailing space separates the scheme from the token, so the header value reads "JWT "
     * followed by the token text.
     */
    public final String jwtPrefix = "JWT ";

    // Result codes returned by the VSaaS API.
    public final int successCode = 1;
    /**
     * Only successCode means success. Each remote operation turns a different subset of these
     * codes into its own callback code and sends the rest to -50001.
     */
    public final int serverFailCode = -1;
    public final int serverRejectCode = -2;
    public final int serverDeniedCode = -3;
    public final int serverInvalidCode = -6;
    public final int serverExpiredCode = -7;
    public final int serverQuotaCode = -9;
    public final int serverConflictCode = -10;

    // Sentinel values returned by requestToken on failure.
    public final String noNetworkError = "VSaaS_API_ERR_NO_NETWORK";
    /**
     * Callers compare the token from requestToken against these with equals() before building any
     * request, so they become -50002 and -50001.
     */
    public final String genericError = "VSaaS_API_ERR";

    /**
     * Set once by the constructor and never changed by the shown code. Every public operation
     * except updateDevPushInterval branches on it.
     */
    private enum ConnectionMode{
        LOCAL,
        REMOTE
    }

    public Context context;
    public ConnectionMode mode;
    /**
     * Only the local constructor creates this, and only when the context is non-null. Every local
     * worker thread synchronizes on it, so only one of them opens, uses and closes the database at
     * a time.
     */
    public DatabaseHelper dbHelper;
    /**
     * The preferences file holds one int per device UID, its push interval. An absent UID reads as
     * 0.
     */
    public SharedPreferences prefs;
    public String baseUrl = "";
    public String email = "";
    public String password = "";

    /**
     * Local mode. With a null context neither dbHelper nor prefs is created, and every public call
     * then stops at its context check with -10001 before either field is used.
     */
    public DevInfoManager(Context context){
        this.context = context;
        mode = ConnectionMode.LOCAL;
        if(this.context!=null){
            dbHelper = new DatabaseHelper(context);
            prefs = this.context.getSharedPreferences("com.tutk.kalay.cameramodule.Interval", 0);
        }
    }

    /**
     * Remote mode. The credentials and URL are stored as given and are checked by checkCredentials
     * on each call, not here. No database helper is created, so the local paths cannot run in this
     * mode.
     */
    public DevInfoManager(Context context, String email, String password, String url){
        this.context = context;
        mode = ConnectionMode.REMOTE;
        if(this.context!=null){
            prefs = this.context.getSharedPreferences("com.tutk.kalay.cameramodule.Interval", 0);
        }
        this.email = email;
        this.password = password;
        baseUrl = url;
    }

    /**
     * The checks run in a fixed order (context, device, UID, password, interval), and the first
     * one that fails decides the code. For example, a 19-character UID with an empty password
     * gives -10002, not -10003. A null nickname becomes "", and a push interval of 0 passes; only
     * negative values are rejected.
     */
    public void addDevice(DevInfo device, final int requestID, final ErrorsCallback cb){
        if(context==null){
            notifyError(cb, requestID, -10001);
            return;
        }
        if(device==null){
            notifyError(cb, requestID, -10013);
            return;
        }
        String uid = device.getDevUID();
        String pwd = device.getDevPwd();
        String nickname;
        if(device.getDevNickname()!=null){
            nickname=device.getDevNickname();
        }else{
            nickname="";
        }
        int pushInterval = device.getDevPushInterval();
        // The UID must be exactly 20 characters, which matches the VARCHAR(20) column. A
        // 21-character UID fails here even though it is otherwise well formed.
        if(uid==null || uid.length()!=20){
            notifyError(cb, requestID, -10002);
            return;
        }
        if(pwd==null || pwd.length()==0){
            notifyError(cb, requestID, -10003);
            return;
        }
        if(pushInterval<0){
            notifyError(cb, requestID, -10014);
            return;
        }
        switch (mode){
            case LOCAL:{
                addLocalDevice(uid, pwd, nickname, pushInterval, requestID, cb);
                break;
            }
            case REMOTE:{
                // Credentials are checked before any thread or network call, so a malformed email
                // fails at once with -10007 and no token request is made.
                int res = checkCredentials();
                if(res==0){
                    addRemoteDevice(uid, pwd, nickname, pushInterval, requestID, cb);
                }else{
                    notifyError(cb, requestID, res);
                }
                break;
            }
        }
    }

    /**
     * The callback receives a result code and a list. On every failure the list is null, and on
     * success it may be empty.
     */
    public void queryDevList(final DevInfoManagerCallback cb){
        if(context==null){
            dispatchDevList(cb, -10001, null);
            return;
        }
        switch (mode){
            case LOCAL:{
                queryLocalDevList(cb);
                break;
            }
            case REMOTE:{
                int res = checkCredentials();
                if(res==0){
                    queryRemoteDevList(cb);
                }else{
                    dispatchDevList(cb, res, null);
                }
                break;
            }
        }
    }

    /**
     * Only the device's UID matters for removal; its password and nickname are not read.
     */
    public void removeDevice(final DevInfo device, final int requestID, final ErrorsCallback cb){
        if(context==null){
            notifyError(cb, requestID, -10001);
            return;
        }
        if(device==null){
            notifyError(cb, requestID, -10013);
            return;
        }
        if(device.getDevUID()==null || device.getDevUID().length()!=20){
            notifyError(cb, requestID, -10002);
            return;
        }
        switch (mode){
            case LOCAL:{
                removeLocalDevice(device, requestID, cb);
                break;
            }
            case REMOTE:{
                int res = checkCredentials();
                if(res==0){
                    removeRemoteDevice(device, requestID, cb);
                }else{
                    notifyError(cb, requestID, res);
                }
                break;
            }
        }
    }

    /**
     * colorTag is used only in remote mode; the local path updates the nickname column alone. A
     * null nickname is sent or stored as "", which clears the nickname.
     */
    public void updateDevNickname(final DevInfo device, String nickname, final String colorTag, final int requestID, final ErrorsCallback cb){
        if(context==null){
            notifyError(cb, requestID, -10001);
            return;
        }
        if(device==null){
            notifyError(cb, requestID, -10013);
            return;
        }
        if(device.getDevUID()==null || device.getDevUID().length()!=20){
            notifyError(cb, requestID, -10002);
            return;
        }
        if(nickname==null){
            nickname="";
        }
        switch (mode){
            case LOCAL:{
                updateLocalNickname(device, nickname, requestID, cb);
                break;
            }
            case REMOTE:{
                int res = checkCredentials();
                if(res==0){
                    updateRemoteDevice(device, nickname, colorTag, requestID, cb);
                }else{
                    notifyError(cb, requestID, res);
                }
                break;
            }
        }
    }

    /**
     * Only local mode can change a password. In remote mode the call reports -50001 before any
     * argument is checked, even for a null device. An empty password gives -10004 here, not the
     * -10003 that addDevice uses.
     */
    public void updateDevPassword(final DevInfo device, final String password, final int requestID, final ErrorsCallback cb){
        if(mode.equals(ConnectionMode.LOCAL)){
            if(context==null){
                notifyError(cb, requestID, -10001);
                return;
            }
            if(device==null){
                notifyError(cb, requestID, -10013);
                return;
            }
            if(device.getDevUID()==null || device.getDevUID().length()!=20){
                notifyError(cb, requestID, -10002);
                return;
            }
            if(password==null || password.length()==0){
                notifyError(cb, requestID, -10004);
                return;
            }
            updateLocalPassword(device, password, requestID, cb);
        }else{
            notifyError(cb, requestID, -50001);
        }
    }

    /**
     * Behaves the same in both modes and touches neither the database nor the server; the interval
     * exists only in preferences. The value is committed before the callback is scheduled, so a
     * queryDevList started from the callback already reads the new interval.
     */
    public void updateDevPushInterval(final DevInfo device, final int pushInterval, final int requestID, final ErrorsCallback cb){
        if(context==null){
            notifyError(cb, requestID, -10001);
            return;
        }
        if(device==null){
            notifyError(cb, requestID, -10013);
            return;
        }
        if(device.getDevUID()==null || device.getDevUID().length()!=20){
            notifyError(cb, requestID, -10002);
            return;
        }
        if(pushInterval<0){
            notifyError(cb, requestID, -10014);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // commit() writes synchronously, which is why it runs on this worker thread rather
                // than the caller's.
                prefs.edit().putInt(device.getDevUID(), pushInterval).commit();
                device.setDevPushInterval(pushInterval);
                notifyError(cb, requestID, 0);
            }
        }).start();
    }

    /**
     * Returns 0, or the code of the first failing check, in this order: email -10007, password
     * -10008, base URL -10011. For example, a well-formed email with an empty password and a
     * malformed URL gives -10008.
     */
    private int checkCredentials(){
        if(email==null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()){
            return -10007;
        }
        if(password==null || password.length()==0){
            return -10008;
        }
        if(baseUrl==null || !Patterns.WEB_URL.matcher(baseUrl).matches()){
            return -10011;
        }
        return 0;
    }

    /**
     * Reads every row ordered by _id, so devices come back in the order they were inserted.
     * Columns are read by index 0, 1 and 2, in the order of the projection array, so that array
     * and these reads must change together. Any exception, including one from opening the
     * database, yields -60001 with a null list.
     */
    private void queryLocalDevList(final DevInfoManagerCallback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (dbHelper) {
                try {
                    SQLiteDatabase db= dbHelper.getReadableDatabase();
                    Cursor cur = db.query(
                            "device",
                            new String[] {"dev_nickname", "dev_uid", "dev_pwd"},
                            null,
                            null,
                            null,
                            null,
                            "_id"
                    );
                    ArrayList<DevInfo> devices = new ArrayList<>();
                    while(cur.moveToNext()){
                        String nickname = cur.getString(0);
                        String uid = cur.getString(1);
                        String pwd = cur.getString(2);
                        // The interval comes from preferences rather than the table. A UID with no
                        // stored entry gets 0.
                        int pushInterval = prefs.getInt(uid, 0);
                        DevInfo device = new DevInfo(uid, pwd, nickname, pushInterval);
                        devices.add(device);
                    }
                    cur.close();
                    // The database is closed after every operation, and the next operation reopens
                    // it through the helper.
                    db.close();
                    dispatchDevList(cb, 0, devices);

                }catch(Exception e) {
                    Log.i(logTag, e.getMessage());
                    dispatchDevList(cb, -60001, null);
                }
                }
            }
        }).start();
    }

    private void queryRemoteDevList(final DevInfoManagerCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null token means the login was answered but gave no token (non-200 status or
                // no "token" field), reported as -50006. The two sentinel strings map to -50002
                // for an unknown host and -50001 for any other failure.
                String token = requestToken();
                if(token==null){
                    dispatchDevList(callback, -50006, null);
                    return;
                }
                if(token.equals(noNetworkError)){
                    dispatchDevList(callback, -50002, null);
                    return;
                }
                if(token.equals(genericError)){
                    dispatchDevList(callback, -50001, null);
                    return;
                }
                // Only UnknownHostException is reported as -50002 straight away. Other protocol or
                // I/O failures leave response null and fall through to -50001 below. The HTTP
                // status is not checked; only the body's code field decides.
                String response = null;
                String url = baseUrl + devicesPath;
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                try {
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.addHeader(authHeaderName, jwtPrefix + token);
                    HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    response =  EntityUtils.toString(httpEntity, "UTF-8");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    dispatchDevList(callback, -50002, null);
                    return;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Shutting the connection manager down in finally releases this per-request
                    // client whether or not execute threw. Each request builds its own client.
                    defaultHttpClient.getConnectionManager().shutdown();
                }
                // The device list carries device passwords, so its body is not logged.
                Log.i(apiTag, response == null ? "null" : "device list response received");
                if(response==null){
                    dispatchDevList(callback, -50001, null);
                    return;
                }
                // Success needs code 1. "result" is read as text and parsed as a JSON array. Each
                // entry must have nickname, uid, password and color_tag. If one key is missing,
                // JSONException stops the loop and the whole list is reported as -50001. For
                // example, with three entries where the second lacks color_tag, no devices are
                // returned.
                try{
                    JSONObject jsonObject= new JSONObject(response);
                    int code = jsonObject.getInt(codeKey);
                    if(code==successCode){
                        JSONArray jsonArray = new JSONArray(jsonObject.getString(resultKey));
                        ArrayList<DevInfo> devices = new ArrayList<>();
                        for(int i = 0; i < jsonArray.length(); i++){
                            String nickname = jsonArray.getJSONObject(i).getString(nicknameKey);
                            String uid = jsonArray.getJSONObject(i).getString(uidKey);
                            String pwd = jsonArray.getJSONObject(i).getString(passwordKey);
                            String colorTag = jsonArray.getJSONObject(i).getString(colorTagKey);
                            int pushInterval = prefs.getInt(uid, 0);
                            DevInfo device = new DevInfo(uid, pwd, nickname, pushInterval, colorTag);
                            devices.add(device);
                        }
                        dispatchDevList(callback, 0, devices);
                    }else{
                        dispatchDevList(callback, -50001, null);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    dispatchDevList(callback, -50001, null);
                }
            }
        }).start();
    }

    /**
     * Detects duplicates by scanning every stored UID in Java, because the table has no unique
     * constraint. Holding the dbHelper lock across both the scan and the insert means two adds of
     * the same UID started here cannot both pass the scan.
     */
    private void addLocalDevice(final String uid, final String pwd, final String nickname, final int pushInterval, final int requestID, final ErrorsCallback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (dbHelper) {
                try
                {
                    SQLiteDatabase db= dbHelper.getReadableDatabase();
                    Cursor cur = db.query(
                            "device",
                            new String[] {"dev_uid"},
                            null,
                            null,
                            null,
                            null,
                            "_id"
                    );
                    boolean already_exits = false;
                    while(cur.moveToNext()){
                        if(cur.getString(0).equals(uid)){
                            already_exits = true;
                            break;
                        }
                    }
                    cur.close();
                    // This early return skips the close further down, so the database is closed
                    // here first. An existing UID gives -60002 and leaves the table and
                    // preferences unchanged.
                    if(already_exits){
                        db.close();
                        notifyError(cb, requestID, -60002);
                        return;
                    }

                    ContentValues values = new ContentValues();
                    values.put("dev_nickname", nickname);
                    values.put("dev_uid", uid);
                    values.put("dev_pwd", pwd);
                    db.insertOrThrow("device",null,values);
                    db.close();

                    // The interval is written only after insertOrThrow succeeds, so a failed
                    // insert leaves preferences untouched.
                    prefs.edit().putInt(uid, pushInterval).commit();
                    notifyError(cb, requestID, 0);
                }
                catch(Exception e)
                {
                    Log.i(logTag, e.getMessage());
                    notifyError(cb, requestID, -60001);
                }
                }
            }
        }).start();
    }

    /**
     * Sends uid, account, password, nickname and channel as a form. The push interval is never
     * sent to the server; it is stored locally, and only when the server answers with code 1.
     */
    private void addRemoteDevice(final String uid, final String pwd, final String nickname, final int pushInterval, final int requestID, final ErrorsCallback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = requestToken();
                if(token==null){
                    notifyError(cb, requestID, -50006);
                    return;
                }
                if(token.equals(noNetworkError)){
                    notifyError(cb, requestID, -50002);
                    return;
                }
                if(token.equals(genericError)){
                    notifyError(cb, requestID, -50001);
                    return;
                }
                String url = baseUrl + addDevicePath;
                String response = null;
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                try {
                    HttpPost httpPost = new HttpPost(url);
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair(uidKey, uid));
                    nameValuePairs.add(new BasicNameValuePair(accountKey, defaultAccount));
                    nameValuePairs.add(new BasicNameValuePair(passwordKey, pwd));
                    nameValuePairs.add(new BasicNameValuePair(nicknameKey, nickname));
                    nameValuePairs.add(new BasicNameValuePair(channelKey, defaultChannel));
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
                    httpPost.addHeader(authHeaderName, jwtPrefix + token);
                    HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    response =  EntityUtils.toString(httpEntity, "UTF-8");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    notifyError(cb, requestID, -50002);
                    return;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    defaultHttpClient.getConnectionManager().shutdown();
                }
                Log.i(apiTag, response);
                if(response==null){
                    notifyError(cb, requestID, -50001);
                    return;
                }
                try{
                    JSONObject json = new JSONObject(response);
                    // Server codes map to callback codes here as -2 to -50010, -3 to -50011, -7 to
                    // -50012 and -9 to -50013. Any other code, including a missing one, gives
                    // -50001.
                    if(json.getInt(codeKey)==successCode){
                        prefs.edit().putInt(uid, pushInterval).commit();
                        notifyError(cb, requestID, 0);
                    }else if(json.getInt(codeKey)==serverRejectCode){
                        notifyError(cb, requestID, -50010);
                    }else if(json.getInt(codeKey)==serverDeniedCode){
                        notifyError(cb, requestID, -50011);
                    }else if(json.getInt(codeKey)==serverExpiredCode){
                        notifyError(cb, requestID, -50012);
                    }else if(json.getInt(codeKey)==serverQuotaCode){
                        notifyError(cb, requestID, -50013);
                    }else{
                        notifyError(cb, requestID, -50001);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    notifyError(cb, requestID, -50001);
                }
            }
        }).start();
    }

    private void removeRemoteDevice(final DevInfo device, final int requestID, final ErrorsCallback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the same token handling as the other remote paths: null gives -50006, no
                // network -50002, other failures -50001.
                String token = requestToken();
                if(token==null){
                    notifyError(cb, requestID, -50006);
                    return;
                }
                if(token.equals(noNetworkError)){
                    notifyError(cb, requestID, -50002);
                    return;
                }
                if(token.equals(genericError)){
                    notifyError(cb, requestID, -50001);
                    return;
                }
                String url = baseUrl + devicesPath + device.getDevUID() + "/";
                String response = null;
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                // There is no separate UnknownHostException catch here. An unknown host is caught
                // as an IOException and ends as -50001, not the -50002 that the add, update and
                // list paths give.
                try {
                    HttpDelete httpDelete = new HttpDelete(url);
                    httpDelete.addHeader(authHeaderName, jwtPrefix + token);
                    HttpResponse httpResponse = defaultHttpClient.execute(httpDelete);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    response = EntityUtils.toString(httpEntity, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    defaultHttpClient.getConnectionManager().shutdown();
                }
                Log.i(apiTag, response);
                if(response==null){
                    notifyError(cb, requestID, -50001);
                    return;
                }
                try{
                    JSONObject json = new JSONObject(response);
                    // The mapping differs from add: here -7 gives -50015, -6 gives -50014 and -10
                    // gives -50016, so the same server code can mean different callback codes per
                    // operation.
                    if(json.getInt(codeKey)==successCode){
                        notifyError(cb, requestID, 0);
                    }else if(json.getInt(codeKey)==serverExpiredCode){
                        notifyError(cb, requestID, -50015);
                    }else if(json.getInt(codeKey)==serverInvalidCode){
                        notifyError(cb, requestID, -50014);
                    }else if(json.getInt(codeKey)==serverConflictCode){
                        notifyError(cb, requestID, -50016);
                    }else{
                        notifyError(cb, requestID, -50001);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    notifyError(cb, requestID, -50001);
                }
            }
        }).start();
    }

    /**
     * Deletes every row with this UID. The number of deleted rows is not checked, so a UID that
     * was never stored still reports 0. The push interval in preferences is not removed.
     */
    private void removeLocalDevice(final DevInfo device, final int requestID, final ErrorsCallback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (dbHelper) {
                try
                {
                    SQLiteDatabase db= dbHelper.getWritableDatabase();
                    db.delete("device", "dev_uid = ?", new String[]{device.getDevUID()});
                    db.close();
                    notifyError(cb, requestID, 0);
                }
                catch(Exception e)
                {
                    Log.i(logTag, e.getMessage());
                    notifyError(cb, requestID, -60001);
                }
                }
            }
        }).start();
    }

    /**
     * Updates the nickname of every row matching the UID. The DevInfo object changes only after
     * the database write succeeds, so on -60001 the caller's object keeps its old nickname. An
     * unknown UID still reports 0.
     */
    private void updateLocalNickname(final DevInfo device, final String nickname, final int requestID, final ErrorsCallback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (dbHelper) {
                try
                {
                    SQLiteDatabase db= dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("dev_nickname", nickname);
                    db.update("device", values, "dev_uid = ?", new String[]{device.getDevUID()});
                    db.close();
                    device.setDevNickname(nickname);
                    notifyError(cb, requestID, 0);
                }
                catch(Exception e)
                {
                    Log.i(logTag, e.getMessage());
                    notifyError(cb, requestID, -60001);
                }
                }
            }
        }).start();
    }

    /**
     * Same pattern as the nickname update: the row is written first, then the DevInfo object, then
     * 0 is reported. Rows affected are not checked.
     */
    private void updateLocalPassword(final DevInfo device, final String password, final int requestID, final ErrorsCallback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (dbHelper) {
                try
                {
                    SQLiteDatabase db= dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("dev_pwd", password);
                    db.update("device", values, "dev_uid = ?", new String[]{device.getDevUID()});
                    db.close();
                    device.setDevPwd(password);
                    notifyError(cb, requestID, 0);
                }
                catch(Exception e)
                {
                    Log.i(logTag, e.getMessage());
                    notifyError(cb, requestID, -60001);
                }
                }
            }
        }).start();
    }

    /**
     * Sends a PUT whose form always includes the nickname and includes color_tag only when the tag
     * parses as a color. The local DevInfo object is changed only when the server reports success.
     */
    private void updateRemoteDevice(final DevInfo device, final String nickname, final String colorTag, final int requestID, final ErrorsCallback cb){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = requestToken();
                if(token==null){
                    notifyError(cb, requestID, -50006);
                    return;
                }
                if(token.equals(noNetworkError)){
                    notifyError(cb, requestID, -50002);
                    return;
                }
                if(token.equals(genericError)){
                    notifyError(cb, requestID, -50001);
                    return;
                }
                String response = null;
                String url = baseUrl + updateDevicePath + device.getDevUID() + "/";
                boolean validColor = false;
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                try {
                    HttpPut httpPut = new HttpPut(url);
                    List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair(nicknameKey, nickname));
                    try {
                        // The color tag is only sent when it parses as a color.
                        if(colorTag != null){
                            // Color.parseColor throws IllegalArgumentException for text it cannot
                            // read, such as "#12345" with five hex digits. That exception is
                            // caught just below, so the request still goes out with only the
                            // nickname.
                            Color.parseColor(colorTag);
                            validColor = true;
                            nameValuePairs.add(new BasicNameValuePair(colorTagKey, colorTag));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        validColor = false;
                    }
                    httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
                    httpPut.addHeader(authHeaderName, jwtPrefix + token);
                    HttpResponse httpResponse = defaultHttpClient.execute(httpPut);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    response =  EntityUtils.toString(httpEntity, "UTF-8");
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    notifyError(cb, requestID, -50002);
                    return;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    defaultHttpClient.getConnectionManager().shutdown();
                }
                Log.i(apiTag, response);
                if(response==null){
                    notifyError(cb, requestID, -50001);
                    return;
                }
                try{
                    JSONObject json = new JSONObject(response);
                    // The color tag is copied onto the device only if it was actually sent, so an
                    // unparseable tag keeps the old one. Server -1 gives -50010 and -6 gives
                    // -50014; everything else gives -50001.
                    if(json.getInt(codeKey)==successCode){
                        device.setDevNickname(nickname);
                        if(validColor){
                            device.setDevColorTag(colorTag);
                        }
                        notifyError(cb, requestID, 0);
                    }else if(json.getInt(codeKey)==serverFailCode){
                        notifyError(cb, requestID, -50010);
                    }else if(json.getInt(codeKey)==serverInvalidCode){
                        notifyError(cb, requestID, -50014);
                    }else{
                        notifyError(cb, requestID, -50001);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    notifyError(cb, requestID, -50001);
                }
            }
        }).start();
    }

    /**
     * Posts email and password as a form to the token endpoint. On HTTP 200 with a "token" field
     * it returns that token. It returns null for any other status or for a body without the field,
     * because that JSONException is caught inside. It returns noNetworkError for an unknown host
     * and genericError for any other exception. There is no caching, so every remote operation
     * logs in again.
     */
    private String requestToken(){
        String url = baseUrl + tokenAuthPath;
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
        try {
            HttpPost httpPost = new HttpPost(url);
            List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair(emailKey, email));
            nameValuePairs.add(new BasicNameValuePair(passwordKey, password));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
            HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                String response = EntityUtils.toString(httpEntity, "UTF-8");
                try {
                    JSONObject json = new JSONObject(response);
                    return json.getString(tokenKey);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return noNetworkError;
        } catch (Exception e) {
            e.printStackTrace();
            return genericError;
        } finally {
            defaultHttpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * The callback always runs on a fresh thread, never on the caller's. Results of separate
     * operations can arrive in any order. With a null callback the result is dropped, but the work
     * itself has already been done.
     */
    private void dispatchDevList(final DevInfoManagerCallback cb, final int res, final ArrayList<DevInfo> devList){
        if(cb!=null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cb.getDevList(res, devList);
                }
            }).start();
        }
    }

    /**
     * Carries success as well as failure: errorCode 0 means the operation completed. It also hops
     * to a new thread, like dispatchDevList.
     */
    private void notifyError(final ErrorsCallback cb, final int requestID, final int errorCode){
        if(cb!=null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    cb.getErrors(requestID, errorCode);
                }
            }).start();
        }
    }

    /**
     * Creates the single "device" table. dev_uid is nullable and not unique, so uniqueness rests
     * entirely on the scan in addLocalDevice.
     */
    private class DatabaseHelper extends SQLiteOpenHelper
    {
        public final String createTableSql = "CREATE TABLE device(" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "dev_nickname NVARCHAR(30) NULL, " +
                "dev_uid VARCHAR(20) NULL, " +
                "dev_pwd VARCHAR(30) NULL);";
        public DatabaseHelper(Context context)
        {
            // Fixes the database file name and schema version 1. Raising the version would call
            // the empty onUpgrade, which leaves the existing table as it is.
            super(context,"CameraModule.db",null,1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
