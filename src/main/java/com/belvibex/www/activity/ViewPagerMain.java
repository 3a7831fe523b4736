/*
 * Runs the main control screen for a networked machine. It shows a two-page swiper above a panel
 * of switch, mode and timer tiles. A background timer polls the machine for its switch, mode,
 * remaining-time and speed state every ten seconds and posts each reply to a main-thread handler,
 * which is the only place the tiles are redrawn. Button presses start short worker threads that
 * send one command with a few retries and post the reply code to the same handler. The static flag
 * getMachineState, set in onResume and cleared in onPause, gates the polling, and a network-change
 * listener rebuilds the P2P connection when connectivity returns.
 */
package com.belvibex.www.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.belvibex.www.R;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.SharePreferenceUtil;
import com.belvibex.www.common.UIHelper;
import com.belvibex.www.common.Util;
import com.belvibex.www.fragements.OutDoorFragment;
import com.belvibex.www.fragements.RoomFragment;
import com.belvibex.www.net.ConnectivityReceiver;
import com.belvibex.www.net.ConnectivityReceiver.OnNetworkChangeListener;
import com.belvibex.www.socket.SocketLanUtil;
import com.belvibex.www.wheel.adapter.NumericWheelAdapter;
import com.belvibex.www.wheel.widget.WheelView;
import com.magictek.p2papi;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ViewPagerMain extends BaseActivity implements OnClickListener {

	private ViewPager vp;
	private RelativeLayout setmodeauto=null;
	
	private RelativeLayout setmodesleep=null;
	private RelativeLayout setspeech_1=null;
	private RelativeLayout setspeech_2=null;
	private RelativeLayout setspeech_3=null;
	
	/**
	 * Index 0 of text_switches marks "no contact" (set by handler code 0), 1 marks on and 2 marks
	 * off; clickSwitchBtn compares the switch label against these entries to pick an action, so
	 * their order matters.
	 */
	private String[] text_switches=null;
	private String[] text_modes=null;
	private String[] text_timers=null;
	
	private Resources res =null;
	private Dialog timedialog =null;
	private WheelView hours = null;
	private WheelView mins = null;
	
	private ImageView switchIv;
	private ImageView modeIv;
	private TextView switchTv;
	private TextView modeTv;
	private TextView timerTv;
	private FrameLayout switchFl;
	private FrameLayout modeFl;
	private FrameLayout timerFl;
	private Button main_page_menu_bar;
	private PopupWindow popWindow;
	private RelativeLayout popWinLayout;
	
	/**
	 * Built once on the main thread in initData, so every handleMessage call, and with it every
	 * view update posted from the timer and worker threads, runs on the UI thread.
	 */
	private Handler backHandler;
	private Timer getMachineStateTimer;
	private TimerTask getMachineStateTimerTask;
	private OutDoorFragment outDoorFragment;
	private RoomFragment roomFragment;
	private ConnectivityReceiver mConnectivityReceiver;
    /**
     * Cycles 1, 2, 3 and back to 1 across connected-network callbacks, so a reconnect is attempted
     * on only one of every three such callbacks.
     */
    private int set_change_net_num=1;
    /**
     * Static and read from the timer thread; onResume sets it and onPause clears it, so polling
     * pauses while the screen is not in front.
     */
    public static Boolean getMachineState=true;
    /**
     * Time of the last Back press that showed the exit hint; onKeyDown compares the next press
     * against it.
     */
    private long mExitTime;
    private SharePreferenceUtil sharePreferenceUtil;

	public ViewPagerMain() {
		super(R.string.viewpager);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The pager is built in code and sits under the inflated control panel in a full-screen
		// RelativeLayout.
		vp = new ViewPager(this);
		vp.setAdapter(new ColorPagerAdapter(getSupportFragmentManager()));

		// The BELOW rule for the lower layout refers to id 1.
		vp.setId(1);
		//屏幕底部放一个全屏的主页布局
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		
		LayoutParams mLayoutParams = new LayoutParams( LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		relativeLayout.addView(vp, mLayoutParams);
		
		final RelativeLayout relative = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.activity_main_main, null);
		LayoutParams layoutParams_2 = new LayoutParams( LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParams_2.addRule(RelativeLayout.BELOW,1);//填满viewpager剩下部分
		relativeLayout.addView(relative);

		setContentView(relativeLayout);

		OnPageChangeListener onPageChangeListeners = new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageSelected(int position) {
				/*
				 * 当滑到主页的时候，设置SlidingMenu可以全屏拖拽出，否则，只能在
				 * TouchModeAbove的范围内才能拖拽出。
				 * setTouchModeAbove()可以设置哪个范围内可以拖拽出SlidingMenu.
				 */
				switch (position) {
				// Page 0 lets the side menu be dragged from anywhere on screen; every other page
				// allows dragging only from the edge.
				case 0:
					getSlidingMenu().setTouchModeAbove(1);// 全屏
					break;
				default:
					getSlidingMenu().setTouchModeAbove(0);// 边缘
					break;
				}
			}
			@Override
			public void onPageScrollStateChanged(int arg0) { }
		};

		vp.setOnPageChangeListener(onPageChangeListeners);
		vp.setCurrentItem(0);
		// Set here as well, because selecting the page that is already current does not fire
		// onPageSelected, so page 0's full-screen drag mode would otherwise not apply before the
		// first swipe.
		getSlidingMenu().setTouchModeAbove(1);

        // initView must run first: initData registers click listeners on the tiles and the handler
        // writes to them, so they must be looked up already.
        initView();
        // 数据初始化
        initData();

    }

    // 初始化控件
    private void initView() {
        switchFl = (FrameLayout) findViewById(R.id.layout_switch);
        modeFl = (FrameLayout) findViewById(R.id.layout_mode);
        timerFl = (FrameLayout) findViewById(R.id.layout_timer);
        switchIv = (ImageView) findViewById(R.id.image_switch);
        modeIv = (ImageView) findViewById(R.id.image_mode);
        switchTv = (TextView) findViewById(R.id.text_switch);
        modeTv = (TextView) findViewById(R.id.text_mode);
        timerTv = (TextView) findViewById(R.id.text_timer);
    }

    //初始化数据
    private void initData(){
    	sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext());

        res=this.getResources();
        // Obtains a P2P connection ID before the polling timer starts, since every poll sends
        // through that connection.
        SocketLanUtil.GetConnID();//首次进入获取P2P连接ID

        // 状态资源
        text_switches=res.getStringArray(R.array.text_sitches);
        text_modes=res.getStringArray(R.array.text_modes);
        // 获取定时完成消息
        if (backHandler==null) {//第二次进入此模块不重新 new  Handler()
        backHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Code 0 means three straight poll rounds went unanswered; clearing
				// MACHINE_CONN_STATE makes onClick refuse all tile actions until a reply sets it
				// again.
				case 0:// 关机状态
					switchIv.setImageLevel(0);
					timerTv.setText("定时");
					timerFl.setSelected(false);
					switchTv.setText(text_switches[0]);
					  Configuration.MACHINE_CONN_STATE=false;
				break;
				// Reply to a start command: switch shows on, the loss counter resets, and the
				// machine counts as reachable.
				case Configuration.CMD_START:// 开机状态
					switchIv.setImageLevel(1);
					timerTv.setText("定时");
					timerFl.setSelected(false);
					switchTv.setText(text_switches[1]);
					Configuration.MACHINE_CONN_STATE=true;
					Configuration.MESSAGE_LOST_COUNT=0;
					UIHelper.ToastMessage(getApplicationContext(), "机器已打开");
					break;
				// Reply to a stop command; the machine is reachable but off, shown with
				// text_switches[2].
				case Configuration.CMD_CLOSE:// 关机状态
					timerTv.setText("定时");
					timerFl.setSelected(false);
					switchIv.setImageLevel(2);
					switchTv.setText(text_switches[2]);
					Configuration.MACHINE_CONN_STATE=true;
					Configuration.MESSAGE_LOST_COUNT=0;
					UIHelper.ToastMessage(getApplicationContext(), "机器已关闭");
					break;
				// Mode replies set the icon level: 0 auto, 1 to 3 fan speed, 4 sleep. All three
				// speeds share the text_modes[1] label, so only the icon tells them apart. Any
				// mode reply also implies the machine is on.
				case Configuration.CMD_MODE_AUTO:
					// 自动模式
					modeIv.setImageLevel(0);
					modeTv.setText(text_modes[0]);
					setMachineisOpen();
					UIHelper.ToastMessage(getApplicationContext(), "已进入自动模式");
					break;
				case Configuration.CMD_SPEECH_1:
					// 风速1模式
					modeIv.setImageLevel(1);
					modeTv.setText(text_modes[1]);
					setMachineisOpen();
					UIHelper.ToastMessage(getApplicationContext(), "风速 1档");
					break;
				case Configuration.CMD_SPEECH_2:
					// 风速2模式
					modeIv.setImageLevel(2);
					modeTv.setText(text_modes[1]);
					setMachineisOpen();
					UIHelper.ToastMessage(getApplicationContext(), "风速 2档");
					break;
				case Configuration.CMD_SPEECH_3:
					// 风速3模式
					modeIv.setImageLevel(3);
					modeTv.setText(text_modes[1]);
					setMachineisOpen();
					UIHelper.ToastMessage(getApplicationContext(), "风速 3档");
					break;
				case Configuration.CMD_GET_MACHINE_SPEECH:
					// 风速状态
					if(modeTv.getText().equals(text_modes[1])){
						switch (msg.arg1) {
						case 1:
							modeIv.setImageLevel(1);
							setMachineisOpen();
							break;
						case 2:
							modeIv.setImageLevel(2);
							setMachineisOpen();
							break;
						case 3:
							modeIv.setImageLevel(3);
							setMachineisOpen();
							break;
						}
					}
					break;
				case Configuration.CMD_MODE_SLEEP:
					// 睡眠模式
					modeIv.setImageLevel(4);
					modeTv.setText(text_modes[2]);
					setMachineisOpen();
					UIHelper.ToastMessage(getApplicationContext(), "已进入睡眠模式");
					break;
				case Configuration.CMD_SET_TIME:
					// 定时完成
					setMachineisOpen();
					UIHelper.ToastMessage(getApplicationContext(), "定时成功");
					break;
				// Polled switch state: arg1 0 shows off with the timer label reset, 1 shows on;
				// neither case touches MACHINE_CONN_STATE.
				case Configuration.CMD_GET_MACHINE_SWITCH://机器开关状态
					switch (msg.arg1) {
					case 0:
						  timerTv.setText("定时");
						  timerFl.setSelected(false);
						  switchIv.setImageLevel(2);
						  switchTv.setText(text_switches[2]);
						
						break;
					case 1:
						timerFl.setSelected(false);
						switchIv.setImageLevel(1);
						switchTv.setText(text_switches[1]);
						break;

					default:
						break;
					}
					break;
				// Polled mode codes map differently from command codes: 1 is auto, 2 is sleep, 3
				// is manual speed (drawn at speed level 1 until a speed poll refines it).
				case Configuration.CMD_GET_MACHINE_MODE:
					switch (msg.arg1) {
					case 1:
						modeIv.setImageLevel(0);
						modeTv.setText(text_modes[0]);
						setMachineisOpen();
						break;
					case 2:
						modeIv.setImageLevel(4);
						modeTv.setText(text_modes[2]);
						setMachineisOpen();
						break;
					case 3:
						modeIv.setImageLevel(1);
						modeTv.setText(text_modes[1]);
						setMachineisOpen();
						break;

					default:
						break;
					}

					break;
				// arg1 is the remaining time in minutes, shown as-is; the poller only posts this
				// when the value is positive.
				case Configuration.CMD_GET_MACHINE_LAST_SET_TIME://获取设置剩余时间
					timerTv.setText(msg.arg1 + "分");
					
					setMachineisOpen();
					break;

				default:
					break;
				}
			}
        };
        }
        
        
        
        // A new Timer is built on each initData call; onDestroy cancels it, which ends the task.
        getMachineStateTimer=new Timer();
        getMachineStateTimerTask=new TimerTask() {
			
			@Override
			public void run() {
				// Read on every tick, so the task stays scheduled while paused and only skips its
				// work.
				if (getMachineState) {
					int[] state=null;
					int lost_message_num=0;
					// Four queries in a fixed order: switch, mode, remaining time, speed. Each
					// gets a fresh Message, so a reply posts only its own code.
					for(int g=0;g<4;g++){
						Message msg=new Message();
					 switch (g) {
					case 0:
						 state=SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_SWITCH);
						break;
					case 1:
						 state =SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_MODE);
						
						break;
					case 2:
						state=SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_LAST_SET_TIME);
						break;
					case 3:
						state=SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_SPEECH);
						break;

					default:
						break;
					}
					// lost_message_num counts unanswered queries within this tick only, so it
					// reaches 4 only when all four queries fail in the same round.
					if (state==null) {
						lost_message_num++;
						// 四项查询均无应答
						if (lost_message_num==4) {
							// MESSAGE_LOST_COUNT spans ticks and resets on any reply. Example:
							// three silent rounds at 2 s, 12 s and 22 s make it 1, 2, 3, and code
							// 0 is posted on the third.
							Configuration.MESSAGE_LOST_COUNT++;
							if (Configuration.MESSAGE_LOST_COUNT>=3) {
								msg.what = 0;
								Configuration.MESSAGE_LOST_COUNT=0;
								backHandler.sendMessage(msg);
							}
						}
					}else {
						Configuration.MESSAGE_LOST_COUNT=0;
						// state[0] is the reply code and state[1] its value. Codes other than the
						// four queries leave msg.what at 0.
						switch (state[0]) {
						case Configuration.CMD_GET_MACHINE_LAST_SET_TIME://设置剩余时间
								// A remaining time is forwarded only when it is positive; a reply
								// that sets no code posts nothing.
								if(state[1]>0){
									msg.what=Configuration.CMD_GET_MACHINE_LAST_SET_TIME;
								    msg.arg1=state[1];
								 }
							break;
						case Configuration.CMD_GET_MACHINE_SPEECH://风速
								msg.what=Configuration.CMD_GET_MACHINE_SPEECH;
								msg.arg1=state[1];
							break;
						case Configuration.CMD_GET_MACHINE_MODE://模式
							msg.what=Configuration.CMD_GET_MACHINE_MODE;
							msg.arg1=state[1];
						
							break;
						case Configuration.CMD_GET_MACHINE_SWITCH://机器开关状态
							msg.what=Configuration.CMD_GET_MACHINE_SWITCH;
							msg.arg1=state[1];
							
							break;
					    default:
						break;
					}
					// Java requires distinct case labels, so no command code the handler switches
					// on equals 0, and what == 0 can mean "nothing to post" here. This keeps the
					// offline code 0 from being sent by a reply.
					if (msg.what != 0)
						backHandler.sendMessage(msg);
					}
				}
				}else {
					return;
					
				}
			}
		};
	 // The first poll runs 2000 ms after start, then every 10000 ms. The task keeps being
	 // scheduled while paused; run() returns at once while getMachineState is false. onDestroy
	 // cancels the timer.
	 getMachineStateTimer.schedule(getMachineStateTimerTask, 2000, 10000);
        
        
     // 开关监听
     		switchFl.setOnClickListener(this);
     		// 模式监听
     		modeFl.setOnClickListener(this);
     		// 定时监听
     		timerFl.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
        // Tiles act only when the P2P link (CONN_STATE) and the machine (MACHINE_CONN_STATE) are
        // both up. A lock flag then blocks them with a hint to unlock from the menu.
        if (Configuration.CONN_STATE&&Configuration.MACHINE_CONN_STATE) {
    		if(Configuration.MACHINE_LOCKED){
    			UIHelper.ToastMessage(getApplicationContext(), "UI被锁定，请在菜单栏解锁");
    		}else {
    		switch (v.getId()) {
    		case R.id.layout_switch:
    			// 开关模块
    			clickSwitchBtn();
    			break;
    		case R.id.layout_mode:
    			// 模式模块
    			clickModeBtn();
    			break;
    		case R.id.layout_timer:
    			// 定时模块
    			clickTimerBtn();
    			break;
    		case R.id.main_page_menu_bar:
    			// 菜单模块
    			toggle();
    			break;
    		}
    		}
        }else {
        	UIHelper.ToastMessage(getApplicationContext(), "请检查网络是否正常或者机器已经通电");
		}
		
	}
	
	/**
	 * The popup and its option rows are built once, on first use, and reused afterwards;
	 * initPopwindowEvent wires their listeners only at that point.
	 */
	private void showPopupWindow(View parent) {
        if (popWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popwindow_toolbar, null);
            popWinLayout=(RelativeLayout) view.findViewById(R.id.popwindow_toolbars);
            if (setmodeauto==null) {
            	setmodeauto = (RelativeLayout) view.findViewById(R.id.set_mod_auto);
			}
            if (setmodesleep==null) {
            	setmodesleep = (RelativeLayout) view.findViewById(R.id.set_mod_sleep);
			}
            if (setspeech_1==null) {
            	setspeech_1 = (RelativeLayout) view.findViewById(R.id.set_mod_speech_1);
			}
            if (setspeech_2==null) {
            	setspeech_2 = (RelativeLayout) view.findViewById(R.id.set_mod_speech_2);
			}
            if (setspeech_3==null) {
            	setspeech_3 = (RelativeLayout) view.findViewById(R.id.set_mod_speech_3);
			}
            
            
    		// Width comes from the inflated root's layout params, so the popup matches the layout
    		// file's declared width.
    		popWindow = new PopupWindow(view,popWinLayout.getLayoutParams().width,45*3);
    		initPopwindowEvent();
        }
        // A background drawable is set together with focus and outside-touch, so that tapping
        // outside the popup dismisses it; the dismiss listener then clears the mode tile's
        // selection.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
    	Log.i("Screen", "===========================");
    	Log.i("Screen", "===========================");
    	popWindow.showAsDropDown(parent,17,60);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops the polling work and the network listener while hidden; onResume reverses both.
		getMachineState=false;
		if (mConnectivityReceiver != null) {
			mConnectivityReceiver.unbind(getApplicationContext());
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling the Timer ends the polling task for good, which the pause flag alone does
		// not.
		getMachineStateTimer.cancel();
		super.onDestroy();
	}
	
	
	@Override
	public void onResume() {
		getMachineState=true;
		// A fresh receiver is created and bound on every resume, paired with the unbind in
		// onPause.
		mConnectivityReceiver = new ConnectivityReceiver(getApplicationContext());
		mConnectivityReceiver
				.setOnNetworkChangeListener(new OnNetworkChangeListener() {

					@Override
					public void onNetworkChang() {
						// 网络改变，或链接，或断开
						if (Util.checkNetworkState(getApplication())) {
							
							// On a connected network, only state 1 triggers a reconnect. Example:
							// callbacks move the counter 1→2 (reconnect), 2→3, then 3→4→1 in one
							// call, so the fourth callback reconnects again.
							if (set_change_net_num==1) {
								// 获得ConnectivityManager对象
								ConnectivityManager connMgr = (ConnectivityManager) getApplication()
										.getSystemService(
												Context.CONNECTIVITY_SERVICE);
								// 获取活动网络连接信息
								NetworkInfo networkInfo = connMgr
										.getActiveNetworkInfo();

								// A reconnect runs only when the active network reports connected;
								// the counter still advances either way.
								if (networkInfo.isConnected()) {
									UIHelper.ToastMessage(getApplicationContext(), "网络变化");
									regetConnectIdandConnect();
									set_change_net_num=2;
								}
								
								set_change_net_num=2;
							}
							else if (set_change_net_num==2) {
								set_change_net_num=3;
							}else if (set_change_net_num==3) {
								set_change_net_num=4;
							}
							
							if (set_change_net_num==4) {
								set_change_net_num=1;
							}
						}
					}

				});

		mConnectivityReceiver.bind(getApplicationContext());
		super.onResume();
	}
	
	

	/**
	 * The dialog and its wheels are built on the first call and reused, so the wheels keep their
	 * last position between openings.
	 */
	private void showTimeDialog(View parent){
		if(timedialog==null){
		timedialog=new Dialog(ViewPagerMain.this,R.style.MyDialog);
		timedialog.setContentView(R.layout.time_layout);
		//设置dialog的位置
		Window window = timedialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.y = 100;
		window.setAttributes(lp);
		hours = (WheelView) timedialog.findViewById(R.id.hour);
		// Hour wheel offers 0 to 8; the value chosen is the wheel's item index.
		hours.setViewAdapter(new NumericWheelAdapter(this, 0, 8));

		mins = (WheelView) timedialog.findViewById(R.id.mins);
		mins.setViewAdapter(new NumericWheelAdapter(this, 0, 30,"%02d", 30));
		
		Button cancle_but=(Button) timedialog.findViewById(R.id.bath_cancelBt) ;
		cancle_but.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timedialog.dismiss();
				timerTv.setText("定时");
				timerFl.setSelected(false);
			}
		});
		
		
		Button ok_but=(Button) timedialog.findViewById(R.id.bath_okBt) ;
		ok_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("OnClick", "ok");
				int hour = hours.getCurrentItem();
				int min = mins.getCurrentItem();
				// The min index counts half-hours. Example: hour 2, min 1 shows "150分", sends byte
				// 5 (2*2+1) and toasts 2.5. Hour 2, min 0 shows "2时" and sends 4; hour 0, min 1
				// shows "30分" and sends 1; both zero shows the idle label and sends 0.
				String sTime = "";
				if (hour > 0) {
					if (min > 0) {
						sTime = hour*60 +min*30+"分";
					} else {
						sTime = hour +"时";
					}
					timerTv.setText(sTime);
				} else if (min > 0) {
					sTime = min*30 +"分";
					timerTv.setText(sTime);
				} else if (hour == 0 && min == 0) {
					sTime = "定时";
					timerTv.setText(sTime);
				}
				
				timedialog.dismiss();
				timerFl.setSelected(false);
				// 每档半小时
				SocketLanUtil.initMes_6(Configuration.CMD_SET_TIME, (byte)(hour*2+min));
				UIHelper.ToastMessage(getApplicationContext(), "设定时间："+(hour+min*0.5));
			}
		});
		}
		timedialog.show();
		
	}
	
    //开关按钮点击事件
	private void clickSwitchBtn() {
		// The label picks the action: the no-contact label only shows a hint, the off label sends
		// start, and anything else sends stop.
		if (switchTv.getText().equals(text_switches[0])) {
			UIHelper.ToastMessage(getApplicationContext(), "请检查网络是否正常或者机器已经通电");
		}else if (switchTv.getText().equals(text_switches[2])) {
			UIHelper.ToastMessage(getApplicationContext(), "开机");
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Up to five attempts, 2000 ms apart; the first non-null reply posts its code
					// to the handler and sets i to 5 to end the loop after the current sleep. If
					// all five fail nothing is posted, and the label stays as it was.
					for (int i = 0; i < 5; i++) {
						Message msg = new Message();
						int[] switch_state = SocketLanUtil
								.initMes_5(Configuration.CMD_START);
						if (switch_state != null) {
							msg.what = switch_state[0];
							backHandler.sendMessage(msg);
							i=5;
						}
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			}).start();
		}else {
			UIHelper.ToastMessage(getApplicationContext(), "关机");
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					for (int i = 0; i < 5; i++) {
						Message msg = new Message();
						int[] switch_state = SocketLanUtil
								.initMes_5(Configuration.CMD_CLOSE);
						if (switch_state != null) {
							msg.what = switch_state[0];
							backHandler.sendMessage(msg);
							i=5;
						}
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			}).start();
			
		}
		
	}

    //模式按钮点击事件
	private void clickModeBtn() {
		// The tile stays highlighted while the popup is open; the popup's dismiss listener clears
		// it.
		modeFl.setSelected(true);
		showPopupWindow(modeIv);
	}

    //定时按钮点击事件
	private void clickTimerBtn() {
		// Highlight is cleared by the dialog's OK or cancel handlers.
		timerFl.setSelected(true);
		showTimeDialog(timerFl);
	}
     
	/**
	 * Each option row starts a worker that sends its command up to five times, 1000 ms apart, and
	 * posts the first non-empty reply's code. The handler then updates the mode tile, so the
	 * display reflects the reply, not the tap.
	 */
	private void initPopwindowEvent() {

        popWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                modeFl.setSelected(false);

            }
        });
        // Returning false lets every touch reach the popup normally.
        popWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        if (setmodeauto!=null) {
			setmodeauto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for (int i = 0; i < 5; i++) {
								Message msg = new Message();
								int[] mode_set_state = SocketLanUtil
										.initMes_5(Configuration.CMD_MODE_AUTO);
								if (mode_set_state != null) {
									 if (mode_set_state.length>0) {
										 msg.what = mode_set_state[0];
											backHandler.sendMessage(msg);
											i=5;
										}
								}
								
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}
					}).start();
					
					popWindow.dismiss();
					UIHelper.ToastMessage(getApplicationContext(), "自动模式");
				}
			});
		}
        if (setmodesleep!=null) {
			setmodesleep.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for (int i = 0; i < 5; i++) {
								Message msg = new Message();
								int[] mode_set_state = SocketLanUtil
										.initMes_5(Configuration.CMD_MODE_SLEEP);
								if (mode_set_state != null) {
									if (mode_set_state.length>0) {
										msg.what = mode_set_state[0];
										backHandler.sendMessage(msg);
										i=5;
									}
								}
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

							}
						}
					}).start();
					UIHelper.ToastMessage(getApplicationContext(), "睡眠模式");
				}
			});
		}
        if (setspeech_1!=null) {
        	setspeech_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						for (int i = 0; i < 5; i++) {
							Message msg = new Message();
							int[] mode_set_state = SocketLanUtil
									.initMes_5(Configuration.CMD_SPEECH_1);
							if (mode_set_state != null) {
								if (mode_set_state.length>0) {
									msg.what = mode_set_state[0];
									backHandler.sendMessage(msg);
									i=5;
								}
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}).start();
				UIHelper.ToastMessage(getApplicationContext(), "1档");
			}
		});
		}
        if (setspeech_2!=null) {
        	setspeech_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						for (int i = 0; i < 5; i++) {
							Message msg = new Message();
							int[] mode_set_state = SocketLanUtil
									.initMes_5(Configuration.CMD_SPEECH_2);
							if (mode_set_state != null) {
								 if (mode_set_state.length>0) {
									msg.what = mode_set_state[0];
									backHandler.sendMessage(msg);
									i=5;
								}
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}).start();
				UIHelper.ToastMessage(getApplicationContext(), "2档");
			}
		});
		}
        if (setspeech_3!=null) {
        	setspeech_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						for (int i = 0; i < 5; i++) {
							Message msg = new Message();
							int[] mode_set_state = SocketLanUtil
									.initMes_5(Configuration.CMD_SPEECH_3);
							if (mode_set_state != null) {
								if (mode_set_state.length>0) {
									msg.what = mode_set_state[0];
									backHandler.sendMessage(msg);
									i=5;
								}
							}
							
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}
				}).start();
				UIHelper.ToastMessage(getApplicationContext(), "3档");
			}
		});
		}
        

    }

	/*-------------------------------------FragmentAdapter--------------------------------------*/
	public class ColorPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Page 0 is the room fragment and page 1 the outdoor fragment; both are also kept in the
		 * activity's fields for use in onKeyDown.
		 */
		private final int[] COLORS = new int[] { R.color.red,R.color.green};
		private ArrayList<Fragment> mFragments;

		public ColorPagerAdapter(FragmentManager fm) {
			super(fm);
			mFragments = new ArrayList<Fragment>();

			// Fragments are created when the adapter is built, so roomFragment and outDoorFragment
			// are set once onCreate has set the adapter.
			roomFragment = new RoomFragment(COLORS[0]);
			outDoorFragment=new OutDoorFragment(COLORS[1]);
			mFragments.add(roomFragment);
			mFragments.add(outDoorFragment);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Menu key toggles the side menu. Back must be pressed twice within 2000 ms to exit: a
        // press at t shows the hint, a second at t+1500 exits, one at t+2500 shows the hint again.
        if ( keyCode == KeyEvent.KEYCODE_MENU) {
            toggle();//实现左边栏的切换
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                UIHelper.ToastMessage(this, "再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
            	// Before exiting, the fragments are paused, all P2P links are dropped, the room
            	// refresh flag is cleared and the connection ID is freed, then the app and process
            	// are ended.
            	roomFragment.onPause();
            	outDoorFragment.onPause();
            	// 断开连接
				p2papi.P2PDisconnectAllModules();// 断开所有的连接
				RoomFragment.refreshState=false;
				p2papi.P2PFreeConnID(Configuration.P2P_CONNECT_ID);//释放ID
                HouseTaleApplication.getInstance().exit();
                System.exit(1);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

	/**
	 * 当前网络环境发生变化
	 * 
	 */
	public void regetConnectIdandConnect() {
		// Runs on its own thread because it loops until the link is back; CONN_STATE is cleared
		// first so onClick blocks tiles during the reconnect.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Configuration.CONN_STATE=false;
					while (!Configuration.CONN_STATE) {
				
						// Each pass resets the mode to -1, frees any held ID, takes a new one and
						// connects with the stored device ID and password. Only a result from 1 to
						// 3 counts as connected and ends the loop.
						Configuration.CONN_MODULE_MODE=-1;
							if(Configuration.P2P_CONNECT_ID>=0){
								SocketLanUtil.FreeConnID(Configuration.P2P_CONNECT_ID);
							}
						SocketLanUtil.GetConnID();
						if(Configuration.P2P_CONNECT_ID>=0){
							Configuration.CONN_MODULE_MODE=p2papi.P2PConnectModule((short) 0, Configuration.DEVICE_ID, Configuration.DEVICE_PASS, Configuration.P2P_CONNECT_ID);
							Log.d("Configuration.CONN_MODULE_MODE", Configuration.CONN_MODULE_MODE+"");
						}

						if (Configuration.CONN_MODULE_MODE >= 1
								&& Configuration.CONN_MODULE_MODE <= 3) {
							Configuration.CONN_STATE = true;
							Configuration.MACHINE_CONN_STATE = true;
						}
					}
				
			}
		}).start();

	}

    public void test(){
    	sharePreferenceUtil.setMid1("YOUR_DEVICE_ID");
    	Configuration.DEVICE_ID="YOUR_DEVICE_ID";
    }
    
    /**
     * Called for every mode, speed and timer reply, since any such answer means the machine is on
     * and reachable; it resets the loss counter so polling does not report it offline.
     */
    public void setMachineisOpen(){
    	switchIv.setImageLevel(1);
		switchTv.setText(text_switches[1]);
		Configuration.MESSAGE_LOST_COUNT=0;
		Configuration.MACHINE_CONN_STATE=true;
    }
	
}
