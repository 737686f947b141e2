/*
 * Keeps a push connection running through TranService. startMyPush fetches the push host and port
 * over HTTP and stores them. If the server enables push, it posts 1000, which starts and binds the
 * service or asks an existing binder to detect. Once bound, ServiceCon gives the binder the
 * handler and runs detect on a worker thread. Handler code 1 sends an activation command with the
 * token, and code 0 shows a notification and acks it with an MD5 id. Codes 6, 7 and 8 clear the
 * sending flag.
 */
package com.ixletro.app.push_my;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.push_another.NotifyTool;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.MD5Tool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MyPushTool {
	/**
	 * This one static instance keeps the context from the first getInstance call, which is why
	 * callers pass the application context.
	 */
	private static MyPushTool instance;
	private Context cxt;
	private TranService.ServiceBinder binder;
	private boolean sendingCommand = false;
	/**
	 * Set once the server info is fetched and push is enabled, so later startMyPush calls skip the
	 * HTTP request; stop resets it.
	 */
	private boolean IPGet = false;
	/**
	 * This holds the result of bindService and is checked in stop, so unbindService only runs
	 * after a successful bind.
	 */
	private boolean bound = false;
	// 字段名即为 JSON 键名
	static class PushInfo{
		String c;
		String t;
	}
	static class Code {
		String c;// 类型 4代表收到服务端的消息
		String id;//收到消息的id md5(txt内容的字符串)
	}
	/**
	 * The counter goes up on every notification, so each gets a distinct id starting at 0.
	 */
	private static int notifyId = 0;

	protected static final String TAG = "TranService";

	
	private ServiceCon serviceCon;
	
	private SharedPreferencesUtil sp;
	
	private String token;
	private MyPushTool(Context app,String token) {
		this.cxt = app;
		this.token = token;
		sp = SharedPreferencesUtil.getSharedPreferences(app);
		serviceCon = new ServiceCon();
	}
	
	public static MyPushTool getInstance(Context app,String token){
		if(instance==null){
			instance = new MyPushTool(app,token);//注意对于activity上下文不能缓存
		}
		// The token is replaced on every call, even for an existing instance, so the next
		// activation command carries the latest caller's token.
		instance.token = token;
		return instance;
	}
	
	// 发送命令
	public void send(final String command,boolean sendingCommand) {

		if (!sendingCommand) {
			if (TextUtils.isEmpty(command)) {
				Toast.makeText(cxt, R.string.send_null, Toast.LENGTH_SHORT)
						.show();
			} else {
				// 发送命令，在子线程进行。
				new Thread() {
					@Override
					public void run() {
						try {
							// This runs off the main thread. Any exception, including one from a
							// binder that is still null, is reported as code 7, and success as
							// code 6.
							binder.sendCommand(command);

							handler.sendEmptyMessage(6);
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.i(command, "后端数据发送失败：" + e.toString());
							handler.sendEmptyMessage(7);
						}
					};
				}.start();
			}

		}
	}
	
	public static void stopMyPush(){
		if(instance!=null) instance.stop();
	}
	
	private void stop(){
		IPGet = false;
		// Clearing the binder makes the next 1000 message start and bind the service again instead
		// of calling detect.
		if(binder!=null){
			binder.disConnect();
			binder = null;
		}
		if(bound){
			cxt.unbindService(serviceCon);
			bound = false;
		}
		cxt.stopService(new Intent(cxt, TranService.class));
	}
	public void startMyPush(){
		if(!IPGet){
		// 获取推送IP端口
		NetConnection.getInstance().requestData(
				"http://push.example/priapi1/socket_service_info",
				HttpMethod.GET, new NetConnection.SuccessCallback() {

					@Override
					public void onSuccess(String result) {
						LogUtil.i(TAG, "启动推送");
						LogUtil.i(TAG, result
								+ "  path:http://push.example/priapi1/socket_service_info");

						try {
							JSONObject j = new JSONObject(result);
							JSONObject dataObject = j.getJSONObject("data");
							// getJSONObject throws when "data" is missing, so that case ends in
							// the catch below.
							if (dataObject != null) {

								sp.putString("IP", dataObject.getString("wei_push_host"));
								sp.putInt("PORT",
										dataObject.getInt("wei_push_port"));
								// 判断是否可以开启推送
								if (1 == dataObject.getInt("enable_wei_push")) {
									IPGet = true;
									handler.sendEmptyMessage(1000);
								}
							}

						} catch (Exception e) {
							LogUtil.e("xxxx",e.toString());
						}
					}
				}, new NetConnection.FailCallback() {

					@Override
					public void onFail() {
						
					}
				});

		}else{
			handler.sendEmptyMessage(1000);
		}

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 处理推送的消息
			case 0:
				Gson gson = new Gson();
				NotifyEntity ne = gson.fromJson((String) msg.obj,NotifyEntity.class);
				ne.setTitle(ne.getTitle() + " zy");
				// The incoming msg_id is overwritten with the local counter before the
				// notification is shown.
				ne.setMsg_id(notifyId+"");//每次变换id
				new NotifyTool().showNotifycation(cxt, ne);
				notifyId++;
				Code code = new Code();
				code.c = "4";
				// The ack is {"c":"4","id":...}, where id is the MD5 of the message text.
				code.id = MD5Tool.md5(ne.getTxt());
				send(gson.toJson(code),sendingCommand);
				Log.i("TranService","消息："+ne.toString()+"  返回给服务端数据："+gson.toJson(code));
				break;
			// 连接成功
			case 1: {
				LogUtil.i(TAG, "发送激活命令。。。。");
				PushInfo pi = new PushInfo();
				pi.c = "2";
				pi.t= token;
				String command = new Gson().toJson(pi);
				send(command,sendingCommand);
				LogUtil.v(TAG, "连接成功...");
				break;
			}
			// 连接失败
			case 2:
				LogUtil.v(TAG, "连接失败...");
				break;
			// 命令发送成功
			case 6: {
				sendingCommand = false;
				LogUtil.v(TAG, "命令发送成功...");
				break;
			}
			// 命令发送失败
			case 7: {
				sendingCommand = false;
				LogUtil.v(TAG, "命令发送失败...");
				break;
			}
			case 8: {
				sendingCommand = false;
				LogUtil.v(TAG, "连接已断开了...");

				break;
			}
			case 1000:
				if(binder==null){
					Intent service = new Intent(cxt, TranService.class);
					cxt.startService(service);
					// The service is both started and bound, so it keeps running after unbind
					// until stop calls stopService.
					bound = cxt.bindService(service, serviceCon, Context.BIND_AUTO_CREATE);
					LogUtil.e("TranceService","启动service成功");
				}else{
					//说明已经启动了，直接检测就好
					binder.detect();
				}

				break;

			}
		}
	};
	
	class ServiceCon implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			// 在IBinder的情况下，可以获得服务里的公共方法
			binder = (TranService.ServiceBinder) arg1;
			// 设定服务推送过来数据时处理的Handler
			binder.setUiHandler(handler);
			SharedPreferencesUtil
					.getSharedPreferences(cxt);
			// detect runs on a new thread because onServiceConnected is called on the main thread.
			new Thread() {

				@Override
				public void run() {
					binder.detect();
				}
			}.start();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}
}
