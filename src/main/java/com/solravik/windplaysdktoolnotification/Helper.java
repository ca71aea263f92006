/*
 * Gathers static utilities for the SDK bridge: an MD5 hex digest, a JSON POST over Apache
 * HttpClient, and Jackson encoding and decoding through one shared ObjectMapper. It also builds a
 * sorted key=value string for signing, URL-encodes text, reads manifest meta-data, sends a logout
 * message to Unity and shows a centred toast. The methods share no state except the mapper and the
 * log tag, so they can be called in any order.
 */
package com.solravik.windplaysdktoolnotification;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Helper {

    /**
     * One mapper is reused by all three JSON methods in this class.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();


    public static String TGA = "";


    // 摘要函数
    public static String getMD5Str(String str){

        MessageDigest messageDigest = null;
        try {
            // A missing MD5 provider ends the whole process rather than returning a value.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {

        }

        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        // Each byte is masked to 0..255 and written as two lowercase hex digits, with a leading 0
        // added when toHexString gives only one; e.g. 0x0A becomes "0a" and 0xF3 becomes "f3", so
        // the 16-byte digest yields 32 characters.
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }

        return md5StrBuff.toString();
    }

    // post 网络访问函数
    public static HttpEntity MyHttpPost(String postUrl, String json_data)
    {
        // A new client is created on each call; the caller must read the returned entity, and null
        // is returned when encoding or the request fails.
        HttpClient client = new DefaultHttpClient();

        // The body is sent as UTF-8 JSON with Expect: 100-continue turned off, so the client posts
        // the body at once instead of first waiting for the server's interim reply.
        try {
            //实例化一个Httppost对象
            HttpPost postRequest = new HttpPost(postUrl);

            //设置请求头Content-Type
            postRequest.setHeader("Content-Type", "application/json");

            //关闭 Expect: 100-continue
            postRequest.getParams().setBooleanParameter("http.protocol.expect-continue", false);
            //设置post开提交的内容

            postRequest.setEntity(new ByteArrayEntity(json_data.getBytes("UTF-8")));

            //获取服务器响应对象
            HttpResponse response = client.execute(postRequest);

            //获取服务器响应流对象
            return response.getEntity();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    //嵌套map
    public static Map<String, Object> Createmap(Map<String, Object> map, String key, Object resmap) {
        // Puts the value into the given map and returns that same map, so calls can be chained.
        map.put(key, resmap);
        return map;
    }

    //json 解析
    public static Object decodeJson(String value, Class cls) throws Exception {
        // Parse failures from Jackson are passed up to the caller unchanged.
        return objectMapper.readValue(value, cls);
    }

    public static Object decode(String json, TypeReference<?> ref) throws Exception {
        return objectMapper.readValue(json, ref);
    }

    public static String encodeJson(Object src) throws Exception {
        return objectMapper.writeValueAsString(src);
    }

    public static String getSignData(Map signData) {
        StringBuffer content = new StringBuffer();
        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(signData.keySet());
        // Keys are sorted in natural String order and joined with no separator; e.g. {b=2, a=1,
        // c=null} gives "a=1b=2c=", where the null value becomes an empty string.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = (signData.get(key) == null) ? "" : signData
                    .get(key).toString();
            if (value != null) {
                content.append(key + "=" + value);
            } else {
                content.append(key + "=");
            }
        }
        return content.toString();
    }

    public static String urlEncode(String str){
        String encodestr = str;
        try {
            // If encoding fails, the input is returned unchanged; e.g. "a b&c" becomes "a+b%26c".
            encodestr = URLEncoder.encode(str, "UTF-8");
        }
        catch(Exception e)
        {
        }
        return encodestr;
    }

    public static String get_META_DATA_By_Name(String name, Activity activity)
    {
        String str = "";
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            // The first character of the stored value is dropped, e.g. a meta-data value "x1001"
            // is returned as "1001"; for the notify-address key, windplaynotification.URL_STR is
            // also prepended.
            str = appInfo.metaData.getString(name);
            if (str != null)
                str = str.substring(1);  //去掉首字符
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TGA, "");
            e.printStackTrace();
        }
        Log.e(TGA, "" + name + "\ufffd\ufffd" + str);

        if (name.equals("solravikSDKNotifyAddress")) {
            return windplaynotification.URL_STR +str;
        } else {
            return str;
        }
    }

    /**
     * Same lookup as the Activity overload, for callers that only hold the Application.
     */
    public static String get_META_DATA_By_Name(String name, Application application)
    {
        String str = "";
        try {
            ApplicationInfo appInfo = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(),
                            PackageManager.GET_META_DATA);
            str = appInfo.metaData.getString(name);
            if (str != null)
                str = str.substring(1);  //去掉首字符
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TGA, "");
            e.printStackTrace();
        }
        Log.e(TGA, "" + name + "\ufffd\ufffd" + str);

        if (name.equals("solravikSDKNotifyAddress")) {
            return windplaynotification.URL_STR +str;
        } else {
            return str;
        }
    }

    public static void SDK_Logout_CallBack()
    {
        Log.e(TGA, "");
        // Sends a message to the Unity object SolravikSdkObject, invoking its SDK_Logout_CallBack
        // method.
        UnityPlayer.UnitySendMessage("SolravikSdkObject", "SDK_Logout_CallBack", "");

    }

    /**
     * 显示提示条目
     */
    public static void ShowTips(final Activity act) {
        // The toast is built and shown on the UI thread, so this method can be called from any
        // thread.
        act.runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(act.getApplicationContext(), "",
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
