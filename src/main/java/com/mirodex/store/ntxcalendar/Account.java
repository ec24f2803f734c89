/*
 * Holds the signed-in user's credentials and session values and saves them in a private
 * SharedPreferences file named by the pref_file_account string resource. Instances come only from
 * createInstance, so every Account starts with the values restored from that file. syncValue fills
 * session fields from a login response but writes nothing to disk, so callers must follow it with
 * sharedPreference_save to persist. The login type is never saved: restore derives it from the
 * stored email and password, and userLogout and the bind calls change the saved values.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirodex.store.ntxcalendar.rest.Login;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Account {
    private static final String TAG = "Account";
    /**
     * The private constructor forces use of this factory, which keeps any field from being read
     * before it is loaded from preferences.
     */
    public static Account createInstance(Context context) {
        Account inst = new Account();
        inst.sharedPreference_restore(context);
        return inst;
    }
    private Account() {
    }

    public enum LoginType{
        Idle,
        Guest,
        User
    }

    /**
     * There is no PrefKey for this, so an Idle set by userLogout lasts only in this instance; a
     * later restore recomputes Guest or User.
     */
    private LoginType loginType;
    private String username;
    private String email;
    private String password;
    private String token;
    private String expire;
    private String mac;
    private int scheduleFlag;
    private String refreshToken;
    private int openMall;
    private String accountType;

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getScheduleFlag() {
        return scheduleFlag;
    }

    public void setScheduleFlag(int scheduleFlag) {
        this.scheduleFlag = scheduleFlag;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * True only for a non-null, non-empty value, so the empty default from restore counts as
     * having no refresh token.
     */
    public boolean hasRefreshToken(){
        return !(refreshToken == null || refreshToken.length() <= 0);
    }

    public int getOpenMall() {
        return openMall;
    }

    public void setOpenMall(int openMall) {
        this.openMall = openMall;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Email, password and mac are left as they were, and loginType is not changed here.
     */
    public void syncValue(Login.Response restResponse){
        setToken(restResponse.getToken());
        setExpire(restResponse.getExpires());
        setUsername(restResponse.getUsername());
        setRefreshToken(restResponse.getRefreshToken());
        setScheduleFlag(restResponse.getScheduleFlag());
        setOpenMall(restResponse.getOpenMall());
        setAccountType(restResponse.getAccountType());
    }

    /**
     * The constant names, through toString, are the preference keys, so renaming a constant makes
     * the value stored under the old name unreachable.
     */
    enum PrefKey {
        username,
        email,
        password,
        token,
        expire,
        mac,
        scheduleFlag,
        refreshToken,
        openMall,
        accountType,
    }
    /**
     * Each put is followed by its own apply on the same editor, which queues the write
     * asynchronously. For putString, a null value removes the key instead, and restore then reads
     * it back as "".
     */
    public void sharedPreference_save(Context context){
        String keyword = context.getString(R.string.pref_file_account);
        SharedPreferences sp = context.getSharedPreferences(keyword, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(PrefKey.username.toString(), username).apply();
        editor.putString(PrefKey.email.toString(), email).apply();
        editor.putString(PrefKey.password.toString(), password).apply();
        editor.putString(PrefKey.token.toString(), token).apply();
        editor.putString(PrefKey.expire.toString(), expire).apply();
        editor.putString(PrefKey.mac.toString(), mac).apply();
        editor.putInt(PrefKey.scheduleFlag.toString(), scheduleFlag).apply();
        editor.putString(PrefKey.refreshToken.toString(), refreshToken).apply();
        editor.putInt(PrefKey.openMall.toString(), openMall).apply();
        editor.putString(PrefKey.accountType.toString(), accountType).apply();

    }

    /**
     * Any key that is missing falls back to "" or 0, so on a first run every field is empty and
     * the type comes out as Guest.
     */
    public void sharedPreference_restore(Context context){
        String keyword = context.getString(R.string.pref_file_account);
        SharedPreferences sp = context.getSharedPreferences(keyword, Context.MODE_PRIVATE);

        email = sp.getString(PrefKey.email.toString(), "");
        username = sp.getString(PrefKey.username.toString(), "");
        password = sp.getString(PrefKey.password.toString(), "");
        token = sp.getString(PrefKey.token.toString(), "");
        expire = sp.getString(PrefKey.expire.toString(), "");
        mac = sp.getString(PrefKey.mac.toString(), "");
        scheduleFlag = sp.getInt(PrefKey.scheduleFlag.toString(), 0);
        refreshToken = sp.getString(PrefKey.refreshToken.toString(), "");
        openMall = sp.getInt(PrefKey.openMall.toString(), 0);
        accountType = sp.getString(PrefKey.accountType.toString(), "");

        // Example: email "a@b" with password "" gives Guest; both non-empty gives User.
        loginType = isGuest() ? LoginType.Guest : LoginType.User;
    }

    /**
     * Returns false and changes nothing unless the current type is User. Email and mac are kept
     * while password is cleared, so the next restore classifies this account as Guest.
     */
    public boolean userLogout(Context context) {
        if (!isUserLogin())
            return false;

        username = "";
        password = "";
        token = "";
        expire = "";
        scheduleFlag = 0;
        refreshToken = "";
        openMall = 0;
        accountType = "";

        sharedPreference_save(context);

        setLoginType(LoginType.Idle);

        return true;
    }

    /**
     * The whole account is rewritten, not just the mac.
     */
    public void userBindDevice(Context context, String mac){
        this.setMac(mac);
        sharedPreference_save(context);
    }

    public boolean userUnbind(Context context){
        mac = "";
        sharedPreference_save(context);
        return true;
    }

    /**
     * Relies on email and password being non-null, which restore ensures with its "" defaults.
     */
    public boolean isGuest(){
        return (email.length() == 0 || password.length() == 0);
    }

    /**
     * An empty value or one that does not parse as yyyy/MM/dd counts as expired. Parsing gives
     * midnight at the start of that day in the default time zone, so "2024/01/10" counts as
     * expired from just after 00:00 on that same day.
     */
    public boolean isExpire(){
        if (expire == null || expire.length() <= 0)
            return true;
        else {
            Date now = new Date();
            Date end;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            try {
                end = sdf.parse(expire);
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }
            return now.after(end);
        }
    }

    public boolean isUserLogin(){
        return (LoginType.User == getLoginType());
    }

    /**
     * Unbinding sets mac to "", which this treats the same as null.
     */
    public boolean hasBondDevice(){
        return !(mac==null||mac.length()==0);
    }
}
