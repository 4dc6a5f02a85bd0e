/*
 * Connects the game's third-party platform layer to the UC game SDK. init stores the activity and
 * runs ucSdkInit, which checks the network, registers a logout listener and initialises the SDK
 * with the ids stored by set; on success the SDK floating button is shown. autoLogin starts the
 * SDK login on the UI thread with a plugin that lets the game's listener validate the account. The
 * plugin records that validation in sgLogin, and the login callback reads it to choose which user
 * to report. Several SDK callbacks answer code -10 by running initialisation again, and openPayUrl
 * starts an SDK payment tagged with the user's ids.
 */
package com.dorvafen.channelutil;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.evrabex.adapter.Debug;
import com.evrabex.net.ConnPool;
import com.evrabex.tool.MF3rdManager;
import com.evrabex.tool.PlatformInfo;
import com.evrabex.tool.PlatformLoginListener;
import com.evrabex.tool.PlatformUser;
import com.ninegame.ucgamesdk.APNUtil;

import j2ab.android.appstar.J2ABMIDletActivity;

import java.util.Vector;

public class ThridPartUC extends MF3rdManager {
	
	/**
	 * These ids go into GameParamInfo in ucSdkInit, so set has to run before init or the zero
	 * defaults are sent.
	 */
	private static int cpId = 0;
	private static int gameId = 0;
	private static int serverId = 0;
	private static boolean isDebug = false;
	/**
	 * Activity from init, used for UI-thread posting, the floating button, login, user centre and
	 * payment; it is null until init runs.
	 */
	private static Activity sContext;
	
	//uc是否成功登陆
	public static boolean sgLogin = false;
	/**
	 * Cleared at the start of autoLogin; volatile so a write on one thread is seen on others.
	 */
	public static volatile boolean logining = false;
	
	/**
	 * Stores the SDK parameters read on every later ucSdkInit call, including the
	 * re-initialisations triggered by callbacks.
	 */
	public static void set(int cpId,int gameId,int serverId,boolean isDebug){
		ThridPartUC.cpId = cpId;
		ThridPartUC.gameId = gameId;
		ThridPartUC.serverId = serverId;
		ThridPartUC.isDebug = isDebug;
	}
	
	/**
	 * Re-entered from the logout, init, login and user-centre callbacks. Each call shows a new
	 * progress dialog and registers the listeners again.
	 */
	private void ucSdkInit(){
		// Non-cancelable, and dismissed from the init callback, so the user waits for the SDK to
		// answer; with no network it is dismissed at once, for the network dialog.
		final ProgressDialog dialog = ProgressDialog.show(J2ABMIDletActivity.DEFAULT_ACTIVITY, "", "正在初始化", true);
		dialog.setCancelable(false);
		// When offline, checkNetwork shows its own dialog, so this path only closes the progress
		// dialog and skips SDK setup.
		if(checkNetwork())
		{
			try {
				UCGameSDK.defaultSDK().setLogoutNotifyListener(new UCCallbackListener<String>(){
					@Override
					public void callback(int code, String msg) {
						Log.e("UCGameSDK", "游戏接收到用户退出通知。" + msg + code);
						// Logout code -10 re-initialises the SDK, and -2 logs the user out through
						// the SDK.
						if(code == -10){
							ucSdkInit();
						}
						if(code == -2){
							ucSdkLogout();
						}
					}
				});
			} catch (UCCallbackListenerNullException e1) {
			}
			try {
			
				GameParamInfo gpi = new GameParamInfo();
				gpi.setCpId(cpId);
				gpi.setGameId(gameId);
				gpi.setServerId(serverId);
				gpi.setFeatureSwitch(new FeatureSwitch(true, false));
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE); // 横竖屏设置,横屏
				UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_STANDARD); // 设置登录界面为标准登陆界面
				UCGameSDK.defaultSDK().initSDK(J2ABMIDletActivity.DEFAULT_ACTIVITY.getApplicationContext(),UCLogLevel.ERROR, isDebug, gpi, new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {
						dialog.dismiss();
						Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 msg:" + msg + ",code:" + code + ",debug:" + isDebug + "\n");
						// 0 means success and shows the floating button, -100 retries the whole
						// init, and any other code leaves the SDK uninitialised with the dialog
						// already closed.
						switch(code){
						case 0:
							ucSdkFloatButton();
							break;
						case -100:
							ucSdkInit();
							break;
						default:
							break;
						}
					}
				});
			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			dialog.dismiss();
		}
	}
	
	/**
	 * 悬浮窗口显示方法
	 */
	private void ucSdkFloatButton(){
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Creation and display share one try block, so if createFloatButton throws,
				// showFloatButton is skipped and the error is only printed.
				try {
					UCGameSDK.defaultSDK().createFloatButton(sContext, new UCCallbackListener<String>() {
						@Override
						public void callback(int code, String msg) {
							Log.d("SelectServerActivity`floatButton Callback", "statusCode == "+ code + "  data == " + msg);
						}
					});
					UCGameSDK.defaultSDK().showFloatButton(sContext, 400.0, 240.0, true); // 悬浮窗口默认显示位置
	            } catch (UCCallbackListenerNullException e) {
	                e.printStackTrace();
	            } catch (UCFloatButtonCreateException e) {
	                e.printStackTrace();
	            }
			}
		});
	}
	
	
	/**
	 * 退出登录方法
	 */
	private void ucSdkLogout(){
		try {
			// A null-listener exception is swallowed here, so a failed logout leaves no trace.
			UCGameSDK.defaultSDK().logout();
		} catch (UCCallbackListenerNullException e) {
		}
	}
	
	@Override
	public void init(Activity context) {
		super.init(context);
		sContext = context;
		ucSdkInit();
	}

	@Override
	public Vector<PlatformInfo> getPlatformList() {
		return null;
	}
	
	@Override
	public void checkUpdate() {
		
	}

	@Override
	public void autoLogin(final PlatformLoginListener listener) {
		// Both flags are reset so a validation left over from an earlier login cannot send this
		// one down the type-0 path.
		logining = false;
		sgLogin = false;
		
		sContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					//用户登录接口监听器
					final UCCallbackListener<String> ucCallbackListener = new UCCallbackListener<String>() {
						public void callback(int actionId, String msg) {
							Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code=" + actionId + ",msg=" + msg);
							// Code 0 is success. If the plugin validated the account, a type-0
							// user with no name is reported; otherwise a type-1 user is reported
							// whose name and token are both the SDK session id.
							if(actionId == 0){
								UCGameSDK.defaultSDK().getSid();
								if(sgLogin){
									Log.d("示例","登陆成功");
									PlatformUser user = new PlatformUser();
									user.type = 0;
									listener.onLoginSucceed(null, user);
								}else{
									Log.d("UC","登陆成功");
									PlatformUser user = new PlatformUser();
									user.type = 1;
									user.name = UCGameSDK.defaultSDK().getSid();
									user.token = UCGameSDK.defaultSDK().getSid();
									listener.onLoginSucceed(null, user);
								}
							}
							if(actionId == -10){
								ucSdkInit();
							}
						}
					};
					
					IGameUserLogin ucplugin = new IGameUserLogin(){
						@Override
						public GameUserLoginResult process(String opt, String sid){
							// The game's listener sets user.id when the opt and sid pair checks
							// out. That id becomes the SDK sid with result 0, then it and the
							// login handler's UCSid are cleared and sgLogin is set. A null id
							// gives result -201.
							GameUserLoginResult result = new GameUserLoginResult();
							PlatformUser user = new PlatformUser();
							user.name = opt;
							user.token = sid;
							//验证账号正确性 获得用户ID
							listener.onCheckAcoount(user);
							if(user.id != null)
							{
								result.setLoginResult(0);
								result.setSid(user.id);
								ConnPool.getLoginHandler().UCSid = null;
								user.id = null;
								sgLogin = true;
							}
							else
							{
								result.setLoginResult(-201);
							}
							return result;
						}
					};
					UCGameSDK.defaultSDK().login(sContext, ucCallbackListener,ucplugin,"叮叮堂");
				}catch(UCCallbackListenerNullException e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void openUserUrl() {
		try {
			UCGameSDK.defaultSDK().enterUserCenter(sContext,new UCCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					switch (code) {
					// As in the other callbacks, -10 runs initialisation again; every other
					// user-centre code is ignored.
					case -10:
						ucSdkInit();
						break;
					default:
						break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void login(PlatformInfo info, String name, String token, PlatformLoginListener listener) {
	}

	@Override
	public void openPayUrl(PlatformUser user) {
		PaymentInfo payinfo = new PaymentInfo();
		payinfo.setAllowContinuousPay(true);
		
		// Key=value pairs joined by '#'. For example channel 3, user 12 and server 5 give
		// serverip=ddt#channel=3#user=12#fuid=5.
		String url = "serverip=ddt#channel="+user.channel+"#user="+user.user_id+"#fuid="+user.serverl_id;
		Debug.d("uc="+url);
		payinfo.setCustomInfo(url);
		try {
			UCGameSDK.defaultSDK().pay(sContext, payinfo,
			        new UCCallbackListener<OrderInfo>() {
			            @Override
			            public void callback(int code, OrderInfo msg) {
			                
			            }}
			        );
			} catch (UCCallbackListenerNullException e) {
			    e.printStackTrace();
			}
	}

	/**
	 * Returns the availability at once. When offline it also shows a dialog whose settings button
	 * opens system settings and whose exit button ends the process; it does not wait for the
	 * user's choice.
	 */
	public boolean checkNetwork(){
		 boolean flag = APNUtil.isNetworkAvailable(J2ABMIDletActivity.DEFAULT_ACTIVITY);
		 if (!flag) {
			  AlertDialog.Builder builder = new AlertDialog.Builder(J2ABMIDletActivity.DEFAULT_ACTIVITY);
			  builder.setMessage("网络未连接,请设置网络");
			  builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			     Intent intent = new Intent("android.settings.SETTINGS");
			     J2ABMIDletActivity.DEFAULT_ACTIVITY.startActivityForResult(intent,0);
			    }
			   });
			  builder.setNegativeButton("退出",
			          new DialogInterface.OnClickListener() {
			           @Override
			           public void onClick(DialogInterface dialog, int which) {
			            System.exit(0);
			           }
			          });
			  builder.show();
			        }
		 return flag;
	}
	
}
