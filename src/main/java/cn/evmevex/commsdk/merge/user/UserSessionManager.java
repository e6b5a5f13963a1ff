/*
 * Keeps the list of logged-in accounts in one MMKV string under the key "online", stored as a JSON
 * object whose "info" array holds one session object per account. Every method reads the whole
 * list through getLocalSession, which parses that string, and the writing methods rebuild the full
 * JSON and encode it back. saveSession moves or inserts the given account at index 0, so
 * getLocalLastSession and getLocalSessionLimit3 see the most recently saved accounts first. The
 * class is a lazily created singleton; the two writers and checkIsExistSession are synchronized on
 * it, while the other readers are not.
 */
package cn.evmevex.commsdk.merge.user;

import android.text.TextUtils;

import cn.evmevex.commsdk.base.utils.Logger;
import cn.evmevex.commsdk.core.utils.MMKVUtils;
import cn.evmevex.support.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSessionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UserSessionManager instance;

    /**
     * Name of the userKV entry that holds the serialized list; every read and write uses it.
     */
    String sessionKey = "online";

    private UserSessionManager() {

    }

    public static UserSessionManager getInstance() {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Matches by uname only, and returns false when nothing is stored, the stored JSON has no
     * "info" key, or no stored name matches.
     */
    public synchronized boolean checkIsExistSession(UserSession userSession) {
        ArrayList<UserSession> localSession = getLocalSession();
        if(localSession == null) return false;
        boolean bIsExistSession = false;
        if (localSession.size() > 0) {
            for (int i = 0; i < localSession.size(); i++) {
                UserSession session = localSession.get(i);
                if (userSession.uname.equals(session.uname)) {
                    bIsExistSession = true;
                }
            }
        }
        return bIsExistSession;
    }

    /**
     * Index 0 is the account saved most recently, because saveSession always puts it at the front;
     * returns null when nothing is stored or the list is empty.
     */
    public UserSession getLocalLastSession() {
        ArrayList<UserSession> localSession = getLocalSession();
        if(localSession == null || localSession.isEmpty()) {
            return null;
        }
        UserSession session = localSession.get(0);
        Logger.d("最后登陆的用户信息:" + session.uname);
        return session;
    }

    /**
     * Returns null, not an empty list, when nothing is stored or the stored JSON lacks "info", so
     * callers must check for null. Each call parses new objects, so editing them changes nothing
     * stored until saveSession or removeSession writes.
     */
    public ArrayList<UserSession> getLocalSession() {
        String sessions = MMKVUtils.getInstance().userKV.decodeString(sessionKey, "");
        return parseSessions(sessions);
    }

    /**
     * Keeps the first three entries, which are the three most recently saved accounts. For
     * example, with five stored accounts A to E (A newest) it returns A, B, C; with three or fewer
     * it returns the parsed list itself.
     */
    public ArrayList<UserSession> getLocalSessionLimit3() {
        ArrayList<UserSession> localSession = getLocalSession();
        if(localSession == null) return null;
        if (localSession.size() <= 3) {
            return localSession;
        } else {
            ArrayList<UserSession> userSessions = new ArrayList<>();
            for (int i = 0; i < localSession.size(); i++) {
                userSessions.add(localSession.get(i));
                if (userSessions.size() == 3) {
                    break;
                }
            }
            return userSessions;
        }
    }

    /**
     * Removes only the first entry with that uname, then rewrites the list even when no entry
     * matched.
     */
    public synchronized void removeSession(String uname) {
        ArrayList<UserSession> localSession = getLocalSession();
        if (localSession == null || localSession.size() == 0) {
            return;
        }
        UserSession delSession = null;
        for (UserSession userSession : localSession) {
            if (userSession.uname.equals(uname)) {
                delSession = userSession;
                break;
            }
        }
        if (delSession != null) {
            localSession.remove(delSession);
        }
        // Builds the same {"info":[...]} shape that parseSessions expects. An emptied list is
        // written as {"info":[]}, which reads back as an empty list rather than null.
        JSONArray array = new JSONArray();
        JSONObject o = new JSONObject();
        for (UserSession session : localSession) {
            Logger.d(session.uname);
            array.put(session.toJSONObject());
        }
        try {
            o.put("info", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MMKVUtils.getInstance().userKV.encode(sessionKey, o.toString());
        return;
    }

    public synchronized void saveSession(UserSession userSession) {
        // A null session returns without touching storage.
        if (userSession == null) {
            return;
        }
        ArrayList<UserSession> localSession = getLocalSession();
        if (localSession == null) {
            localSession = new ArrayList<>();
        }
        // For example, with [A, B, C] stored, saving a new B gives [B, A, C], with the new B's
        // token and password replacing the old ones. Saving D instead gives [D, A, B, C]. The
        // break right after remove and add is needed because the list was changed while being
        // walked by index.
        if (localSession.size() > 0) {
            boolean fund = false;
            for (int i = 0; i < localSession.size(); i++) {
                UserSession session = localSession.get(i);
                if (userSession.uname.equals(session.uname)) {
                    localSession.remove(session);
                    localSession.add(0, userSession);
                    fund = true;
                    break;
                }
            }
            if (!fund) {
                localSession.add(0, userSession);
            }
        } else {
            localSession.add(userSession);
        }
        JSONArray array = new JSONArray();
        JSONObject o = new JSONObject();
        for (UserSession session : localSession) {
            array.put(session.toJSONObject());
        }
        try {
            o.put("info", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MMKVUtils.getInstance().userKV.encode(sessionKey, o.toString());
    }

    private static ArrayList<UserSession> parseSessions(String sessions) {
        // An empty string, which is what getLocalSession reads when nothing is stored, yields
        // null.
        if (TextUtils.isEmpty(sessions)) {
            return null;
        }
        ArrayList<UserSession> userSessions = null;
        try {
            // If the stored string is not valid JSON, this constructor throws before the list
            // exists, so null is returned.
            JSONObject jsonObject = new JSONObject(sessions);
            userSessions = new ArrayList<>();
            if (JsonUtils.hasJsonKey(jsonObject, "info")) {
                JSONArray jsonArray = jsonObject.getJSONArray("info");
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserSession userSession = new UserSession();
                    JSONObject o = jsonArray.getJSONObject(i);
                    // A key absent from an entry leaves that field as the empty string set by
                    // UserSession's initializer.
                    if (JsonUtils.hasJsonKey(o, "uname")) {
                        userSession.uname = o.getString("uname");
                    }
                    if (JsonUtils.hasJsonKey(o, "password")) {
                        userSession.password = o.getString("password");
                    }
                    if (JsonUtils.hasJsonKey(o, "login_token")) {
                        userSession.login_token = o.getString("login_token");
                    }
                    userSessions.add(userSession);
                }
            } else {
                // A top-level object without "info" gives null rather than an empty list.
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // on a parse error the sessions read so far are kept
        return userSessions;
    }
}
