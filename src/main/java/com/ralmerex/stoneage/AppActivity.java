/*
 * Bridges a Cocos2d-x game to three operator billing SDKs and to a few platform services. onCreate
 * reads the SIM operator code, picks operator 1, 2 or 3 (defaulting to 1), and initializes only
 * that operator's SDK. doBilling later maps a game charging code to that operator's billing point
 * or price and starts payment, and the results go back to native code through
 * doBillingSuccessResponse or doBillingSuccessResponse2. The static fields are shared by every
 * static entry point, so onCreate must run before any of them. s_CurChargingCode works as a
 * one-purchase-at-a-time lock: it holds the pending code, and every result path resets it to -1.
 */
package com.ralmerex.stoneage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.unicom.dcLoader.Utils;
import com.unicom.dcLoader.Utils.UnipayPayResultListener;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Holds the charging code of the purchase in flight, or -1 when there is none. doBilling
	 * ignores new requests while it is 0 or more, and the result listeners read it to tell native
	 * code which item was paid for.
	 */
	public static int s_CurChargingCode = -1;
	/**
	 * Set in onCreate and read later by GetPhoneNumber, so that method needs onCreate to have run
	 * first.
	 */
	static TelephonyManager tManager;
	
	/**
	 * Selects which billing SDK onCreate initializes and doBilling uses: 1, 2 or 3. It keeps 1
	 * when the SIM operator string is null or matches none of the listed codes.
	 */
	public static int s_nOperator = 1; //中国移动
	
	/**
	 * The running activity, used by static methods that must post work to the UI thread or pass an
	 * activity to an SDK.
	 */
	static AppActivity staticActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		//设置全局变量的值
		staticActivity = this;
        
		tManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Compared only by exact string equality below: three codes map to operator 1, and one
		// code each maps to 2 and to 3.
		String simOperator = tManager.getSimOperator();
		
		if(simOperator != null)
		{
			if(simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007"))
			{//中国移动
				s_nOperator = 1;
			}
			else if (simOperator.equals("46001")){//中国联通
				s_nOperator = 2;
			}
			else if (simOperator.equals("46003")){//中国电信
				s_nOperator = 3;
			}
		}
        
		// Exactly one SDK is initialized, and it is the same one doBilling will call for this
		// operator value.
		if (s_nOperator == 1){//1=cmcc
			GameInterface.initializeApp(this);
		}
		else if (s_nOperator == 2){//2=ltcc
			// This listener does nothing. Purchase results for this operator arrive through
			// offLineListener, which payOffLine passes on each pay call.
			Utils.getInstances().initPayContext(this, new UnipayPayResultListener() {
	            @Override
	            public void PayResult(String paycode, int resultcode, int flag, String filedMap) {
	            }
	        });
		}
		else if (s_nOperator == 3){//3=dxcc
			EgamePay.init(this);
		}
    }
	
	/**
	 * Starts a purchase for a game charging code from 1 to 24. It does nothing if a purchase is
	 * already pending or if the code is outside that range, because then strZFMsg stays null and
	 * s_CurChargingCode is never set. For example, code 3 becomes billing point "006" for
	 * operators 1 and 2, or price "4" for operator 3. Several game codes share one billing point:
	 * on operator 1, codes 11, 15, 18 and 22 all give "011".
	 */
	public static void doBilling(int chargingCode) {
		if (s_CurChargingCode < 0) {
			// Each branch sets s_CurChargingCode together with the billing string, so the lock is
			// taken only for codes that lead to a payment call.
			if (s_nOperator == 1) {
				//游戏计费代码对应的移动计费点
				String strZFMsg = null;
				if (chargingCode == 1)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "001";
				}
				else if (chargingCode == 2)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "014";
				}
				else if (chargingCode == 3)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "006";
				}
				else if (chargingCode == 4)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "013";
				}
				else if (chargingCode == 5)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "004";
				}
				else if (chargingCode == 6)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "007";
				}
				else if (chargingCode == 7)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "012";
				}
				else if (chargingCode == 8)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "003";
				}
				else if (chargingCode == 9)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "005";
				}
				else if (chargingCode == 10)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "008";
				}
				else if (chargingCode == 11)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "011";
				}
				else if (chargingCode == 12)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "002";
				}
				else if (chargingCode == 13)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "010";
				}
				else if (chargingCode == 14)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "009";
				}
				else if (chargingCode == 15)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "011";
				}
				else if (chargingCode == 16)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "010";
				}
				else if (chargingCode == 17)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "009";
				}
				else if (chargingCode == 18)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "011";
				}
				else if (chargingCode == 19)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "010";
				}
				else if (chargingCode == 20)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "009";
				}
				else if (chargingCode == 21)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "005";
				}
				else if (chargingCode == 22)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "011";
				}
				else if (chargingCode == 23)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "006";
				}
				else if (chargingCode == 24)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "008";
				}
				
				// Built on every call but used only when a billing point was found. Result code 4
				// shows the already-purchased message. The outcome appears as a toast, and any
				// report to native code reads s_CurChargingCode before it is reset.
				GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback() {

					@Override
					public void onResult(int resultCode, String billingIndex, Object arg) {
						String result = null;
						switch (resultCode) {
						case 4:
							result = "已购买成功过！";
							break;
						case 1:
							if ("10".equals(arg.toString())) {
								result = "短信计费超时";
								break;
							}
						default:
							result = "购买成功！";
							AppActivity.doBillingSuccessResponse(s_CurChargingCode);
							break;
						}
						// Cleared on every result so that the next doBilling call is accepted.
						s_CurChargingCode = -1;
						Toast.makeText(getContext(), result, Toast.LENGTH_SHORT)
								.show();
					}
				};
				
				if (strZFMsg != null){
					// Returns before the purchase finishes; the outcome arrives later in
					// billingCallback.
					GameInterface.doBilling(getContext(), true, true, strZFMsg, null,
							billingCallback);
				}
			}
			else if (s_nOperator == 2){
				//游戏计费代码对应的联通计费点
				String strZFMsg = null;
				// Operator 2 uses the same table as operator 1, except that code 1 maps to "015"
				// instead of "001".
				if (chargingCode == 1)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "015";
				}
				else if (chargingCode == 2)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "014";
				}
				else if (chargingCode == 3)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "006";
				}
				else if (chargingCode == 4)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "013";
				}
				else if (chargingCode == 5)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "004";
				}
				else if (chargingCode == 6)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "007";
				}
				else if (chargingCode == 7)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "012";
				}
				else if (chargingCode == 8)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "003";
				}
				else if (chargingCode == 9)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "005";
				}
				else if (chargingCode == 10)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "008";
				}
				else if (chargingCode == 11)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "011";
				}
				else if (chargingCode == 12)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "002";
				}
				else if (chargingCode == 13)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "010";
				}
				else if (chargingCode == 14)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "009";
				}
				else if (chargingCode == 15)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "011";
				}
				else if (chargingCode == 16)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "010";
				}
				else if (chargingCode == 17)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "009";
				}
				else if (chargingCode == 18)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "011";
				}
				else if (chargingCode == 19)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "010";
				}
				else if (chargingCode == 20)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "009";
				}
				else if (chargingCode == 21)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "005";
				}
				else if (chargingCode == 22)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "011";
				}
				else if (chargingCode == 23)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "006";
				}
				else if (chargingCode == 24)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "008";
				}
				
				if (strZFMsg != null){
					// Payment starts on the UI thread inside payOffLine, and offLineListener
					// handles its outcome.
					payOffLine(strZFMsg);
				}
			}
			else if (s_nOperator == 3){
				//游戏计费代码对应的电信道具价格
				String strZFMsg = null;
				// For operator 3 the string is a price rather than a billing point, and it is sent
				// as the toolsPrice value. For example, code 8 gives "12" and code 14 gives "30".
				if (chargingCode == 1)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "1";
				}
				else if (chargingCode == 2)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "2";
				}
				else if (chargingCode == 3)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "4";
				}
				else if (chargingCode == 4)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "6";
				}
				else if (chargingCode == 5)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "8";
				}
				else if (chargingCode == 6)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "8";
				}
				else if (chargingCode == 7)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "8";
				}
				else if (chargingCode == 8)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "12";
				}
				else if (chargingCode == 9)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "15";
				}
				else if (chargingCode == 10)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "15";
				}
				else if (chargingCode == 11)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "15";
				}
				else if (chargingCode == 12)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "18";
				}
				else if (chargingCode == 13)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "25";
				}
				else if (chargingCode == 14)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "30";
				}
				else if (chargingCode == 15)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "15";
				}
				else if (chargingCode == 16)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "25";
				}
				else if (chargingCode == 17)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "30";
				}
				else if (chargingCode == 18)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "15";
				}
				else if (chargingCode == 19)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "25";
				}
				else if (chargingCode == 20)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "30";
				}
				else if (chargingCode == 21)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "15";
				}
				else if (chargingCode == 22)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "15";
				}
				else if (chargingCode == 23)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "4";
				}
				else if (chargingCode == 24)
				{
					s_CurChargingCode = chargingCode;
					strZFMsg = "15";
				}
				
				if (strZFMsg != null){
					// The price goes to jniHandler as a message instead of being paid directly, so
					// the payment call runs on the handler's looper thread rather than on the
					// caller's thread.
					Message msg = Message.obtain();
					msg.obj = strZFMsg;
					jniHandler.sendMessage(msg); 
				}
			}
		}
	}
	
	//获取本机号码，取不到时返回空串
	public static String GetPhoneNumber(String sTest)
	{
		System.out.println("==" + sTest);
		// getLine1Number may return null, which is turned into an empty string so callers always
		// get a non-null value. The argument is only printed to standard output.
		String sPhoneNum = tManager.getLine1Number();
		if (sPhoneNum == null){
			sPhoneNum = "";
		}

		return sPhoneNum;
	}
	
	/**
	 * Opens the system share chooser with activityTitle as its title. An image is attached only
	 * when imgPath names an existing regular file. A null or empty path, or a missing file, falls
	 * back to a plain text share. Subject and text are added in every case.
	 */
	public static void shareMsg(String activityTitle, String msgTitle, String msgText,String imgPath) {

        Intent intent = new Intent(Intent.ACTION_SEND);  
        if (imgPath == null || imgPath.equals("")) {
                intent.setType("text/plain"); // 纯文本        
        } else {  
                File f = new File(imgPath);   
                if (f != null && f.exists() && f.isFile()) {          
                        intent.setType("image/png");        
                        Uri u = Uri.fromFile(f);        
                        intent.putExtra(Intent.EXTRA_STREAM, u);
                } else {
                        intent.setType("text/plain");
                }
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        getContext().startActivity(Intent.createChooser(intent, activityTitle));
	}
	
	/**
	 * Runs the SDK pay call on the UI thread through staticActivity, so onCreate must have set it
	 * first. The code string is a billing point chosen by doBilling.
	 */
	public static void payOffLine(String code){
		staticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.getInstances().pay(staticActivity, code, offLineListener);
            }
        });
	}
	
	public static void viewMoreGames(){
	}
	
	/**
	 * Shows the GameInterface exit dialog on the UI thread, whatever s_nOperator is. Confirming
	 * finishes the activity and then ends the whole process with System.exit(0). Cancelling only
	 * shows a toast, and the game keeps running.
	 */
	public static void exitGame(){
		staticActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameInterface.exit(getContext(), new GameInterface.GameExitCallback() {
                    @Override
                    public void onConfirmExit() {
                    	staticActivity.finish();
                        System.exit(0);
                    }

                    @Override
                    public void onCancelExit() {
                        Toast.makeText(staticActivity, "取消退出", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
	}
	
	/**
	 * Created in a static initializer with the no-argument constructor, so it is bound to the
	 * looper of the thread that loads the class. handleMessage builds the pass-through parameters
	 * and starts the operator 3 payment.
	 */
	private static Handler jniHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			String param = (String)msg.obj ;

			Calendar pCalendar = Calendar.getInstance();
			int Year = pCalendar.get(Calendar.YEAR);
			String strYear = "" + Year;
			// Calendar months are zero-based, so 1 is added. This field and every time field after
			// it is padded to two digits; the year is used as is.
			int Month = pCalendar.get(Calendar.MONTH) + 1;
			String strMonth = "" + Month;
			if (Month < 10){
				strMonth = "0" + Month;
			}
			int Day_Of_Month = pCalendar.get(Calendar.DAY_OF_MONTH) ;
			String strDay_Of_Month = "" + Day_Of_Month;
			if (Day_Of_Month < 10){
				strDay_Of_Month = "0" + Day_Of_Month;
			}
			int Hour_Of_Day = pCalendar.get(Calendar.HOUR_OF_DAY);
			String strHour_Of_Day = "" + Hour_Of_Day;
			if (Hour_Of_Day < 10){
				strHour_Of_Day = "0" + Hour_Of_Day;
			}
			int Minute = pCalendar.get(Calendar.MINUTE);
			String strMinute = "" + Minute;
			if (Minute < 10){
				strMinute = "0" + Minute;
			}
			int Second = pCalendar.get(Calendar.SECOND);
			String strSecond = "" + Second;
			if (Second < 10){
				strSecond = "0" + Second;
			}

			// The pending code is padded to three digits, so 7 becomes "007" and 15 becomes "015".
			// The final string is the year, then the padded month, day, hour, minute and second,
			// then these three digits, then the name returned by native GetUserLoginName.
			String strCP = "" + s_CurChargingCode;
			if (s_CurChargingCode < 10){
				strCP = "00" + s_CurChargingCode;
			}
			else if (s_CurChargingCode < 100){
				strCP = "0" + s_CurChargingCode;
			}
			
			String strCpParams = strYear + strMonth + strDay_Of_Month + strHour_Of_Day + strMinute + strSecond + strCP + GetUserLoginName();
			
			HashMap<String, String> payParams = new HashMap<String, String>();
			//道具价格
			payParams.put("toolsPrice", param);
			//透传参数
			payParams.put("cpParams", strCpParams);
			//priority=sms 使用短信付费方式
			payParams.put("priority", "sms");
			// Each of the three outcomes reports the pending code through
			// doBillingSuccessResponse2 and then clears it. The report comes first so that it
			// still sees the code.
			EgamePay.pay(staticActivity, payParams, new EgamePayListener() {
				@Override
				public void paySuccess(Map<String, String> params) {
					doBillingSuccessResponse2(s_CurChargingCode);
					s_CurChargingCode = -1;
				}
				@Override
				public void payFailed(Map<String, String> params, int errorInt) {
					doBillingSuccessResponse2(s_CurChargingCode);
					s_CurChargingCode = -1;
				}
				
				@Override
				public void payCancel(Map<String, String> params) {
					doBillingSuccessResponse2(s_CurChargingCode);
					s_CurChargingCode = -1;
				}
			});
		}
    };
    
    /**
     * Shared listener for operator 2 payments. Only result code 1 reports the purchase to native
     * code, through doBillingSuccessResponse. Failure, cancel and unknown codes just show a toast.
     * The pending code is cleared in every case.
     */
    private static UnipayPayResultListener offLineListener = new UnipayPayResultListener() {
        @Override
        public void PayResult(String paycode, int resultcode, int flag, String filedMap) {
            String result = null;
            switch (resultcode) {
                case 1:
                    result = "支付成功！";
                    doBillingSuccessResponse(s_CurChargingCode);
                    break;
                case 2:
                    result = "支付失败！";
                    break;
                case 3:
                    result = "支付取消！";
                    break;
                default:
                    result = "支付结果未知";
                    break;
            }
            s_CurChargingCode = -1;
            Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
        }
    };

	/**
	 * Implemented in native code. The operator 1 and 2 success paths call it with the pending
	 * charging code.
	 */
	public native static void doBillingSuccessResponse(int chargingCode);
    /**
     * Called by every operator 3 outcome in jniHandler, with the pending charging code.
     */
    public native static void doBillingSuccessResponse2(int chargingCode);
    /**
     * Supplies the user name that ends the operator 3 pass-through parameter string.
     */
    public native static String GetUserLoginName();
}
