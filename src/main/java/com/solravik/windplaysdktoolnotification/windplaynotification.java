/*
 * Bridges a Unity game and Android. The game calls this activity's public *_SDK methods, most of
 * which only log, and the activity answers by sending messages to one fixed Unity game object
 * through UnityPlayer.UnitySendMessage. Init_SDK gathers device identifiers and the network type
 * into fields, then sends them to the game as one '|'-separated string. SetPushNotice_SDK fills
 * the static pushnoti list, and SetReminder turns it into AlarmManager broadcasts to MyReceiver.
 * Dialogs and window brightness changes are posted to the UI thread, while the brightness getters
 * read system settings directly.
 */
package com.solravik.windplaysdktoolnotification;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Extends the Unity native activity so the game can call these instance methods on the running
 * activity. Device data lives in per-instance fields, and reminder and URL data in static fields.
 */
public class windplaynotification  extends UnityPlayerNativeActivity{
	
	/**
	 * Raw reminder entries. SetReminder splits each on '@' and reads index 1 as a trigger time in
	 * epoch milliseconds and index 2 as a daily-repeat flag; index 0 is not read here. The list is
	 * static, so every instance shares it.
	 */
	public static ArrayList pushnoti = new ArrayList();
	/**
	 * Replaced by each RechargeURL_SDK call.
	 */
	public static String URL_STR = "http://pay.example/";
    public static String TGA = "gjsSDK";
    protected String m_kIMEI = "";						// 设备序列号
    protected String m_kMacAddress = "";				// MAC地址
    protected String m_kCPUSerial = "";				// CPU序列号
    /**
     * Label from _getNetworkType, or "" when there is no connection or it is neither Wi-Fi nor
     * mobile.
     */
    protected String m_kNetworkType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	//*************************************SDK供游戏调用的接口*****************************************************

	public void Init_SDK()
	{
		Log.e(TGA, "初始化SDK");
		// All four fields must be set before _sendSystemInfoToClient, because it reads them to
		// build its message.
		m_kIMEI = _getIMEI();
		m_kMacAddress = _getMac();
		m_kCPUSerial = _getCPUSerial();
		m_kNetworkType = _getNetworkType();
		
		_sendSystemInfoToClient();
	}

	public void RechargeURL_SDK(String url)
	{
		// Sends the package name to the game before the URL is stored.
		SDK_SetPackageName(getPackageName());
	    Log.e(TGA,"充值URL"+url);
		URL_STR = url;

	}

	public void ShowLoginView_SDK()
	{
		Log.e(TGA, "显示sdk登陆框");
	}
	
	public void ShowUserCenter_SDK()
	{
		Log.e(TGA, "显示用户中心");
	}
	
	public void Logout_SDK()
	{
		Log.e(TGA, "注销SDK");
	}
	
	public void SetPushNotice_SDK(String notice)
	{
		Log.e(TGA, "注册推送" + notice);
		pushnoti.clear();
		// Entries are separated by '|'. The list is cleared first, so it holds only the latest
		// call's entries. Empty entries are skipped, so an empty notice clears every reminder.
		String[] entries = notice.split("\\|");
		for (int i = 0; i < entries.length;i++ )
		{
			if (entries[i].length() > 0)
				pushnoti.add(entries[i]);
		}
	    // The activity's class name is the tag, which each alarm intent carries as "classString".
	    SetReminder(this,getClass().getName()); 
	}


	/**
	 * Two-button dialog. The left button is the positive button and the right one is the negative
	 * button, and each sends its own method name to objectName with an empty argument. The dialog
	 * is built inside runOnUiThread because Android dialogs must be created on the UI thread.
	 */
	public void ShowAlert( final String title, final String msg, final String LeftbuttonName,final String RightbuttonName, final String objectName,final String LeftmethodName,final String RightmethodName )
	{
		Log.e(TGA, "弹窗" + title);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Inside the Runnable, 'this' is the Runnable, which is why Builder takes a
				// Runnable; the builder still uses the activity as its context.
				AlertDialog.Builder builder = Builder(this);
				builder.setTitle(title);
        		builder.setMessage(msg);
        		builder.setPositiveButton(LeftbuttonName, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                	  // A null or empty object name or method name sends nothing to Unity.
                	  if (null != objectName && !objectName.equals("") ) {
                		  if (null != LeftmethodName && !LeftmethodName.equals("")) {
                			  UnityPlayer.UnitySendMessage( objectName, LeftmethodName, "");
                		  }
                	  }
                  }
              });
        		builder.setNegativeButton(RightbuttonName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	// The right button applies the same non-empty checks as the left one.
                    	if (null != objectName && !objectName.equals("") ) {
                  		  if (null != RightmethodName && !RightmethodName.equals("")) {
                  			  UnityPlayer.UnitySendMessage( objectName, RightmethodName, "");
                  		  }
                  	  }
                    }
                });
        		builder.create().show();
			}
		});
	};
	
	/**
	 * Single-button variant; the one positive button sends methodName to objectName.
	 */
	public void ShowAlert( final String title, final String msg, final String buttonName, final String objectName,final String methodName )
	{
		Log.e(TGA, "弹窗" + title);
		runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	AlertDialog.Builder builder = Builder(this);
	        	builder.setTitle(title);
        		builder.setMessage(msg);
        		builder.setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                	  if (null != objectName && !objectName.equals("") ) {
                		  if (null != methodName && !methodName.equals("")) {
                			  UnityPlayer.UnitySendMessage( objectName, methodName, "");
                		  }
                	  }
                  }
              });
        		builder.create().show();
	        }
	     });
		
	};
	
	/**
	 * Ignores its argument and always binds the builder to this activity.
	 */
	protected AlertDialog.Builder Builder( Runnable runnable )
	{
		return new AlertDialog.Builder( this );
	}


	/**
	 * Only logs the values; nothing is stored or forwarded.
	 */
	public void SetAccountUserInfo_SDK( String charid,String playerName,String playerLevel,String serverID,String serverName)
	{
		Log.e(TGA, "设置游戏参数" + "charid:"+charid + "-"+"palyerName:"+playerName+ "-"+"playerLevel:"+playerLevel+  "-"+"serverID:"+serverID +"-"+"serverName:"+serverName+"");

	}
	
	public void CreateRole_SDK(String playerID,String playerName,String serverID,String serverName)
	{		
		Log.e(TGA, "CreateRole_SDK:"+"charid:"+playerID + "-"+"palyerName:"+playerName+"-"+"serverID:"+serverID+"-"+"serverName"+serverName+"*****-");	
		
	}
	
	public void PlayerLevelUp_SDK(String playerID,String playerName,String playerLevel,String serverID,String serverName)
	{
		Log.e(TGA, "PlayerLevelUp_SDK:"+"playerLevel:"+playerLevel+"*****-");

	}
	
	public void RechargeFinished_SDK(String price,String orderAmount,String currencyType)
	{	
		Log.e(TGA, "RechargeFinished_SDK:"+"amount:"+price+ "-"+"orderNumber:"+orderAmount+"-"+"orderDescription:"+currencyType+"*****-");

	}
	
	/**
	 * Only logs; no payment view is shown and no callback is sent.
	 */
	public void ShowReChargeView_SDK(String orderNo, String objName, String callbackMethodName, String productId, String price, String roleName, String roleId)
	{		
		Log.e(TGA, "充值界面调用" + orderNo+"-----"+objName+"-----"+callbackMethodName+"-----"+productId+"-----"+price+"----"+roleName+"-----"+roleId);

	}
	
	public void Exit_SDK()
	{
		Log.e(TGA, "SDK的退出框");
	}

	//*****************************************************SDK供游戏回调的接口*********************************
	public void SDK_InitFinish_CallBack()
	{
		Log.e(TGA, "sdk初始化完成后回调游戏接");
		// Every callback targets the Unity game object "SolravikSdkObject". The scene must contain
		// it with a method of the matching name.
		UnityPlayer.UnitySendMessage("SolravikSdkObject",
				"SDK_InitFinish_CallBack", "");
	}

	/**
	 * Unlike the other callbacks, this passes a real argument: the package name.
	 */
	public void SDK_SetPackageName(String packageName)
	{
		Log.e(TGA, "sdk回调游戏设置包名packageName :" + packageName);
		UnityPlayer.UnitySendMessage("SolravikSdkObject",
				"SDK_SetPackageName", packageName);
	}

	public void SDK_LoginSuccess_CallBack(String sdkUid)
	{
		Log.e(TGA, "sdk登录成功后回调接口sdkUid:" + sdkUid);
		UnityPlayer.UnitySendMessage("SolravikSdkObject",
				"SDK_LoginSuccess_CallBack", sdkUid);
	}
	
	public void SDK_LoginDefeat_CallBack()
	{
		Log.e(TGA, "SDK登陆失败后回调游戏的接口");
		UnityPlayer.UnitySendMessage("SolravikSdkObject",
				"SDK_LoginDefeat_CallBack", "");
	}
	
	public void SDK_Logout_CallBack()
	{
		Log.e(TGA, "sdk注销成功后回调游戏的接口");
		UnityPlayer.UnitySendMessage("SolravikSdkObject",
				"SDK_Logout_CallBack", "");
	}
	/**
	 * Static twin of SDK_Logout_CallBack, for callers that hold no activity instance; it sends the
	 * same message.
	 */
	public static void SDKLogoutCallBack()
	{
		Log.e(TGA, "sdk注销成功后回调游戏的接口");
		UnityPlayer.UnitySendMessage("SolravikSdkObject",
				"SDK_Logout_CallBack", "");
	}

	public void SDK_GameExit()
	{
		Log.e(TGA, "游戏里面的退出键退出");
		UnityPlayer.UnitySendMessage("SolravikSdkObject",
				"SDK_GameExit", "");
	}
	
	public void SDK_GameShowTips(String tips)
	{
		Log.e(TGA, "游戏里面显示提示");
		// The Unity method name is "SDK_GameShowTips_CallBack", not the Java method's name.
		UnityPlayer.UnitySendMessage("SolravikSdkObject", "SDK_GameShowTips_CallBack", tips);
	}
	
	
	
    /**
     * Cancels old alarms, then schedules one alarm per pushnoti entry. The context argument is
     * used only to create PendingIntents; the alarm service and the intents come from this
     * activity. An alarm's identity is its request code i, so the entry at index i replaces any
     * alarm left at that index.
     */
    public void SetReminder(Context context,String tag) { 
    	    AlarmManager alarmMrg = (AlarmManager) getSystemService(Context.ALARM_SERVICE); 
    	    
    	    // Cancels request codes 0 to 9, so old reminders go away even when the new list is
    	    // shorter. This loop covers only those ten indices.
    	    for (int i = 0; i < 10; i++) {
    	    	
    	    
    	    
    	    // For cancel to match, the intent must have the same target and request code as the
    	    // one used when scheduling; extras are not part of that match.
    	    Intent in = new Intent(this, MyReceiver.class); 
            in.putExtra("type",i+"");
    	    in.putExtra("classString",tag);
            in.putExtra("packageName", getPackageName());
    	    PendingIntent pendCirInt = PendingIntent.getBroadcast(context, i, 
    	    in, PendingIntent.FLAG_CANCEL_CURRENT); 
    	    alarmMrg.cancel(pendCirInt);
    	    
    	    
    	    }
    	    
    	    
    	    for (int i = 0; i < pushnoti.size(); i++)
    	    {
    	    	// An entry with fewer than three '@' fields throws ArrayIndexOutOfBoundsException,
    	    	// and a non-numeric time throws NumberFormatException, which stops scheduling of
    	    	// the remaining entries.
    	    	String[] fields = pushnoti.get(i).toString().split("\\@");
    	    	
    	        long testtime = Long.parseLong(fields[1]);
    	        // Only "true" in any letter case gives true; any other text gives false.
    	        boolean repeatDaily = Boolean.parseBoolean(fields[2]);
    	        // 已过的时间顺延到第二天
    	        if (testtime < System.currentTimeMillis())
    	        {
    	        	// A past time moves to its next daily slot. For example, one hour ago (or one
    	        	// day and one hour ago) gives -3,600,000 + 86,400,000 = 82,800,000 ms, so it
    	        	// fires in 23 hours.
    	        	testtime = testtime - System.currentTimeMillis();
    	        	testtime = testtime % AlarmManager.INTERVAL_DAY + AlarmManager.INTERVAL_DAY;
    	        }
    	        else
    	        {
    	        	// A future time becomes a plain delay from now: a time two hours ahead gives
    	        	// 7,200,000 ms.
    	        	testtime = testtime - System.currentTimeMillis();
    	        }
    	    
    	            Intent in = new Intent(this, MyReceiver.class); 
    	            in.putExtra("type",i+"");
    	            in.putExtra("classString",tag);
    	            in.putExtra("packageName", getPackageName());
    	            PendingIntent pendCirInt1 = PendingIntent.getBroadcast(context, i, in, PendingIntent.FLAG_CANCEL_CURRENT); 
    	            // The trigger is now plus the delay in whole seconds, so the part under a
    	            // second is dropped: a delay of 90,500 ms becomes 90 s.
    	            Calendar calendar = Calendar.getInstance();
    	            calendar.setTimeInMillis(System.currentTimeMillis()); 
    	            calendar.add(Calendar.SECOND, (int)(testtime/1000)); 
                    if (repeatDaily)
                    {
                    	// Fires first at the computed time, then every 24 hours after that.
                    	alarmMrg.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,  pendCirInt1);
        	}
                    else
                    {
    		// One-shot alarm at the computed time.
    		alarmMrg.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),  pendCirInt1); 
                    }
    	    }
    } 


    protected void _sendSystemInfoToClient()
    {

        // Format is "MAC=<mac>|CPU_SERIAL=<serial>|IMEI=<imei>|NETWORKTYPE=<type>". A null field
        // appears as the text "null" because of string concatenation.
        String kSystemInfo = "MAC="+m_kMacAddress+"|CPU_SERIAL="+m_kCPUSerial+"|IMEI="+m_kIMEI+"|NETWORKTYPE="
				+m_kNetworkType;

        Log.e("Unity", "kSystemInfo = " + kSystemInfo);
        UnityPlayer.UnitySendMessage("SolravikSdkObject",
                "SetSystemInfo_CallBack", kSystemInfo);
    }

    protected String _getCPUSerial()
    {
        try {

           // Reads up to 99 lines of /proc/cpuinfo and returns the trimmed text after the first
           // ':' on the first line that contains "Serial". For example, "Serial\t\t: 1234abcd"
           // gives "1234abcd".
           Process process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
        	InputStreamReader ir = new InputStreamReader(process.getInputStream());
        	LineNumberReader input = new LineNumberReader(ir);
        	
            for(int i=1;i<100;i++) {     
                String str = input.readLine();         
                if (str == null) {
                	break;
                }
                if (str.indexOf("Serial")>-1)
                {
                	return str.substring(str.indexOf(":")+1,str.length()).trim();
                }   
            }
    		  
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        // Fallback used when no line matches, the output ends early, or an exception is thrown.
        return "0000000000000000";
    }

    protected String _getIMEI()
    {
		// Returns "" when the telephony service is unavailable.
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null)
			return "";

		// getDeviceId can return null, which then reaches the system-info string as "null".
		return tm.getDeviceId();
    }

    protected String _getMac()
    {
    	try {
       		// Returns the first line of the wlan0 address file, trimmed. It returns null when no
       		// line is read or an IOException occurs.
       		Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
	    	InputStreamReader ir = new InputStreamReader(process.getInputStream());
	    	LineNumberReader input = new LineNumberReader(ir);
        	String macserial = "";
			
        	do {
				if (macserial == null)
					return null;
				macserial = input.readLine();
			} while (macserial == null);
           
            return macserial.trim();       
        }catch (IOException e){
          e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Maps the active network to a display label: "WIFI" for Wi-Fi, a generation or carrier label
     * for mobile, and "" otherwise.
     */
    public String _getNetworkType()
    {
    	String Subtype = "";
    	ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = connMgr.getActiveNetworkInfo();

		if (null != nInfo && nInfo.isConnected())
		{ 
			if (nInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{  
				Subtype = "WIFI"; 
			}
			else if (nInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{  
				// Starts from the platform's subtype name; that name is kept for HSPA and is
				// matched by text in the default case.
				Subtype = nInfo.getSubtypeName(); 
				Log.e("Unity", "Network getSubtypeName : " + Subtype + "");
				switch (nInfo.getSubtype()) { 
				case TelephonyManager.NETWORK_TYPE_CDMA: 
					Subtype = "CDMA （电信2g）";
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE: 
					Subtype = "EDGE（移动2g）"; 
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0: 
					Subtype = "EVDO 版本0.（电信3g）"; 
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					Subtype = "EVDO 版本A.（电信3g）"; 
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS: 
					Subtype = "GPRS （联通2g）"; 
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
					Subtype = "UMTS（联通3g）"; 
					break;
				// HSPA keeps the name from getSubtypeName unchanged.
				case TelephonyManager.NETWORK_TYPE_HSPA: 
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
					Subtype = "EVDO 版本B.（电信3g）"; 
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					Subtype = "3G"; 
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					Subtype = "3G"; 
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					Subtype = "4G";
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN:
					Subtype = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					Subtype = "HSDPA（联通3g）";
					break;
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					Subtype = "2G";
					break;
				// Unknown subtype codes are matched by name, ignoring case; any other name passes
				// through unchanged.
				default: 
					if (Subtype.equalsIgnoreCase("TD-SCDMA")) {
						Subtype = "TD-SCDMA（移动3g）"; 
					} 
					else if (Subtype.equalsIgnoreCase("WCDMA")) { 
						Subtype = "WCDMA(联通3g）"; 
					}
					else if (Subtype.equalsIgnoreCase("CDMA2000")) { 
						Subtype = "CDMA2000（电信3g）"; 
					} 
					break; 
				}
				Log.e("Unity", "Network getSubtype : " + nInfo.getSubtype() + "");
			}
			else
			{
				// Connected, but neither Wi-Fi nor mobile.
				Subtype = "";
			}
		} 
		else
		{
			Subtype = "";
		}
		
		Log.e("Unity", "Network Type : " + Subtype);
		
		return Subtype;
    }
	
	/**
	 * iValue is a percent from 0 to 100 that sets this window's brightness; -10 switches the
	 * window back to the system setting. The return value comes from getScreenBrightness, which
	 * reads the system setting rather than the window attribute set here.
	 */
	public int SetScreenLigntValueAndGetLastValue(final int iValue) {
		
        Log.e("Unity", "SetScreenLigntValueAndGetLastValue " + iValue);


    	
    	if (-10 == iValue) {
    		
    		
    		runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			
        startAutoBrightness();	// 자동밝기    
        		}
            });
    		// -10 is returned without reading any setting.
    		return -10;
    	}
    	
    	runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			Window window = getWindow();
    	        WindowManager.LayoutParams lp = window.getAttributes();
    	        // Maps the percent to the 0.0–1.0 window scale: 50 becomes 0.5.
    	        lp.screenBrightness = iValue/100.0f;
    	        window.setAttributes(lp);    			
    		}
        });
		
		return getScreenBrightness();
	}
	
	/**
	 * Returns -10 when the system is in automatic mode. Otherwise it scales SCREEN_BRIGHTNESS from
	 * 0–255 to 0–100 with truncation: 128 / 2.55 = 50.19, which gives 50.
	 */
	public int getScreenBrightness() {
		
        if (isAutoBrightness(getContentResolver())) {
            return -10;
        }
		
        int screenBrightness = 0;  
        Log.e("Unity", "SetScreenLigntValueAndGetLastValue 6 ");
        ContentResolver cResolver = getContentResolver();
        Log.e("Unity", "SetScreenLigntValueAndGetLastValue 7 ");
        try
        {  
            screenBrightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            Log.e("Unity", "SetScreenLigntValueAndGetLastValue 8 " + screenBrightness);
        }  
        catch (Exception e)
        {  
            // If the read fails, screenBrightness stays 0, so the method returns 0.
            e.printStackTrace();  
        }  

        return (int)(screenBrightness/2.55f);
	}
	
    /**
     * Returns false when the mode setting is missing, as well as when it is manual.
     */
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {  
        boolean automaticBrightness = false;  
        try {  
        	int nMode = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            automaticBrightness = nMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        }  
        catch (Settings.SettingNotFoundException e) {  
            e.printStackTrace();  
        }  
        return automaticBrightness;  
    }  
	
    /**
     * SetScreenLigntValueAndGetLastValue(-10) posts this to the UI thread before it changes the
     * window attributes.
     */
    public void startAutoBrightness()
    {
    	Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Drops the window override, so the screen follows the system brightness again. It does not
        // change the system brightness mode.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(lp);
    }
}
