/*
 * Runs the phone side of an automatic call test. It places calls by intent, ends the active call
 * through the telephony service reached by reflection, and keeps the settings and counters that
 * CallDtTask reads and updates. The constructor registers a CallStateListener that writes
 * callState and the two Time fields, then loads the call settings from the "callTelConfig"
 * preferences. Counters keep growing across runs until resetCounters is called. Both summary
 * methods format the counters as text with an integer drop rate.
 */
package com.NorteTra;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.Log;

import java.lang.reflect.Method;

/**
 *  [类描述]: 自动电话DT
 */
public final class CallDtController
{
	// 公共变量
	public int callDuration;
	public String note;
	/**
	 * Number dialled by CallDtTask; the stored "called_number" replaces the 10086 default.
	 */
	public String calledNumber;
	/**
	 * Calls that were back to idle two seconds after dialling; these do not count toward
	 * callTimes.
	 */
	public int failCount;
	/**
	 * Calls that reached a non-idle state but were idle again when the call duration ended.
	 */
	public int dropCount;
	/**
	 * Every dial attempt, whether it connected or not; both summaries divide by this.
	 */
	public int callCount;
	/**
	 * Calls still active when the duration ended, which were then ended by endCurrentCall.
	 */
	public int connectedCount;
	/**
	 * Non-idle calls CallDtTask must complete before it stops, e.g. 10 means ten connected or
	 * dropped calls, however many fail along the way.
	 */
	public int callTimes;
	/**
	 * Seconds to wait between non-idle calls; no pause follows the last one.
	 */
	public int pauseSeconds;
	/**
	 * Latest phone state written by CallStateListener; -9 lies outside the 0 to 2 range of
	 * TelephonyManager states until the first report arrives.
	 */
	public int callState;
	/**
	 * Stamped by CallStateListener when the phone rings.
	 */
	public Time offhookTime;
	/**
	 * Stamped by CallStateListener when the phone returns to idle.
	 */
	public Time idleTime;

	// 私有变量
	private PhoneStateListener phoneListener;
	private Context context;
	TelephonyManager telephony;

	// 构造函数
	public CallDtController(Context context)
	{
		callDuration = 10;
		note = "";
		calledNumber = "10086";
		failCount = 0;
		dropCount = 0;
		callCount = 0;
		connectedCount = 0;
		callTimes = 10;
		pauseSeconds = 10;
		callState = -9;
		this.context = context;
		// Any failure in this block, such as a missing telephony service, is swallowed, so
		// loadConfig is skipped and the defaults above stay in force.
		try
		{
			telephony = (TelephonyManager)context.getSystemService("phone");
			phoneListener = new CallStateListener(this);
			// The times exist before listen, which may report the current state at once.
			offhookTime = new Time();
			idleTime = new Time();
			telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
			// Stored settings override the four defaults set above.
			loadConfig();
		}
		catch(Exception exception) { }
	}

	// 结束通话
	public static void endCurrentCall()
	{
		// ServiceManager.getService("phone") yields the raw binder, the first nested class of
		// ITelephony serves as its stub, and the stub's asInterface turns that binder into the
		// object whose endCall is invoked.
		try
		{
			Class telephonyClass = Class.forName("com.android.internal.telephony.ITelephony");
			Class stubClass = telephonyClass.getClasses()[0];
			Class serviceManagerClass = Class.forName("android.os.ServiceManager");
			Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative");
			Method getServiceMethod = serviceManagerClass.getMethod("getService", new Class[] {
				java.lang.String.class
			});
			Method asInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", new Class[] {
				android.os.IBinder.class
			});
			Binder binder = new Binder();
			binder.attachInterface(null, "fake");
			IBinder phoneBinder = (IBinder)getServiceMethod.invoke(asInterfaceMethod.invoke(null, new Object[] {
				binder
			}), new Object[] {
				"phone"
			});
			Method stubAsInterfaceMethod = stubClass.getMethod("asInterface", new Class[] {
				android.os.IBinder.class
			});
			Object telephony = stubAsInterfaceMethod.invoke(null, new Object[] {
				phoneBinder
			});
			Method endCallMethod = telephonyClass.getMethod("endCall", new Class[0]);
			endCallMethod.invoke(telephony, new Object[0]);
		}
		catch(Exception exception)
		{
			// Any reflection or binder failure is logged and swallowed, so CallDtTask carries on
			// and still counts the call as connected.
			exception.printStackTrace();
			Log.e("MyActivity", "FATAL ERROR: could not connect to telephony subsystem");
			Log.e("MyActivity", "Exception object: " + exception);
		}
	}

	// 拨打电话号码
	public final void dialNumber(String phoneNum)
	{
		try
		{
			// Builds a tel: URI, e.g. "10086" gives tel:10086, and ACTION_CALL starts the call
			// without a dialer confirmation; a failure to start is swallowed, so the caller cannot
			// tell it from a placed call.
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse((new StringBuilder("tel:")).append(phoneNum).toString()));
			context.startActivity(intent);
		}
		catch(Exception e) { }
	}

	// 加载配置
	public final void loadConfig()
	{
		// Defaults match the constructor's values; the counters and note are not touched.
		SharedPreferences settings = context.getSharedPreferences("callTelConfig", Context.MODE_PRIVATE);
		callDuration = settings.getInt("call_duration", 10);
		calledNumber = settings.getString("called_number", "10086");
		callTimes = settings.getInt("number_of_calls", 10);
		pauseSeconds = settings.getInt("pause_between_calls", 10);
	}

	// 复位计数
	public final void resetCounters()
	{
		// Only the four counters are cleared; the settings and callState keep their values.
		failCount = 0;
		dropCount = 0;
		callCount = 0;
		connectedCount = 0;
	}

	// 中文摘要
	public final String getChineseSummary()
	{
		String zhSummary = "";
		// With no calls made yet, the summary stays empty.
		if(callCount > 0)
		{
			zhSummary = (new StringBuilder("起呼：")).append(callCount).append("次 掉话：").append(dropCount).append("次").toString();
		}
		if(dropCount > 0)
		{
			// Integer drop rate, e.g. 2 drops in 7 calls gives 200 / 7 = 28, appended as "28%"
			// right after the counts.
			zhSummary = (new StringBuilder(String.valueOf(zhSummary))).append("掉话率：").append(dropCount * 100 / callCount).append("%").toString();
		}
		return zhSummary;
	}

	// 英文摘要
	public final String getEnglishSummary()
	{
		String enSummary = "";
		if(callCount > 0)
		{
			enSummary = (new StringBuilder("Call Made: ")).append(callCount).append(" Drop:").append(dropCount).toString();
		}
		if(dropCount > 0)
		{
			// Same integer rate as the Chinese summary, after a space, e.g. 1 drop in 4 calls
			// gives " Drop rate:25%".
			enSummary = (new StringBuilder(String.valueOf(enSummary))).append(" Drop rate:").append(dropCount * 100 / callCount).append("%").toString();
		}
		return enSummary;
	}
}
