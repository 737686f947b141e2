/*
 * Static helpers that build and show the app's dialogs and popups: exit confirmation,
 * copy-to-clipboard, home notice, login-state prompts, WeChat hint, update download and
 * storage-permission explanations, plus a popup menu for simulated-trading history. Each method
 * inflates its own layout or uses AlertDialog.Builder, wires click listeners that dismiss and
 * start an activity, service or clipboard copy, and shows the result at once, so callers must pass
 * a Context able to host a window, normally an Activity. showHint is the one networked path: it
 * fetches site info, stores deposit flags, updates a menu view and hands a new notice to
 * showHomeHintDialog.
 */
package com.ixletro.app.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.activity.LoginActivity;
import com.ixletro.app.activity.SimulateStockHistory;
import com.ixletro.app.net.DownloadService;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.easemob.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：信息提示管理类
 * 
 */

public class PromptManager {
	private static final String TAG="PromptManager";
	/**
	 * Shared by the copy, home-notice and login-hint dialogs, each of which reassigns it from its
	 * own context before inflating, so it only holds the most recent caller's inflater.
	 */
	private static LayoutInflater inflater;

	public static void showExitSystem(final Context context) {
		new AlertDialog.Builder(context)
				.setIcon(R.mipmap.logo)
				.setTitle(R.string.app_name)
				.setMessage("是否退出应用")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming ends the app by killing the current process outright rather
						// than finishing activities; cancelling just closes the dialog.
						Process.killProcess(Process.myPid());
					}
				})
				.setNegativeButton("取消",
						null).show();
	}

	/**
	 * 显示复制提示框
	 *
	 * @param context
	 */

	public static void showCopyDialog(final Context context, final String text) {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popupwindow, null);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		TextView tv = (TextView) view.findViewById(R.id.tv);
		// Tapping the single text view is the only action: it closes the dialog, copies the text
		// and confirms with a toast.
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

				// Uses the older text ClipboardManager, whose setText replaces the clipboard
				// contents with the given text.
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(text);
				Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
			}
		});
		dialog.show();
	}

	/**
	 * 显示首页床头提示框
	 *
	 * @param context
	 */

	public static void showHomeHintDialog(final Context context, String text) {

		inflater = LayoutInflater.from(context);
		// Inflating against a throwaway FrameLayout without attaching gives the root view the
		// layout params from its XML, which setContentView receives below; a null parent would
		// drop them.
		View view = inflater.inflate(R.layout.dialog_home_hint, new FrameLayout(context), false);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside cannot close it, but the back key still can because it stays
		// cancelable.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		// The layout's 280dp width is kept from the first measure on, so the notice wraps at that width.
		dialog.setContentView(view, view.getLayoutParams());
		TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_content.setText(text);
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * 登录状态提醒 isClearToken = false 表示token失效   isClearToken = true，表示其它地方登录，请重新登录
	 */

	public static void showLoginHintDialog(final Context context, boolean isClearToken) {

		//登录提示框
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_loginstate_hint, null);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);

		dialog.setContentView(view);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		// true means the session was taken by a login elsewhere, false means the login expired;
		// only the wording differs and both confirm into LoginActivity.
		if (isClearToken) {
			tv_content.setText("您的账号在其它地方登录，请您重新登录");
		} else {
			tv_content.setText("您的登录状态已失效，请重新登录");
		}
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, LoginActivity.class);
				context.startActivity(i);
				dialog.dismiss();

			}
		});
		dialog.show();
	}

	public static void showHint(final Context cxt, final String token, final TextView tv_menu) {
		String urlStr = "http://www.stocklive.example/pubapi1/site_info";
		LogUtil.i(TAG,urlStr);
		// Asynchronous GET; the trailing strings mobile, android, version and the app version from
		// Tools.getVersion are passed along with the request.
		NetConnection.getInstance().requestData(urlStr, HttpMethod.GET, new NetConnection.SuccessCallback() {
			@Override
			public void onSuccess(String result) {
				try {
					LogUtil.i(TAG, result);
					JSONObject jsonObj = new JSONObject(result);
					JSONObject dataObject = null;
					// Only code 1 is handled; any other code leaves stored flags, the menu and the
					// notice untouched, and malformed JSON is only printed.
					switch (jsonObj.getInt("code")){
						case 1:
							dataObject = jsonObj.getJSONObject("data");
							SharedPreferencesUtil.getSharedPreferences(cxt).putString("can_deposit", dataObject.getString("can_deposit"));
							SharedPreferencesUtil.getSharedPreferences(cxt).putString("show_deposit_page", dataObject.getString("show_deposit_page"));

							// With a token the menu entry shows only when neither can_deposit nor
							// show_deposit_page is "0"; e.g. "1" and "0" hides it. Without a token
							// the view is left as it was, though both flags are still stored
							// above.
							if(token != null){
								if ("0".equals(dataObject.getString("can_deposit"))) {
									tv_menu.setVisibility(View.GONE);
								}else if("0".equals(dataObject.getString("show_deposit_page"))){
									tv_menu.setVisibility(View.GONE);
								} else {
									tv_menu.setVisibility(View.VISIBLE);
								}
							}
							String text = dataObject.getString("app_alert_info");

							// Line breaks are normalized before comparing with the stored copy,
							// which was saved normalized too, so the same notice sent with \r\n or
							// \n counts as identical.
							text = text.replace("\r\n","\n");

							String nativeText = SharedPreferencesUtil.getSharedPreferences(cxt).getString("TextContent", null);
							LogUtil.d(TAG,"text:" + text + "  nativeText:" + nativeText);

							if (text != null) {
								try {
									// A notice is shown once: it must be longer than one character
									// and differ from the TextContent saved after the last
									// display, so an unchanged notice or a single character never
									// reopens the dialog.
									if (text.length() > 1 && !text.equals(nativeText)) {

										PromptManager.showHomeHintDialog(cxt, text);
										// Saved only after the dialog was shown without throwing,
										// so a failed display, such as one whose window is no
										// longer valid, leaves the notice to be tried again on the
										// next call.
										SharedPreferencesUtil.getSharedPreferences(cxt).putString("TextContent", text);
										LogUtil.i(TAG,"显示弹窗成功");
									}
								} catch (Exception e) {
									LogUtil.e(TAG,"activity无响应：" + e.toString());
								}
							}
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new NetConnection.FailCallback() {
			@Override
			public void onFail() {
				LogUtil.e(TAG,"显示弹窗出错");

			}

		}, "mobile", "android","version",Tools.getVersion(cxt));
	}
	/**
	 * 退出登录提示对话框
	 * 
	 * @param act
	 */
	public static void showQuitDialog(final Activity act) {

		// The update_pager broadcast goes out before the dialog is built, so receivers get it even
		// if the user never confirms.
		final Intent ii = new Intent();
		ii.setAction("com.ixletro.app.update_pager");
		act.sendBroadcast(ii);
		LogUtil.i(PromptManager.TAG,"准备显示对话退出对话框");
		new AlertDialog.Builder(act).setTitle("提示")
		.setMessage("您的账号在其它地方登录，请您重新登录")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent i = new Intent(act, LoginActivity.class);
				act.startActivity(i);
				// Confirming opens LoginActivity and finishes the calling activity so back does
				// not return to it.
				act.finish();
			}
		}).show();
		LogUtil.i(PromptManager.TAG,"显示对话退出对话框完毕");
	}


	public static void showPopMore(View v, final Context cxt) {
		View contentView = View.inflate(cxt, R.layout.pop_window_simulate_stock, null);
		final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		int[] location = new int[2];
		v.getLocationInWindow(location);
		// 设置点击其它地方使得pop消失
		pop.setOutsideTouchable(true);
		// A background is set alongside outside-touchable because on older platforms PopupWindow
		// dismisses on outside touches only when it has a background.
		pop.setBackgroundDrawable(cxt.getResources().getDrawable(R.drawable.bg_pop_simulate_stock));

		// Anchored to the window's top-right, 4dp in from the right edge and 33dp below the
		// anchor's top; e.g. an anchor at y=200px on a 2.0-density screen puts the popup at
		// y=266px.
		pop.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, DensityUtil.dip2px(cxt, 4.0F), location[1] + DensityUtil.dip2px(cxt, 33.0F));

		TextView tv_history_deal = (TextView) contentView.findViewById(R.id.tv_history_deal);
		TextView tv_history_entrust = (TextView) contentView.findViewById(R.id.tv_history_entrust);

		tv_history_entrust.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i3 = new Intent(cxt, SimulateStockHistory.class);
				// The lable extra picks which list SimulateStockHistory shows: gp_order_history
				// here, gp_trade_history in the other item.
				i3.putExtra("lable", "gp_order_history");
				cxt.startActivity(i3);
				pop.dismiss();
			}
		});
		tv_history_deal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i2 = new Intent(cxt, SimulateStockHistory.class);
				i2.putExtra("lable", "gp_trade_history");
				cxt.startActivity(i2);
				pop.dismiss();
			}
		});
	}

	/**
	 * Acknowledge-only dialog telling the user WeChat is missing or too old; confirm just
	 * dismisses.
	 */
	public static void showDialog(Context cxt) {
		View view = LayoutInflater.from(cxt).inflate(R.layout.dialog_hint, null);
		final Dialog dialog = new Dialog(cxt);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		dialog.setContentView(view);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_content.setText("您尚未安装微信或版本过低，请您安装最新的微信");

		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void showUpdate (final Activity cxt, String content, final String url){
		final SharedPreferencesUtil sharedPreferencesUtil = SharedPreferencesUtil.getSharedPreferences(cxt);
		View view = LayoutInflater.from(cxt).inflate(R.layout.umeng_update_dialog, new FrameLayout(cxt), false);
		final Dialog dialog = new Dialog(cxt);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so it closes only through OK once permission is granted or through
		// cancel.
		dialog.setCancelable(false);
		// The layout's 280dp width is kept from the first measure on, so the log wraps at that width.
		dialog.setContentView(view, view.getLayoutParams());

		CheckBox box = (CheckBox) view.findViewById(R.id.umeng_update_id_check);
		final Button umeng_update_id_ok = (Button) view.findViewById(R.id.umeng_update_id_ok);
		Button umeng_update_id_cancel = (Button) view.findViewById(R.id.umeng_update_id_cancel);
		TextView umeng_update_content = (TextView) view.findViewById(R.id.umeng_update_content);

		umeng_update_content.setText(content);
		// Checking storage permission as the dialog opens lets the request, with code 166, happen
		// before the user taps OK; the result is not used here.
		PermissionUtils.checkPermission(cxt, Manifest.permission.WRITE_EXTERNAL_STORAGE, 166, "内存卡", "下载安装包");

		umeng_update_id_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isGrant = PermissionUtils.checkPermission(cxt, Manifest.permission.WRITE_EXTERNAL_STORAGE, 166, "内存卡", "下载安装包");
				// Without the permission this handler does nothing else and the dialog stays open,
				// so OK can be pressed again after granting.
				if(isGrant){
					Intent intent = new Intent(cxt, DownloadService.class);
					intent.putExtra("apkUrl", url);
					cxt.startService(intent);
					dialog.dismiss();
				}
			}
		});
		umeng_update_id_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining stores the current time under Cur_Time and starts no download.
				sharedPreferencesUtil.putLong("Cur_Time", System.currentTimeMillis());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public static void showPermissionDialog(boolean goSet, final Activity cxt){
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		// true explains the denied storage permission and offers this package's system app-details
		// page; false only says that downloading the apk needs storage permission.
		if(goSet){
			builder.setTitle("权限申请")
					.setMessage("读写手机存储权限被拒绝了，若希望正常使用，请到设置-应用-"+cxt.getResources().getString(R.string.app_name)+"-权限管理中开启\"读写手机存储\"权限")
					.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							PermissionUtils.showInstalledAppDetails(cxt,"com.ixletro.app");
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) { }
			}).show();

		}else{
			builder.setTitle("提示")
					.setMessage("无内存卡权限无法下载新的apk，若希望继续此功能请到设置中开启相关权限。")
					.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) { }
					}).show();
		}
	}
}
