/*
 * Shows one FM item: its header details, a paged comment list, up to four related items from the
 * same publisher, and playback controls. The item arrives as the "fmInfo" extra or, when that is
 * absent, is fetched by the feed's ext id through getFM, which hands back to setData through the
 * handler. setData fills the header and starts the related-item and comment requests. Buying,
 * commenting and playing all read the shared fmInfo and the base class token. Playback goes
 * through the FMInterface received when FMService binds, and isPlaying and isFirstPlay decide
 * which service call a tap on the play button makes.
 */
package com.ixletro.app.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.R;
import com.ixletro.app.adapter.FMsAdapter;
import com.ixletro.app.adapter.PuberFMCommentAdapter;
import com.ixletro.app.entity.FMCommentInfo;
import com.ixletro.app.entity.FMInfo;
import com.ixletro.app.entity.Feed;
import com.ixletro.app.net.HttpMethod;
import com.ixletro.app.net.NetConnection;
import com.ixletro.app.net.User;
import com.ixletro.app.tools.FMInterface;
import com.ixletro.app.tools.FMService;
import com.ixletro.app.tools.LogUtil;
import com.ixletro.app.tools.MyDialog;
import com.ixletro.app.tools.ShareTool;
import com.ixletro.app.tools.SharedPreferencesUtil;
import com.ixletro.msg.wiget.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.maxwin.view.xlistview.XListView;

import org.json.JSONException;
import org.json.JSONObject;

public class PuberFMActivity extends BaseActivity  implements XListView.IXListViewListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener{
	/**
	 * Message code that the handler turns into a setData call; getFM sends it only when asked to
	 * refresh.
	 */
	protected static final int REFRESH_DATA = 0;
	protected static final String TAG = "PuberFMActivity";
	private LinearLayout ll_jifen, ll_share; //分享和购买
	private ImageView iv_fmPlay, ivHead_img;
	private EditText et_comment; //发表评论
	private SeekBar sb_fm;
	private TextView tv_price, tv_fabu, tv_time1, tv_time2, tv_FMTitle;
	private PuberFMCommentAdapter puberFMCommentAdapter;
	private XListView mListView;
	private MyListView lv_jiemu; //相关节目
	
	private FMInfo fmInfo;
	protected List<FMInfo> fmInfos;
	protected List<FMCommentInfo> fMCommentInfos=new ArrayList<FMCommentInfo>();
	/**
	 * Comment paging cursor: 0 asks for the first page, and after each non-empty page it becomes
	 * the id of the last comment received.
	 */
	private int min_id=0;
	/**
	 * isFirstPlay stays true until play(path) has been sent for the current item; isPlaying
	 * mirrors whether the service was last told to play or pause.
	 */
	private boolean isPlaying=false, isFirstPlay=true;
	private Intent intent;
	private MyserviceConn conn;
	private FMInterface fMInterface;
	private BroadcastReceiver myReceiver;
	private FMsAdapter puberFMsAdapter; // 相关节目的adapter
	
	/**
	 * Lets getFM's success callback run setData on the thread that created the activity, instead
	 * of calling it directly from the network callback.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case REFRESH_DATA:
				setData();
				break;
			}
		}
	};
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_puber_fm);
		Intent i=getIntent();
		fmInfo=(FMInfo) i.getSerializableExtra("fmInfo");
		mListView = (XListView)findViewById(R.id.list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullLoadEnable(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.puber_fm_header, null);
		mListView.addHeaderView(headerView); //添加head view
		
		tv_price=(TextView) findViewById(R.id.tv_price);
		tv_fabu=(TextView) findViewById(R.id.tv_fabu);
		tv_time1=(TextView) findViewById(R.id.tv_time1);
		tv_time2=(TextView) findViewById(R.id.tv_time2);
		tv_FMTitle=(TextView) findViewById(R.id.tv_FMTitle);
		lv_jiemu=(MyListView) findViewById(R.id.lv_jiemu);
		ll_share=(LinearLayout) findViewById(R.id.ll_share);
		ll_jifen=(LinearLayout) findViewById(R.id.ll_jifen);
		ivHead_img=(ImageView) findViewById(R.id.ivHead_img);
		iv_fmPlay=(ImageView) findViewById(R.id.iv_fmPlay);
		et_comment=(EditText) findViewById(R.id.et_comment);
		sb_fm=(SeekBar) findViewById(R.id.sb_fm);
		tv_fabu.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_jifen.setOnClickListener(this);
		iv_fmPlay.setOnClickListener(this);
		sb_fm.setOnSeekBarChangeListener(this);
		lv_jiemu.setOnItemClickListener(this);
		mListView.setOnItemClickListener(this);
		
		puberFMCommentAdapter=new PuberFMCommentAdapter(this);
		mListView.setAdapter(puberFMCommentAdapter);
		puberFMsAdapter=new FMsAdapter(this);
		lv_jiemu.setAdapter(puberFMsAdapter);
		
		// The "com.ixletro.app.fm_stop" broadcast resets the play button; it is unregistered in
		// onDestroy.
		myReceiver = new MyReceiver();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.ixletro.app.fm_stop");
		registerReceiver(myReceiver, myIntentFilter);
		
		// Starting the service as well as binding it keeps the service running independently of
		// the binding until stopService in onDestroy.
		intent=new Intent(PuberFMActivity.this,FMService.class);
		startService(intent);//开启服务
		conn = new MyserviceConn();
		bindService(intent,conn,Context.BIND_AUTO_CREATE); //绑定服务
		
		setTitle();
		// Without the extra, the "feed" extra must be present, or feed.getExt_id() throws; the
		// screen fills in only once getFM succeeds.
		if(fmInfo==null){
			Feed feed=(Feed) i.getSerializableExtra("feed");
			getFM(feed.getExt_id(), true);
		}else{
			setData();
		}
	}

	private void setData() {
		if (fmInfo!=null) {
			tv_title.setText(fmInfo.getNick()+"的FM");
			tv_FMTitle.setText(fmInfo.getFeed());
			tv_price.setText(fmInfo.getPrice()+"积分");
			//加载图片
			ImageLoader.getInstance().displayImage("http://www.finance-app.example/"+fmInfo.getHead_img(),
					ivHead_img);
			//设置购买按钮文字
			if("0".equals(fmInfo.getPrice())){
				tv_menu.setText("免费");
			}else{
				// For a priced item, is_buy "1" chooses the bought label, anything else the buy
				// label, which onClick checks before opening the purchase dialog.
				if("1".equals(fmInfo.getIs_buy())){
					tv_menu.setText("已购买");
				}else{
					tv_menu.setText("购买");
				}
			}
			getPuberFMs();
			// Resetting the cursor makes getFMComment request the first page and pass true to
			// addData, so the new item's comments are loaded from the start rather than appended
			// after older ones.
			min_id = 0;
			getFMComment(fmInfo.getId()); //评论列表
		}
	}

	@Override
	public void onClick(View v) {
		// Most branches dereference fmInfo, so they assume the item has already loaded.
		switch(v.getId()){
		case R.id.title_icon:
			finish();
			break;
		case R.id.tv_menu:
			 //调用购买
			if("购买".equals(tv_menu.getText().toString())){
				// Only the buy label opens the dialog; taps on the free or bought labels do
				// nothing.
				showBuyFMDialog(fmInfo.getPrice());
			}
			break;
		case R.id.tv_fabu:
			pubComment(fmInfo.getId(), et_comment.getText().toString());
			break;
		case R.id.ll_jifen:
			showBuyFMDialog(fmInfo.getPrice()); //调用购买，积分
			break;
		case R.id.iv_fmPlay:
			// Playing depends only on is_buy, not on the price; any other is_buy value opens the
			// purchase dialog.
			if("1".equals(fmInfo.getIs_buy())){
				playFM("http://www.finance-app.example/"+fmInfo.getVoice()); //播放
			}else{
				showBuyFMDialog(fmInfo.getPrice()); //购买
			}
			break;
		case R.id.ll_share:
			//分享
			if (fmInfo!=null) {
				ShareTool share=new ShareTool(PuberFMActivity.this, fmInfo);
				share.showShare();
			}
			break;
		case R.id.lv_jiemu:
			finish();
			break;
		}
	}

	/**
	 * 播放FM：首次播放、继续播放或暂停
	 */
	private void playFM(String path) {
		// Three states: the first tap for an item sends the full voice path, later taps alternate
		// between continuePlay and pause, and the icon shows the action the next tap will take.
		if(!isPlaying&&isFirstPlay){
			isFirstPlay=false;
			fMInterface.play(path);
			iv_fmPlay.setImageDrawable(getResources().getDrawable(R.drawable.fm_pause));
			isPlaying=true;
		}else{
			if(!isPlaying){
			fMInterface.continuePlay();
			iv_fmPlay.setImageDrawable(getResources().getDrawable(R.drawable.fm_pause));
			isPlaying=true;
			}else{
				fMInterface.pause();
				iv_fmPlay.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
				isPlaying=false;
			}
		}
		
	}

	public void stopRefreshLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();		
	}

	@Override
	public void onRefresh() {
		//刷新评论
		min_id = 0;
		getFMComment(fmInfo.getId());
	}

	@Override
	public void onLoadMore() {
		getFMComment(fmInfo.getId());
	}

	/**
	 * 相关节目列表的点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// Both lists share this listener, but only taps on the related-items list switch the item.
		if(parent!=lv_jiemu){
			return;
		}
		//停止原文播放
		fmInfo = (FMInfo) puberFMsAdapter.getItem(position);
		// The current audio is paused before the switch so two items never play at once.
		fMInterface.pause();
		iv_fmPlay.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
		//刷新UI
		isPlaying=false;
		// Resetting isFirstPlay makes the next play tap send play(path) with the new item's voice
		// instead of continuing the old one.
		isFirstPlay=true;
		setData();
	}
	/**
	 * 获取相关fm
	 */
	private void getPuberFMs() {
		// The publisher id is the item's user id; the request asks for page 1 with a limit of 4.
		String puberId=fmInfo.getUser_id()+"";
		NetConnection.getInstance().requestData("http://www.finance-app.example/pubapi1/get_baogao_lists", HttpMethod.POST, new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				//result为请求到的数据
				try {
					JSONObject obj = new JSONObject(result);
					if("1".equals(obj.getString("code"))){
						Gson gson=new Gson();
						String data=obj.getString("data");
						Type listType = new TypeToken<ArrayList<FMInfo>>(){}.getType();
						fmInfos=gson.fromJson(data, listType);
						// An empty result leaves the adapter's previous related items in place.
						if(fmInfos.size()>0){
							puberFMsAdapter.addData(true, fmInfos);
						}
						stopRefreshLoad();
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "获取数据失败："+e.toString());
					stopRefreshLoad();
				}
			}
		}, new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				//获取数据失败
				stopRefreshLoad();
			}

		},"puber_id",puberId,"page","1","token",token,"limit","4");
		
	}
	/**
	 * 获取fm评论
	 */
	private void getFMComment(String fm_id) {
		// Sends the paging cursor with a page size of 10.
		String puberId=fmInfo.getUser_id()+"";
		LogUtil.i(TAG, "评论rul： http://www.finance-app.example/priapi1/comment_list?puber_id="+puberId+"&min_id="
				+min_id+"&pagesize=10&baogao_id="+fm_id);
		NetConnection.getInstance().requestData("http://www.finance-app.example/pubapi1/comment_list", HttpMethod.POST, new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				//result为请求到的数据
				try {
					JSONObject obj = new JSONObject(result);
					if("1".equals(obj.getString("code"))){
						Gson gson=new Gson();
						String data=obj.getString("data");
						LogUtil.i(TAG, "评论列表："+"     "+data+"--------"+result);
						Type listType = new TypeToken<ArrayList<FMCommentInfo>>(){}.getType();
						// Example: on the first page, min_id is 0, so addData gets true; if the
						// last comment's id is "87", min_id becomes 87 and the next load-more
						// sends min_id=87 and passes false.
						fMCommentInfos=gson.fromJson(data, listType);
						if(fMCommentInfos.size()>0){
							puberFMCommentAdapter.addData(min_id == 0, fMCommentInfos);
							min_id = Integer.parseInt(fMCommentInfos.get(fMCommentInfos.size() - 1).getId());
						}
						stopRefreshLoad();
					}else{
						stopRefreshLoad();
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "获取数据失败："+e.toString());
					stopRefreshLoad();
				}
				// Fewer than 5 comments in a response, for example 3, turns pull-to-load-more off;
				// it is switched on again only in initView.
				if(fMCommentInfos!=null&&fMCommentInfos.size()<5){
					mListView.setPullLoadEnable(false);
				}
			}
		}, new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				//获取数据失败
				stopRefreshLoad();
			}

		},"puber_id",puberId,"min_id",min_id+"","pagesize","10","baogao_id",fm_id);
	}
	/**
	 * 发表fm评论，未登录时跳转登录页
	 */
	private void pubComment(String fm_id, final String content) {
		// A null token means no login, so the user is sent to the login screen and nothing is
		// posted.
		if(token==null){
			Intent intent=new Intent(PuberFMActivity.this, LoginActivity.class);
			startActivity(intent);
		}else{
			String puberId=fmInfo.getUser_id()+"";
			LogUtil.w(TAG, "http://www.finance-app.example/priapi1/comment?puber_id="+puberId+
					"&content="+content+"&baogao_id="+fm_id);
		NetConnection.getInstance().requestData("http://www.finance-app.example/priapi1/comment", HttpMethod.GET, new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				//result为请求到的数据
				try {
					JSONObject obj = new JSONObject(result);
					LogUtil.i(TAG, "result: "+result+"    "+"fm_url:"+fmInfo.getVoice());
					if("1".equals(obj.getString("code"))){
						String data=obj.getString("err_info");
						LogUtil.i(TAG, "评论发布成功："+data);
						et_comment.setText("");
						Toast.makeText(PuberFMActivity.this, data, Toast.LENGTH_SHORT).show();
						//把此条评论添加到列表中
						FMCommentInfo fmCommentInfo=new FMCommentInfo();
						User user=(User) SharedPreferencesUtil.getSharedPreferences(PuberFMActivity.this).readObject("myselfInfo");
						fmCommentInfo.setNick(user.getNick());
						fmCommentInfo.setHead_img(user.getHead_img());
						fmCommentInfo.setContent(content);//评论内容
						// The local time is stored as ctime in the form year-month-day
						// hour:minute:second.
						SimpleDateFormat sDateFormat    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
						String date    =    sDateFormat.format(new    Date());
						fmCommentInfo.setCtime(date);
						fMCommentInfos.add(fmCommentInfo);
						// Passing false, the same flag getFMComment uses for pages after the
						// first, adds this single comment alongside the loaded ones.
						puberFMCommentAdapter.addData(false, Collections.singletonList(fmCommentInfo));
					}else if("-1".equals(obj.getString("code"))){
						Toast.makeText(PuberFMActivity.this, obj.getString("err_info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "获取数据失败："+e.toString());
				}
			}
		}, new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				//获取数据失败
				LogUtil.i(TAG, "评论发布失败");
			}

		},"puber_id",puberId,"content",content,"token",token,"baogao_id",fm_id);
		}
	}
 
	/**
	 * 购买fm
	 */
	private void buyFM(String fm_id) {
		// Creates an order of type "baogao" for the given item id, authorised by the token.
		LogUtil.v(TAG, "http://www.finance-app.example/priapi1/add_buy_order?type=baogao&item_id="+fm_id);
		NetConnection.getInstance().requestData("http://www.finance-app.example/priapi1/add_buy_order", HttpMethod.GET, new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				//result为请求到的数据
				try {
					JSONObject obj = new JSONObject(result);
					if("1".equals(obj.getString("code"))){
						String data=obj.getString("data");
						LogUtil.i(TAG, "购买fm成功："+data);
						Toast.makeText(PuberFMActivity.this, "您已购买成功", Toast.LENGTH_SHORT).show();
						tv_menu.setText("已购买");
						// Fetches the item again without refreshing the screen, so fmInfo picks up
						// the new is_buy and the next play tap plays instead of opening the
						// dialog.
						getFM(fm_id, false);
					}else{
						String data=obj.getString("err_info");
						LogUtil.i(TAG, "购买fm失败："+data);
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "获取数据失败："+e.toString());
				}
			}
		}, new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				//获取数据失败
				LogUtil.i(TAG, "评论发布失败");
			}

		},"type","baogao","token",token,"item_id",fm_id);
	}
	/**
	 * 弹出购买fm的提示框，未登录时跳转登录页
	 */
	public void showBuyFMDialog(final String price) {
		// Like pubComment, a null token sends the user to login before any dialog appears.
		if(token==null){
			Intent intent=new Intent(PuberFMActivity.this, LoginActivity.class);
			startActivity(intent);
		}else{
			MyDialog dialog = new MyDialog(PuberFMActivity.this, "确认购买", "您尚未购买此FM，确定用"+price+
					"积分购买此FM？") {

				@Override
				public void onCancel() {
				}

				// The balance is divided by 100 with integer division before comparing; for
				// example price "30" and balance 2500 give 30 > 25, so the deposit page opens
				// instead of buying.
				@Override
				public void onConfirm() {
					//1.判断余额够不够
					if(Integer.parseInt(price)>(((User) sp.readObject("myselfInfo")).getSuber_balance()/100)){
						//余额不足，跳转充值
						Toast.makeText(PuberFMActivity.this, "余额不足，请充值", Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(PuberFMActivity.this, WebActivity.class);
						intent.putExtra("web_url", "http://www.finance-app.example/home/deposit/?");
						startActivity(intent);
					}else{
						//2.余额足
						buyFM(fmInfo.getId());
					}
				}
			};
			dialog.show();
		}
	}
	
	/**
	 * 获取单条FM信息
	 */
	private void getFM(String fm_id, final boolean isRefresh) {
		LogUtil.v(TAG, "http://www.finance-app.example/pubapi1/get_baogao_by_id?id="+fm_id);
		NetConnection.getInstance().requestData("http://www.finance-app.example/pubapi1/get_baogao_by_id", HttpMethod.GET, new NetConnection.SuccessCallback() {
			
			@Override
			public void onSuccess(String result) {
				//result为请求到的数据
				try {
					JSONObject obj = new JSONObject(result);
					if("1".equals(obj.getString("code"))){
						String data=obj.getString("data");
						Gson gson=new Gson();
						fmInfo=gson.fromJson(data, FMInfo.class);
						LogUtil.i(TAG, "获取单条fm成功："+data);
						//刷新UI
						if(isRefresh){
							// The refresh runs through the handler rather than calling setData
							// here.
							Message msg=new Message();
							msg.what=REFRESH_DATA;
							handler.sendMessage(msg);
						}
					}else{
						String data=obj.getString("err_info");
						LogUtil.i(TAG, "获取单条fm失败："+data);
					}
				} catch (JSONException e) {
					LogUtil.e(TAG, "获取数据失败："+e.toString());
				}
			}
		}, new NetConnection.FailCallback() {
			
			@Override
			public void onFail() {
				//获取数据失败
				LogUtil.i(TAG, "评论发布失败");
			}

		},"token",token,"id",fm_id);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Only the position where the user lets go is sent to the service, so dragging does not
		// seek repeatedly.
		int progress=seekBar.getProgress();
		//把进度设置给service 
		fMInterface.seekTo(progress);
	}
	
	@Override
	protected void onDestroy() {
		// Pauses playback, then unbinds, stops the service and unregisters the receiver;
		// fMInterface is null if the service never connected.
		super.onDestroy();
		if(fMInterface!=null){
			fMInterface.pause();
		}
		unbindService(conn);//解绑
		stopService(intent);//停止服务
		unregisterReceiver(myReceiver);
	}
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent broadcast) {
			//重置按钮
			iv_fmPlay.setImageDrawable(getResources().getDrawable(R.drawable.fm_play));
			// isFirstPlay is left false, so after this broadcast the next play tap calls
			// continuePlay rather than play.
			isPlaying=false;
		}
		
	}

	class MyserviceConn implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast straight to FMInterface and given the seek bar and both time
			// labels.
			fMInterface=(FMInterface) service;
			fMInterface.setUiSeekbar(sb_fm,tv_time1,tv_time2);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	}

}
