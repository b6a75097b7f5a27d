/*
 * Assembles a bid request message for one fullscreen splash ad slot, and holds helpers for device
 * data and for sending ad statistics. request stores the given Context in the static field cc,
 * then builds the app, geo, device and ad-slot parts in turn. The app, geo and device builders
 * read cc rather than a parameter, so they work only after request has set it. Location and a
 * saved IP come from the "home_setting" SharedPreferences, the MAC address from a busybox shell
 * command, and the request id from a hashed UUID-plus-random string. requestAdStatistics works on
 * its own and sends a URL hit from a background thread.
 */
package com.android.cheyooh.Models.toutiao;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.AdType;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.CreativeType;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.InteractionType;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.Position;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.AdSlot.Size;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.App;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.Device;
import com.android.cheyooh.Models.toutiao.ToutiaoProto.BidRequest.Geo;
import com.android.cheyooh.f.a.toutiao.RawUrlRequest;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.util.HashUtil;
import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;
import java.util.UUID;

public class BuildRequestUtil {
	/**
	 * Set by request and read by app_message, geo_message and device_message; it is null until
	 * request has run once.
	 */
	private static Context cc;//最近一次请求传入的Context
	private static final int NET_TAG_TOUTIAO_STATISTICS = 10001;
	 
	static App app_message(){
		App.Builder app_build = App.newBuilder();
		app_build.setId("YOUR_TOUTIAO_APP_ID");
		app_build.setName("全国违章查询");
		app_build.setVersion(getVersionName(cc));
		app_build.setIsPaidApp(false);
		return app_build.build();
	}
	
	static Geo geo_message(){
		Geo.Builder geo_build = Geo.newBuilder();
		double longitude = 0;
		double latitude = 0;
		// Values are stored as strings, and a missing key gives "0", so a location that was never
		// saved is sent as 0,0.
		SharedPreferences sp = cc.getSharedPreferences("home_setting", Context.MODE_PRIVATE);
		String sLatitude=sp.getString("latitude", "0");
		String sLongitude=sp.getString("longitude","0");
		// Float.valueOf throws NumberFormatException on a non-numeric stored value, and the
		// exception leaves request. Parsing as float also keeps only about seven significant
		// digits of each coordinate.
		latitude=Float.valueOf(sLatitude);
		longitude=Float.valueOf(sLongitude);
		geo_build.setLatitude((float) latitude);
		geo_build.setLongitude((float) longitude);
		return geo_build.build();
	}
	
	static Device device_message(){
		Device.Builder device_build = Device.newBuilder();
		
		TelephonyManager tm = (TelephonyManager) cc.getSystemService(Context.TELEPHONY_SERVICE);
		device_build.setDid(tm.getDeviceId());
		device_build.setOsVersion(Build.VERSION.RELEASE);

		// A saved IP takes priority; the device's own address is looked up only when the saved one
		// is empty.
		String ip = cc.getSharedPreferences("home_setting", Context.MODE_PRIVATE).getString("ip", "");
		// 未保存IP时取本机IP
		if(ip == null || ip.length() == 0) {
			String localIp = NetworkUtil.getIpAddress(cc);
			// If the lookup returns null, ip stays as the empty string read from preferences.
			if(localIp != null)
				ip = localIp;
		}
		device_build.setIp(ip);
		device_build.setType(Device.DeviceType.PHONE);
		device_build.setConnType(Device.ConnectionType.WIFI);
		device_build.setOs(Device.OsType.ANDROID);
		device_build.setUa(System.getProperty("http.agent"));
		device_build.setVendor(Build.MANUFACTURER);
		device_build.setModel(Build.MODEL);
		// Runs a shell command and reads its output while the request is being built, so request
		// blocks until that finishes.
		device_build.setMac(getLocalMacAddressFromBusybox());
		
		return device_build.build();
	}
	
	static AdSlot adslot_message(){
		
		AdSlot.Builder adslot_build = AdSlot.newBuilder();
		
		adslot_build.setId("YOUR_TOUTIAO_AD_SLOT_ID");
		adslot_build.setAdtype(AdType.SPLASH);
		
		ToutiaoProto.BidRequest.AdSlot.Size.Builder size_b = Size.newBuilder();
		// One accepted size, 960 by 1600, for the fullscreen splash position set below.
		size_b.setWidth(960);
		size_b.setHeight(1600);
		adslot_build.addAcceptedSize(size_b.build());
		adslot_build.setPos(Position.FULLSCREEN);
		adslot_build.addAcceptedCreativeTypes(CreativeType.IMAGE);
		adslot_build.addAcceptedInteractionType(InteractionType.SURFING);
		
		return adslot_build.build();
	}
	
	public static BidRequest request(Context cc){
		BuildRequestUtil.cc = cc;
		BidRequest.Builder request = BidRequest.newBuilder();
		request.setRequestId(getRequestID(cc));
		request.setApiVersion("1.0");
		request.setApp(app_message());
		request.setGeo(geo_message());
		request.setDevice(device_message());
		request.addAdslots(adslot_message());
		return request.build();
	}
	
	
	
	/**
	* 获取主机IP地址
	*/
	public static String getHostIP() {

		// Stays null if no non-loopback IPv4 address is found or if listing the interfaces throws.
		String hostIp = null;
		try {
			Enumeration nis = NetworkInterface.getNetworkInterfaces();
			InetAddress ia = null;
			while (nis.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) nis.nextElement();
				Enumeration<InetAddress> ias = ni.getInetAddresses();
				while (ias.hasMoreElements()) {
					ia = ias.nextElement();
					if (ia instanceof Inet6Address) {
						continue;// skip ipv6
					}
					String ip = ia.getHostAddress();
					// 过滤掉127.0.0.1
					if (!"127.0.0.1".equals(ip)) {
						hostIp = ia.getHostAddress();
						// break leaves only the inner loop, so scanning goes on with the next
						// interface and a later match overwrites hostIp. The result is the first
						// qualifying address of the last interface that has one.
						break;
					}
				}
			}
		} catch (SocketException e) {
			Log.i("yao", "SocketException");
			e.printStackTrace();
		}
		return hostIp;

	}

	
	  /** Get system busybox and return MAC */
    public static String getLocalMacAddressFromBusybox(){    	  
         
        String result = "";     
        String Mac = "";     
        // callCmd returns the first output line containing "HWaddr", null when the output ends
        // without such a line, or "" if running the command throws.
        result = callCmd("busybox ifconfig","HWaddr");           
        //如果返回的result == null，则说明网络不可取      
        if(result==null){    
            // This message text is returned in place of a MAC, and device_message sends it as the
            // mac field.
            return "网络出错，请检查网络";
        //对该行数据进行解析  
        //例如：eth0      Link encap:Ethernet  HWaddr 00:16:E8:3E:DF:67  
        }else
        {     
            // An empty result, from a command that threw, skips parsing and is returned as is.
            if(result.length()>0 && result.contains("HWaddr")==true){     
                // Keeps everything after the six-character marker up to, but not including, the
                // line's last character, leading spaces included; "... HWaddr 00:11:22:33:44:55 "
                // with a trailing space yields " 00:11:22:33:44:55".
                Mac = result.substring(result.indexOf("HWaddr")+6, result.length()-1);   
                   
                Log.i("test","Mac:"+Mac+" Mac.length: "+Mac.length());   
                   
                result=Mac;
                Log.i("test",result+" result.length: "+result.length());
            } //if end     
        }//if end      
            
        return result;     
    }//end function   

   
    private static String callCmd(String cmd,String filter) {     
        String result = "";     
        String line = "";     
        try {            
                // Only standard output is read; error output is ignored.
                Process proc = Runtime.getRuntime().exec(cmd);           
                InputStreamReader is = new InputStreamReader(proc.getInputStream());            
                BufferedReader br = new BufferedReader(is);     
                   
                // Lines without filter are logged and skipped. The loop stops at the first match,
                // which stays in line, or at end of stream, which leaves line null.
                while (   (line = br.readLine ()) != null && line.contains(filter)== false) {                        
                	Log.i("test","line: "+line); 
                }     

               result = line;
               Log.i("test","result: "+result);    
        }    
        catch(Exception e) {            
                e.printStackTrace();    
        }    
        return result;     
    }    
    
	
	
	
	public static String getRequestID(Context cc) {
		String uuid = UUID.randomUUID().toString();	//一个对象保存一次
		Random random = new Random();	//一个对象处理n次，对象内产生的随机数都是伪随机数
		// Joins the UUID text with a random long, which may be negative and add a minus sign, and
		// passes the string to HashUtil.hash for the id.
		String final_string = uuid + random.nextLong();
		return HashUtil.hash(final_string);
	}
	
	
	public static String getVersionName(Context cc) {
		return getPackageInfo(cc).versionName;
	}

	public static int getVersionCode(Context cc) {
		return getPackageInfo(cc).versionCode;
	}

	private static PackageInfo getPackageInfo(Context cc) {
		PackageInfo pi = null;
		try {
			PackageManager pm = cc.getPackageManager();
			pi = pm.getPackageInfo(cc.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			// On any exception the catch falls through and pi is returned still null.
			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	
	/**
	 * 向广告运营商发送统计
	 */
	public static void requestAdStatistics(String url, Context cc) {
		LogUtil.log("BannerAdapter", "向广告运营商发送统计");
		// The raw URL is wrapped in a request and handed to a NetTask with the fixed statistics
		// tag.
		RawUrlRequest networkStatistics = new RawUrlRequest(url);
		NetTask statisticsTask = new NetTask(cc, networkStatistics,
				NET_TAG_TOUTIAO_STATISTICS);
		// Runs on a new plain thread and returns at once; nothing here waits for the result or
		// checks it.
		new Thread(statisticsTask).start();
	}
	
}
