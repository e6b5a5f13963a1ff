/*
 * Holds one account's login token, user name and password as public strings, and turns them into a
 * JSON object with the keys login_token, uname and password. This is the shape the session store
 * writes and later reads back.
 */
package cn.evmevex.commsdk.merge.user;

import org.json.JSONException;
import org.json.JSONObject;

//用户信息
public class UserSession {
    public String login_token = "";
    public String uname = "";
    public String password = "";

    public UserSession() {
    }

    /**
     * Fields are cleared to empty strings rather than null, so calls such as uname.equals
     * elsewhere keep working on a reset session.
     */
    public void reset() {
        login_token = "";
        uname = "";
        password = "";
    }

    @Override
    public String toString() {
        return "UserSession{" +
                "login_token='" + login_token + '\'' +
                ", uname='" + uname + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        // If a put throws, the trace is printed and the object is returned holding only the keys
        // added before it.
        try {
            object.put("login_token", login_token);
            object.put("uname", uname);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
