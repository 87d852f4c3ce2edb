/*
 * Static Android helpers shared across the app, built on SuperCommonUtils: status-bar tinting, a
 * per-user cache directory, package version lookups, debug and lock-screen checks, URL query
 * building, a device-derived UUID, process state, and splitting device numbers into a letter group
 * and a number. Methods that take no Context read the application from the MainApplicationLogic
 * singleton, so that must be ready before they are called. setStatusBarTint relies on
 * setTranslucentStatus, getAppVersionType combines getVersionName with isDebug, and getYST builds
 * on getGroup.
 */
package com.dratelor.commons;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.jovetech.CloudSee.customer.R;
import com.dratelor.base.SystemBarTintManager;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.SuperCommonUtils;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 通用工具类
 */
public class CommonUtil extends SuperCommonUtils{

	/**
	 * 状态栏背景色修改
	 * 
	 * @param tintColor | 状态栏颜色
	 * */
	public static void setStatusBarTint(boolean isFullScreen, Activity activity,
		int tintColor) {
		
		// The translucent-status flag only exists from KitKat on, so older devices skip it and get
		// at most the tint below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true, activity);
		}
		
		// -1 means no tint; any other value is passed to SystemBarTintManager as a color resource
		// id, and isFullScreen decides whether the tint view is enabled.
		if (tintColor != -1) {
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(isFullScreen);
			tintManager.setStatusBarTintResource(tintColor);
		}
	}

	/**
	 * 状态栏
	 * 
	 * @param on | 透明
	 * @param activity | 当前activity
	 * */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentStatus(boolean on, Activity activity) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Turning on ORs the translucent-status bit in; turning off clears only that bit, so other
		// window flags keep their state.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		
		// Writing the params back with setAttributes is what makes the window apply the changed
		// flag.
		win.setAttributes(winParams);
	}

	/**
	 * 获取磁盘缓存目录，优先使用应用缓存目录，并按当前登录用户分二级目录
	 */
	public static File getDiskCacheDir(Context context) {
		String cachePath = "";
		File cacheFile = context.getCacheDir();
		// The internal cache dir is preferred; the second branch runs only when it is null and
		// external storage is mounted or not removable, and then uses the fixed JNI_CACHE_PATH
		// constant.
		if (cacheFile != null) {
			cachePath = context.getCacheDir().getPath();
		} else if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = AppConsts.JNI_CACHE_PATH;
		}
		
		// 得到当前用户的id来做二级目录分类
		String cacheUserSubFolder = MySharedPreference
				.getString("LAST_LOGIN_USER_ID");
		// Without a stored last-login user id, files go under a shared "default" folder, so all
		// such sessions share one cache.
		if (TextUtils.isEmpty(cacheUserSubFolder)) {
			cacheUserSubFolder = "default";
			MyLog.v("cache_error", "cache sub folder is error.");
		}

		// For example, a cache dir <cacheDir> and user id 1001 give <cacheDir>/1001; the directory
		// itself is not created here.
		String finalCachePath = TextUtils.concat(cachePath, File.separator,
				cacheUserSubFolder).toString();
		
		return new File(finalCachePath);
	}

	/**
	 * 获取当前APP版本号
	 * */
	public static int getAppVersion() {
		// 0 is returned when the package lookup fails.
		int versonCode = 0;
		Context context = MainApplicationLogic.getInstance().getApplication();
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			versonCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versonCode;
	}

	/**
	 * 获取版本号名称
	 * 
	 * @return versionName | 版本名称
	 */
	public static String getVersionName() {
		Context context = MainApplicationLogic.getInstance().getApplication();
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		// Stays "" if the lookup throws.
		String versionName = "";
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**IP地址*/  
    public static String getIpAddress(String url){  
        String IPAddress = "";  
        try {  
            // getByName may perform a network lookup and block the calling thread; a literal IP
            // string is returned as it is, and "" comes back on UnknownHostException.
            InetAddress inetAddress = InetAddress.getByName(url);  
            IPAddress = inetAddress.getHostAddress();  
            } catch (UnknownHostException e) {  
             e.printStackTrace();  
            }  
        return IPAddress;  
    }  
	
    /**
     * 判断是不是Debug包
     */
    public static boolean isDebug(){
    	Context context = MainApplicationLogic.getInstance().getApplication();
    	Boolean isDebug=false;
    	// True only when the FLAG_DEBUGGABLE bit is set in the app's flags.
    	if(context.getApplicationInfo() != null){
    	    isDebug= (context.getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
    	}    	
    	return isDebug;
    	}    
    
    /** 
     * 判断手机是否锁屏 
     */  
    public static boolean isScreenLocked() {  
        KeyguardManager mKeyguardManager = (KeyguardManager) 
        		MainApplicationLogic.getInstance().getApplication().getSystemService(Context.KEYGUARD_SERVICE);   
        // True while the keyguard restricts input, meaning the lock screen is showing.
        return mKeyguardManager.inKeyguardRestrictedInputMode();  
    }
 
    /**
     * 将参数拼接到url地址后面
     */
    public static String getUrl(String url, HashMap<String, String> params) {  
        // A null or empty map returns url unchanged. The first pair gets "?" and later ones "&":
        // {a=1, b=2} gives url?a=1&b=2, in HashMap iteration order, which is not fixed.
        if (null != params) {  
            // 迭代器     
            Iterator<String> it = params.keySet().iterator();  
            // 可变字符串     
            StringBuffer sb = null;      
            while (it.hasNext()) {     
                // 键     
                String key = it.next();    
    
                // 值     
                String value =  params.get(key);        
    
                if (null == sb) {     
                    sb = new StringBuffer();     
                    sb.append("?");     
                    sb.append(key);     
                    sb.append("=");     
                    sb.append(value);     
                } else {     
                    sb.append("&");     
                    sb.append(key);     
                    sb.append("=");     
                    sb.append(value);     
                }     
            }    
            // 拼接     
            if (null != sb) {
                url = url + sb.toString();     
            }
        }     
        return url;  
    }  
    
    
    /**
     * 获取版本类型
     * Debug包返回0；
     * 否则取版本名称第三个字符，为偶数返回1，为奇数返回2；
     * 版本名称中没有"."则返回-1
     */
    public static int getAppVersionType(){
    	String version = getVersionName();
    	int type = -1;
    	// Debuggable builds return 0 whatever the version name is.
    	if(isDebug()){//测试版
    		type = 0;
    	} else {
    		if(version.contains(".")){
    			char[] versions = version.toCharArray();
    			// The char's code is used, not its digit value; for '0' to '9' (codes 48 to 57)
    			// the parity matches the digit, so "1.4.2" reads '4' (52), even, returning 1,
    			// while "1.5.0" returns 2.
    			int keyVersion = versions[2];
    			if(keyVersion%2 == 0){
    				type = 1;
    			} else{
    				type = 2;
    			}
    		} else{
    			type = -1;
    		}
    	}
    	
    	return type;
    }
  
    /** 
     * 获得设备硬件标识 
     *  
     * @param context 
     *            上下文 
     * @return 设备硬件标识 
     */  
    public static String getUUID(Context context) {  
        // 得到设备硬件标识  
        final TelephonyManager tm = (TelephonyManager) context  
                .getSystemService(Context.TELEPHONY_SERVICE);  
        // Each of the three ids may be null, for example with no SIM, and is replaced by an empty
        // string so the hashing below never sees null.
        String tmDevice = tm.getDeviceId();  
        String tmSerial = tm.getSimSerialNumber();  
        String tmAndroidID = Settings.Secure.getString(context  
                .getContentResolver(), Settings.Secure.ANDROID_ID);  
  
        // 设备硬件UUID  
        String uniqueID = null;  
        if (tmDevice == null) {  
            tmDevice = "";  
        }  
        if (tmSerial == null) {  
            tmSerial = "";  
        }  
        if (tmAndroidID == null) {  
            tmAndroidID = "";  
        }  
        // The ANDROID_ID hash fills the high 64 bits; the device id hash is shifted into the top
        // half of the low 64 bits and the SIM serial hash fills the bottom half. Masking with
        // 0xffffffffL stops a negative serial hash from sign-extending over the device id bits.
        // The same three inputs always give the same UUID string.
        UUID deviceUuid = new UUID(tmAndroidID.hashCode(),  
                ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));  
        uniqueID = deviceUuid.toString();  
  
        return uniqueID;  
    }  
    
    /** 
     * 判断APP进程是否处于运行状态
     *  
     * @param context 上下文 
     */  
    public static boolean isAPPRunning(Context context){
    	boolean isRunAppPross = false;
    	//获取ActivityManager  
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);  
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();  
        
        // Only the process named exactly as the package is tested; every process, matching or not,
        // is logged.
        for(ActivityManager.RunningAppProcessInfo info : list){  
            MyLog.e("jpushcli","app process info :" + info.processName + "app process info importance:" + info.importance);  
            if(info.processName.equals(context.getPackageName())){  
                 // Importance below IMPORTANCE_SERVICE covers foreground and visible processes. The
                 // loop returns at the first match.
                 if(info.importance < ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                         || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){  
                	 isRunAppPross = true;
                	 return isRunAppPross;
                 }  
            }  
       }
        
		// false when no matching process passes the importance test.
		return isRunAppPross;  
    }
    
	/**
	 * 是否需要请求广告，在华语版本从自定义配置中取 
	 */
	public static boolean isUseSimplifiedInChina(Context context) {
		// Returns true only when the use_ad resource flag is set and ConfigUtil.getSinaRegion() is
		// 0.
		final boolean isUseAd = context.getResources().getBoolean(
				R.bool.use_ad);

		if (isUseAd && ConfigUtil.getSinaRegion() == 0) {
			return true;
		}

		return false;
	}
    
	/**
	 * 设备号的组号(开头的字母), 如 A361 为 A
	 */
	public static String getGroup(String guid) {
		int i = 0;
		// Counts leading non-digit characters: "A361" stops at index 1 giving "A", a guid with no
		// digits is returned whole, and one starting with a digit gives "".
		while (i < guid.length() && !Character.isDigit(guid.charAt(i))) {
			i++;
		}
		return guid.substring(0, i);
	}

	/**
	 * 设备号的编号(组号后的数字), 如 A361 为 361
	 */
	public static int getYST(String guid) {
		// Parses everything after the group, so "A361" gives 361; an empty or non-numeric
		// remainder makes parseInt throw NumberFormatException.
		return Integer.parseInt(guid.substring(getGroup(guid).length()));
	}
}
