/*
 * Keeps the saved login accounts in two stores: a local database reached through UserDataBase, and
 * a shared list that lives either in another installed app's provider, when
 * ProviderUtils.existLdAppStore finds it, or in an AES-encrypted JSON file on external storage.
 * Reads merge the two, with database entries first and shared entries added or used to refresh
 * passwords by username. Saves go to the database on a background executor, then to the shared
 * store unless the login way or game id rules that out. A preference holding a JSON array of
 * hidden usernames filters the visible list. Deleting hides a name and saving shows it again.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.utils.AesUtil;
import com.ld.sdk.account.utils.Logger;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.common.tools.pref.UserPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountFileSystem
{
    private static final String TAG = "AccountFileSystem";

    /**
     * Older file location, built from the external storage root plus a path from ApiConfig;
     * autoLoadUser only reads it, to seed the newer file once.
     */
    private final String publicUserFilePath;
    /**
     * The file that every JSON read and write in this class uses. Code that touches it locks on
     * this string, so readers and writers in this instance take turns.
     */
    private final String publicNewUserFilePath;

    private static AccountFileSystem instance = null;

    private AccountFileSystem()
    {
        // Both paths are fixed when the singleton is built, so later changes to ApiConfig or the
        // storage root are not seen.
        publicUserFilePath = Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getAccountFilePath();
        publicNewUserFilePath = Environment.getExternalStorageDirectory() + "/ldsdk/ld_new_user_info.properties";
    }

    public static AccountFileSystem getInstance()
    {
        if (null == instance)
        {
            instance = new AccountFileSystem();
        }

        return instance;
    }

    public void createBaseDB(Context context){
        // Called only to make UserDataBase create its instance early; the returned database is not
        // kept.
        UserDataBase.getInstance(context);
    }

    /**
     * Copies the legacy file into the new path first, then prefers the first database session.
     * With no database rows it builds a session from the first shared-store user, marks it for
     * auto login and stores it, so the next call finds it in the database. Returns null when both
     * stores are empty.
     */
    public Session autoLoadUser(Context context){
        Session session = null;

        File file = new File(publicNewUserFilePath);

        if (!file.exists()) {
            File oldFile = new File(publicUserFilePath);
            if (oldFile.exists()){
                String old = read(publicUserFilePath);
                // read decrypts and write encrypts again, so the copy holds the same JSON under
                // the current encryption.
                write(old,publicNewUserFilePath);
            }
        }

        Session[] sessions = UserDataBase.getInstance(context).getAllSessions();
        if (sessions!=null&&sessions.length>0){
            session = sessions[0];
        }else {
            PublicUserInfo userInfo = getFrontUser(context);
            if (userInfo!=null){
                session = new Session();
                session.userName = userInfo.username;
                session.password = userInfo.password;
                session.loginWay = userInfo.login_way;
                session.loginInfo = userInfo.login_info;
                session.avatarUrl = userInfo.portrait_url;
                session.sessionId = userInfo.userid;
                session.autoLogin = 1;
                session.hideBindPhone = 0;

                UserDataBase.getInstance(context).update(session);
            }
        }

        return session;
    }

    /**
     * Never returns null: an unknown name gives a new Session with default field values.
     */
    public static Session getSession(Context context,String userName){
        Session session = UserDataBase.getInstance(context).getSessionByUserName(userName);
        if (session==null){
            session = new Session();
        }
        return session;
    }

    /**
     * Work runs later on NetworkTaskExecutor and this method returns at once. The runnable reads
     * the session's fields when it runs, so changes the caller makes after this call may be what
     * gets saved.
     */
    public void syncSaveUserData(final Context context, final Session session){
        NetworkTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                //保存到数据库
                UserDataBase.getInstance(context).update(session);

                // Sessions with login way 3 or 4, or with no loginInfo, are kept only in the
                // database and never appear in the shared store.
                if (session.loginWay==4||session.loginWay==3) {
                    return;
                }else if (session.loginInfo==null||session.loginInfo.equals("")){
                    return;
                }
                //除了游客外，其他的所有账号都同步到ldappstore数据表
                PublicUserInfo userInfo = new PublicUserInfo();
                userInfo.username = session.userName;
                userInfo.userid = session.sessionId;
                userInfo.password = session.password;
                userInfo.login_info = session.loginInfo;
                userInfo.login_way = session.loginWay;
                userInfo.portrait_url = session.avatarUrl;
                userInfo.phoneNumber = session.mobile;

                String gameId = AccountMgr.getInstance().getGameId();

                // For game ids 8888 and 8787 the shared store is skipped, but the name is still
                // unhidden below.
                if (!gameId.equals("8888") && !gameId.equals("8787")) {
                    saveUserDataSdCard(context,userInfo);
                }

                // Passing true removes the name from the hidden list, so re-saving a deleted
                // account makes it show in getUserAccountList again.
                invisibleUserInfo(context,session.userName,true);
            }
        });
    }

    private void saveUserDataSdCard(Context context,PublicUserInfo userInfo) {

        // Nothing is written to the shared store while external storage is not mounted, even when
        // the provider route would be used.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return ;
        }

        if (ProviderUtils.existLdAppStore(context)) {
            ProviderUtils.updateUserInfo(context, userInfo);
        } else {
            saveOrUpdateUserData(userInfo);
        }

    }

    //此方法用于保存或更新user对象
    public synchronized void saveOrUpdateUserData(PublicUserInfo user)
    {
        if (null == user)
        {
            return;
        }

        try
        {
            synchronized (publicNewUserFilePath)
            {
                String json = read(publicNewUserFilePath);

                List<PublicUserInfo> newUserList = parserJson(json);
                newUserList = ProviderUtils.getNewAccountList(newUserList, user);
                String newjson = toJson(newUserList);

                write(newjson,publicNewUserFilePath);

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gives false when the state is not mounted and also when reading the state throws.
     */
    private static boolean sdcardAvailable()
    {
        boolean sdcardAvailable = false;

        try
        {
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED))
            {
                Logger.d(TAG, "SDCard无法正常使用...");
                sdcardAvailable = false;
            }
            else
            {
                sdcardAvailable = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sdcardAvailable;
    }

    /**
     * Drops login ways 3 and 4 and hidden names. The hidden check looks for the name as a quoted
     * JSON string, so for a stored ["bobby"] the name bob becomes "bob" with quotes, which is not
     * found, and bob stays visible. Entries with a null username are never treated as hidden.
     */
    public List<PublicUserInfo> getUserAccountList(Context context)
    {
        List<PublicUserInfo> users = getUserList(context);
        List<PublicUserInfo> visibleUsers = new ArrayList<PublicUserInfo>();

        if (users != null && users.size() > 0)
        {
            String invisibleUserInfo = UserPreference.getUserPreference().getPrefString(
                    context, "Invisible_UserInfo", "");
            if (invisibleUserInfo==null) {
                return visibleUsers;
            }

            for (PublicUserInfo info : users)
            {
                if (info.login_way!=3&&info.login_way!=4
                        &&(info.username == null || !invisibleUserInfo.contains(new Gson().toJson(info.username))))
                {
                    visibleUsers.add(info);
                }
            }
        }
        return visibleUsers;
    }

    /**
     * Merges by username. Example: database has alice with password p1; shared store has alice
     * with p2 and bob. The result is alice with p2, then bob. Fields that exist only on Session
     * are not carried into the entries.
     */
    public List<PublicUserInfo> getUserList(Context context)
    {
        List<PublicUserInfo> users = new ArrayList<PublicUserInfo>();

        Session[] sessions = UserDataBase.getInstance(context).getAllSessions();
        if (sessions!=null&&sessions.length>0){
            for (Session session:sessions){
                PublicUserInfo userInfo = new PublicUserInfo();
                userInfo.username = session.userName;
                userInfo.userid = session.sessionId;
                userInfo.password = session.password;
                userInfo.login_way = session.loginWay;
                userInfo.login_info = session.loginInfo;
                userInfo.portrait_url = session.avatarUrl;
                userInfo.phoneNumber = session.mobile;

                users.add(userInfo);
            }
        }

        List<PublicUserInfo> sdCardUsers = getSDCardSessions(context);

        if (null != sdCardUsers && !sdCardUsers.isEmpty())
        {
            for (int i = 0; i < sdCardUsers.size(); i++)
            {
                PublicUserInfo sdCardUser = sdCardUsers.get(i);

                boolean isNew = true;

                for (int j = 0; j < users.size(); j++) {

                    final String s1 = users.get(j).username;
                    final String s2 = sdCardUser == null ?null :sdCardUser.username;

                    // On a match only the password is taken from the shared entry; every other
                    // field keeps its database value.
                    if (s1 != null && sdCardUser != null && s2 != null && s1.equals(s2)) {

                        users.get(j).password = sdCardUser.password;

                        isNew = false;
                        break;
                    }
                }

                // An entry with no match is appended. A null entry from the shared list is
                // appended as null.
                if (isNew) {
                    users.add(sdCardUser);
                }

            }
        }

        return users;
    }

    //获取列表
    private List<PublicUserInfo> getSDCardSessions(Context context) {
        try {
            if (ProviderUtils.existLdAppStore(context)) {
                return ProviderUtils.getUserInfo(context);
            } else {
                synchronized (publicNewUserFilePath) {

                    String json = read(publicNewUserFilePath);

                    return parserJson(json);

                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * With visible true the pref is changed only if the raw string contains the name as a plain
     * substring. With false the name is always appended, so hiding twice stores two copies, and
     * ArrayList.remove drops only the first. Gson returns null for an empty string, which the null
     * check covers.
     */
    private void invisibleUserInfo(Context context, String username, boolean visible)
    {
        Gson gson = new Gson();

        UserPreference preference =  UserPreference.getUserPreference();
        String string = preference.getPrefString(context, "Invisible_UserInfo", "");
        if (visible && (!string.contains(username) || string.equals("")))
        {
            return;
        }
        else
        {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            ArrayList<String> invisibleUserInfo = gson.fromJson(string,type);
            if (!visible)
            {
                if (invisibleUserInfo == null)
                {
                    invisibleUserInfo = new ArrayList<String>();
                }
                invisibleUserInfo.add(username);
            }
            else
            {
                invisibleUserInfo.remove(username);
            }
            String json = gson.toJson(invisibleUserInfo);
            preference.setPrefString(context, "Invisible_UserInfo", json);
        }
    }

    public synchronized void deleteUser(Context context, String userName)
    {
        if (null == userName)
        {
            return;
        }
        try
        {
            // Hiding happens first, so the name leaves getUserAccountList even if a later step
            // throws or returns early.
            invisibleUserInfo(context, userName, false);
            if (ProviderUtils.existLdAppStore(context))
            {
                UserDataBase.getInstance(context).deleteByUserName(userName);
                ProviderUtils.deleteUserInfo(context, userName);
            }
            else
            {
                synchronized (publicNewUserFilePath)
                {
                    // The list is the merged database and file list, so the file is rewritten with
                    // database accounts included, minus the deleted name.
                    List<PublicUserInfo> list = getUserList(context);
                    if (list == null || list.isEmpty())
                    {
                        return;
                    }

                    for (int i = 0; i < list.size(); i++)
                    {
                        if (list.get(i).username.equals(userName))
                        {
                            list.remove(i);
                            UserDataBase.getInstance(context).deleteByUserName(userName);
                            String jsonData = toJson(list);
                            write(jsonData, publicNewUserFilePath);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public PublicUserInfo getFrontUser(Context context)
    {
        PublicUserInfo userInfo = null;
        // The first entry is whatever order the provider or the file gives; returns null when the
        // shared store is empty or cannot be read.
        List<PublicUserInfo> sessionList = getSDCardSessions(context);
        if (null == sessionList || sessionList.isEmpty())
        {
            return userInfo;
        }
        return sessionList.get(0);
    }

    /**
     * Lines are joined with no separator, then the whole text is decrypted. Every exception is
     * swallowed: a missing file gives "", and a failed decryption returns the still-encrypted
     * text, which parserJson then cannot parse.
     */
    private String read(String path) {
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File(path);

            if (!file.exists()||!file.isFile()){
                return "";
            }

            BufferedReader br = new BufferedReader(new FileReader(file));
            String s = "";
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }
            br.close();

            if (!TextUtils.isEmpty(sb.toString())){
                AesUtil aesUtil = new AesUtil();
                String desString = aesUtil.getDesString(sb.toString());
                sb = new StringBuilder(desString);
            }

        } catch (Exception e) {

        }

        return sb.toString();

    }

    private void write(String content, String path) {

        try {
            File file = new File(path);

            // Keeps everything up to and including the last slash, e.g. /root/ldsdk/ for the new
            // file, and creates the folder if needed.
            String filePath = path.substring(0,path.lastIndexOf("/")+1);
            File file1 = new File(filePath);
            if (!file1.exists()||!file1.isDirectory()){
                file1.mkdirs();
            }
            if (!file.exists()||!file.isFile()){
                file.createNewFile();
            }
            // append is false, so each write replaces the whole file with one encrypted string.
            FileWriter fw = new FileWriter(file,false);

            AesUtil aesUtil = new AesUtil();
            String encString = aesUtil.getEncString(content);
            fw.write(encString);
            fw.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes {"list":[...]} with the keys parserJson expects. Returns null, not an empty list, for
     * a null or empty input. org.json drops keys whose value is null, so a null password is read
     * back as an empty string.
     */
    public String toJson(List<PublicUserInfo> userInfos)
    {
        String result = null;
        try
        {
            if (userInfos != null && userInfos.size() > 0)
            {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < userInfos.size(); i++)
                {
                    PublicUserInfo userInfo = userInfos.get(i);
                    JSONObject obj = new JSONObject();
                    obj.put("userName", userInfo.username);

                    obj.put("password", userInfo.password);

                    obj.put("loginInfo", userInfo.login_info);

                    obj.put("loginWay", userInfo.login_way);
                    obj.put("portrait_url", userInfo.portrait_url);
                    obj.put("userid", userInfo.userid);
                    obj.put("phoneNumber", userInfo.phoneNumber);
                    array.put(obj);
                }
                object.put("list", array);
                result = object.toString();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A missing "list" key makes getJSONArray throw, and null is returned. A bad element after the
     * list is created returns the entries read so far. Absent keys become "" and a missing
     * loginWay becomes 0.
     */
    public static List<PublicUserInfo> parserJson(String json)
    {
        List<PublicUserInfo> list = null;
        try
        {
            if (json != null && json.length() > 0)
            {
                JSONObject object = new JSONObject(json);
                JSONArray array = object.getJSONArray("list");
                list = new ArrayList<PublicUserInfo>();
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject obj = array.getJSONObject(i);
                    PublicUserInfo userInfo = new PublicUserInfo();
                    userInfo.username = obj.optString("userName");
                    userInfo.password = obj.optString("password");
                    userInfo.login_info = obj.optString("loginInfo");
                    userInfo.login_way = obj.optInt("loginWay");
                    userInfo.portrait_url = obj.optString("portrait_url");
                    userInfo.userid = obj.optString("userid");
                    userInfo.phoneNumber = obj.optString("phoneNumber");
                    list.add(userInfo);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return list;
    }

}
