/*
 * Builds the side menu, which shows the user name and hours of filter left, polls the machine's
 * lock state over the LAN every five seconds, and wires menu rows to lock or unlock, web pages,
 * unbinding and logout. Worker threads and the timer reach the UI only through Handlers.
 * lockHandler turns reply codes 21, 22 and 23 into the lock label and the shared
 * Configuration.MACHINE_LOCKED flag, and the lock row reads that flag to pick which command to
 * send. onCreateView must run before onActivityCreated, because initView finds widgets through the
 * activity and reads preferences through the helper made there. GetParameterandfresh fetches the
 * remaining filter time when the menu opens and on each tap, and caches it in preferences.
 */
package com.belvibex.www.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvibex.www.R;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.SharePreferenceUtil;
import com.belvibex.www.common.UIHelper;
import com.belvibex.www.common.Util;
import com.belvibex.www.fragements.RoomFragment;
import com.belvibex.www.net.HttpClient;
import com.belvibex.www.socket.SocketLanUtil;
import com.magictek.p2papi;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MenuFragment extends Fragment {
	private RelativeLayout mobile_layout = null;
	private RelativeLayout msg_Layout = null;
	private RelativeLayout integral_layout = null;
	private RelativeLayout logout_layout = null;
	private RelativeLayout user_layout = null;
	private RelativeLayout remain_time_layout = null;
	private RelativeLayout free_machine_layout = null;
	private TextView tv_user_name = null;
	private TextView mobile_text = null;
	private TextView tv_remain_time = null;
	private ImageView mobileImageview = null;
	private SharePreferenceUtil sharePreferenceUtil = null;
	private Handler lockHandler = null;
	// 定时查询机器锁定状态的任务
	private TimerTask lockTimerTask = null;
	private Timer lockTimer = null;
	/**
	 * Gates the polling task: onPause sets it false and onResume sets it true, so the timer keeps
	 * firing but queries nothing while the fragment is paused.
	 */
	private Boolean lock_flag = true;

	@Override
	// 初始化Fragment
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created here so that initView, called later from onActivityCreated, can read the saved
		// user name and filter time.
		sharePreferenceUtil = new SharePreferenceUtil(getActivity());
		return inflater.inflate(R.layout.home_left, null);
	}

	@Override
	//初始化主要操作函数
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Created on the main thread, so messages from the timer and the lock threads update
		// mobile_text there. Code 21 is a poll reply with the lock state in arg1. Codes 22 and 23
		// are replies to the lock and unlock commands, and they also show a toast.
		lockHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 21:
					if (msg.arg1 == 1) {
						mobile_text.setText("已锁定");
						Configuration.MACHINE_LOCKED = true;
					} else if (msg.arg2 == 0) {
						mobile_text.setText("已解锁");
						Configuration.MACHINE_LOCKED = false;
					}
					break;
				case 22:
					mobile_text.setText("已锁定");
					Configuration.MACHINE_LOCKED = true;
					UIHelper.ToastMessage(getActivity(), "已锁定");
					break;
				case 23:
					mobile_text.setText("已解锁");
					Configuration.MACHINE_LOCKED = false;
					UIHelper.ToastMessage(getActivity(), "已解锁");
					break;
				default:
					break;
				}
			}
		};
		lockTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (lock_flag) {
					// Polls with command 21. The reply's first element becomes msg.what and the
					// second becomes the lock state. A message is sent only when the state differs
					// from the label. For example, reply {21, 1} while the label reads unlocked
					// updates it, and {21, 1} while it reads locked is dropped, so repeated polls
					// cause no redraw.
					int[] data = SocketLanUtil.initMes_5((byte) 21);
					if (data != null) {
						Message msg = new Message();
						msg.what = data[0];
						if (data.length == 2) {
							msg.arg1 = data[1];
							if (data[1] == 1
									&& mobile_text.getText().toString()
											.equals("已解锁")) {
								lockHandler.sendMessage(msg);
							} else if (data[1] == 0
									&& mobile_text.getText().toString()
											.equals("已锁定")) {
								lockHandler.sendMessage(msg);
							}
						}
					} 
				}
			}
		};
		lockTimer = new Timer();
		// 延时0.5秒执行任务,每隔5秒执行一次
		lockTimer.schedule(lockTimerTask, 500L, 5000L);

	}

	// 暂停活动
	public void onPause() {
		super.onPause();
		lock_flag = false;
	}

	// 恢复活动
	public void onResume() {
		super.onResume();
		lock_flag = true;
	}

	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the periodic task. Without this it would keep querying the machine
		// after the fragment is destroyed.
		if (lockTimer != null)
			lockTimer.cancel();
	}

	//初始化组件
	private void initView() {
		user_layout = (RelativeLayout) getActivity().findViewById(
				R.id.menu_user_layout);
		tv_user_name = (TextView) getActivity().findViewById(R.id.user_name);
		if (sharePreferenceUtil.getUser() != null)
			tv_user_name.setText(sharePreferenceUtil.getUser());
		// 用户名称
		user_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.ToastMessage(getActivity(), "用户");
			}
		});
		// 锁机
		mobile_layout = (RelativeLayout) getActivity().findViewById(
				R.id.mobile_layout);
		// 设置锁机按钮的点击事件
		mobile_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断机器是否已锁定
				if (Configuration.MACHINE_LOCKED) {
					UIHelper.ToastMessage(getActivity(), "解锁");
					// 设置机器解锁的线程处理事件
					new Thread(new Runnable() {
						public void run() {
							// Up to five attempts, one second apart. Setting i to 5 on the first
							// non-null reply ends the loop after that pass's sleep.
							for (int i = 0; i < 5; i++) {
								int data[] = SocketLanUtil.initMes_5((byte) 23);
								if (data != null) {
									Message msg = new Message();
									msg.what = data[0];
									lockHandler.sendMessage(msg);
									i = 5;
								}
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				} else {
					UIHelper.ToastMessage(getActivity(), "锁定");
					// 设置机器锁定的线程处理事件
					new Thread(new Runnable() {
						public void run() {
							// Same retry pattern as the unlock branch, using command 22.
							for (int i = 0; i < 5; i++) {
								int data[] = SocketLanUtil.initMes_5((byte) 22);
								if (data != null) {
									Message msg = new Message();
									msg.what = data[0];
									lockHandler.sendMessage(msg);
									i = 5;
								}
								try {
									Thread.sleep(1000L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
		});
		mobileImageview = (ImageView) getActivity().findViewById(
				R.id.mobileImageview);
		mobile_text = (TextView) getActivity().findViewById(R.id.mobile_text);
		// 官网打开事件处理
		msg_Layout = (RelativeLayout) getActivity().findViewById(
				R.id.msg_layout);
		msg_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 跳转页面，打开官网
				UIHelper.ToastMessage(getActivity(), "官网");
				Util.goToWebView(getActivity(), "http://www.airfilter.example/list.php?lmid=7");
			}
		});
		//售后客服点击处理事件
		integral_layout = (RelativeLayout) getActivity().findViewById(
				R.id.integral_layout);
		integral_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.ToastMessage(getActivity(), "客服电话: 400-000-0000 ");
				Util.goToWebView(getActivity(), "http://www.airfilter.example/list.php?lmid=2");
			}
		});
		//剩余时间点击事件处理
		remain_time_layout = (RelativeLayout) getActivity().findViewById(
				R.id.remain_time_layout);
		remain_time_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.ToastMessage(getActivity(), "时间更新中");
				// Each tap starts its own fetch task, and the label updates when that task
				// finishes.
				new GetParameterandfresh().execute(new Object());
			}
		});
		tv_remain_time = (TextView) getActivity().findViewById(
				R.id.tv_remain_time);
		//获取剩余的滤网时间
		String remain_time = sharePreferenceUtil.getLeftTime();
		// Shows the cached hours at once. The fetch started at the end of initView replaces them
		// when the machine answers.
		if (remain_time != null) {
			tv_remain_time.setText("滤网剩余" + remain_time + "小时");
		}
		//空气净化器解绑点击事件处理
		free_machine_layout = (RelativeLayout) getActivity().findViewById(
				R.id.free_machine_layout);
		free_machine_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//获取本地的绑定的机器ID
				String machine = sharePreferenceUtil.getMid1();
				// With a bound machine ID, the unbind request goes to the server only when the
				// network check passes. With none, the P2P connection is dropped, the connection
				// flags are cleared, and the intro screen replaces this activity.
				if (machine != null) {
					UIHelper.ToastMessage(getActivity(), "空气净化器解除当前绑定");
					if (Util.checkNetworkState(getActivity())) {
						// 有网络的时候
						freeMachine(machine);
					}
				} else {
					UIHelper.ToastMessage(getActivity(), "当前净化器为空");
					// 释放正在使用的Connect
					p2papi.P2PFreeConnID(Configuration.P2P_CONNECT_ID);
					//断开所有P2P连接
					p2papi.P2PDisconnectAllModules();
					RoomFragment.refreshState = false;
					Configuration.CONN_STATE = false;
					// 当前没有绑定机器
					Intent intent = new Intent(getActivity(), IntroStart.class);
					startActivity(intent);
					getActivity().finish();
				}
			}
		});
		logout_layout = (RelativeLayout) getActivity().findViewById(
				R.id.menu_logout_layout);
		//退出点击事件处理
		logout_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UIHelper.ToastMessage(getActivity(), "退出");
				// 释放正在使用的Connect
				p2papi.P2PFreeConnID(Configuration.P2P_CONNECT_ID);
				//断开所有P2P连接
				p2papi.P2PDisconnectAllModules();
				RoomFragment.refreshState = false;
				getActivity().finish();
			}
		});
		// Runs after all widgets are found, because onPostExecute writes to tv_remain_time.
		new GetParameterandfresh().execute(new Object());
	}

	//解绑空气净化器
	private void freeMachine(String machine) {
		// Runs on the main thread and maps the worker's result code. Code 1 clears the stored
		// machine ID, frees the P2P connection, resets the connection flags and opens the intro
		// screen. Negative and other codes only show a toast.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					//机器与用户解绑成功
					sharePreferenceUtil.setMid1(null);
					//释放正在使用的Connect
					p2papi.P2PFreeConnID(Configuration.P2P_CONNECT_ID);
					RoomFragment.refreshState = false;
					Configuration.CONN_STATE = false;
					Intent intent = new Intent(getActivity(),
							IntroStart.class);
					startActivity(intent);

				} else if (msg.what == -1) {
					UIHelper.ToastMessage(getActivity(), "解除机器绑定失败,请稍候重试");
				} else if (msg.what == -2) {
					UIHelper.ToastMessage(getActivity(), "解除机器ID为空，请重新登录");
				} else if (msg.what == -3) {
					UIHelper.ToastMessage(getActivity(), "用户ID为空，请重新登录");
				} else if (msg.what == -4) {
					UIHelper.ToastMessage(getActivity(), "用户不存在，请重新登录");
				} else if (msg.what == -5) {
					UIHelper.ToastMessage(getActivity(), "机器ID不存在，重新登录");
				} else {
					UIHelper.ToastMessage(getActivity(), "解除机器绑定失败，请重新登录");
				}
			}
		};
		new Thread() {
			public void run() {
				HttpClient httpClient = new HttpClient();
				// msg.what stays 0 if the request or the JSON parsing throws, and the handler then
				// reports it with the generic failure toast.
				Message msg = new Message();
				//键值对的POST操作
				Map<String, String> parameter = new HashMap<String, String>();
				parameter.put("userId", sharePreferenceUtil.getUserId());
				parameter.put("machineNo", sharePreferenceUtil.getMid1());
				try {
					//客户端POST网络请求
					httpClient
							.post(Configuration.SERVER_URL + "//AirFilter/service/machineunbind.do",
									parameter);
					JSONObject jsonObject = httpClient.getRes().getJSONBody();
					// Status strings map to codes: success gives 1, fail -1, noisnull -2,
					// useridisnull -3, usernotexist -4, machinenotexist -5, and anything else
					// -100.
					if (jsonObject.getString("status").equals("fail")) {
						msg.what = -1;
					} else if (jsonObject.getString("status").equals("success")) {
						//置空ID号
						Configuration.DEVICE_ID = null;
						//设置第一台机器的ID号为空
						sharePreferenceUtil.setMid1(null);
						msg.what = 1;
					} else if (jsonObject.getString("status").equals("noisnull")) {
						msg.what = -2;
					} else if (jsonObject.getString("status").equals(
							"useridisnull")) {
						msg.what = -3;
					} else if (jsonObject.getString("status").equals(
							"usernotexist")) {
						msg.what = -4;
					} else if (jsonObject.getString("status").equals(
							"machinenotexist")) {
						msg.what = -5;
					} else {
						msg.what = -100;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Queries the machine for remaining filter hours on a background thread and applies the result
	 * to the label and preferences on the main thread.
	 */
	class GetParameterandfresh extends
			AsyncTask<Object, Object, int[]> {
		@Override
		protected int[] doInBackground(Object... params) {
			int[] data = null;
			// Retries every two seconds while no reply arrives. When i reaches 6, data is replaced
			// with {0, 0} whatever that attempt returned, which ends the loop after at most seven
			// attempts, about 14 seconds.
			for (int i = 0; data == null; i++) {
				data = SocketLanUtil.initMes_5(Configuration.CMD_GET_LAST_TIME);
				// 挂起两秒
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (i > 5) {
					data = new int[2];
				}
			}
			return data;
		}

		@Override
		protected void onPostExecute(int[] data) {
			// Only a reply whose first element echoes the command updates the label and
			// preferences, so the zero array from the give-up path changes nothing unless the
			// command code is 0.
			if (data[0] == Configuration.CMD_GET_LAST_TIME) {
				sharePreferenceUtil.SetLeftTime(data[1]
						+ "");
				tv_remain_time.setText("滤网剩余" + data[1]
						+ "小时");
				// The task can finish after the fragment is detached, and isAdded keeps the toast
				// from running then.
				if (isAdded())
					UIHelper.ToastMessage(getActivity(), "获得机器剩余时间成功");
			}
		}
	}
};
