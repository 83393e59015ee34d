/*
 * Keeps a classic Bluetooth RFCOMM link to one target device and exchanges command/reply messages
 * with it. init registers a discovery receiver and turns the adapter on. scanDevice then either
 * connects straight to a saved MAC address or starts discovery, and the receiver connects when a
 * found device's name contains the target name. ClientThread opens the socket, starts ReadThread
 * and sends a mode command. sendMessageHandlerBytes writes a command and polls for up to 3 s while
 * ReadThread joins incoming chunks into a reply ending in 0xAA; the two threads share the reply
 * buffers and the isReadSocketOver flag. Status text and codes pass through LinkDetectedHandler,
 * and destroy tears everything down.
 */
package com.fenrovex.carlease.util.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UtilOther;
import com.fenrovex.carlease.util.car.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BluetoothUtil {
	
	private static final String LOGTAG = BluetoothUtil.class.getSimpleName();
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord when ClientThread opens the socket.
	 */
	public static final UUID SIMPLE_BT_APP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Activity selfActivity;
	private String blueToothName;//蓝牙设备名称
	private String blueToothAddress;//蓝牙mac地址
	private BluetoothAdapter mBluetoothAdapter;//蓝牙适配器
	private BluetoothSocket socket;//连接蓝牙socket
	private ClientThread mClientThread;//连接线程
	private ReadThread mReadThread;//读取线程
	private BluetoothDevice device;//蓝牙设备
	public TextView testTextView;
	/**
	 * Set to true by ClientThread only when the mode command's reply, trimmed and upper-cased,
	 * reads "SET OK".
	 */
	public boolean isSuccess = false;
	
	private Handler sendConnectHandler = new Handler();
	private int sendConnectOutTime = 3000;
	/**
	 * Volatile because sendConnectRunnable and closeClient write it on other threads while
	 * scanDevice's worker thread spins reading it.
	 */
	private volatile boolean isConnectOutTime = false;
	
	
	public BluetoothUtil(Activity selfActivity,String blueToothName,String blueToothAddress) {
		// The target name is rebuilt from BaseService.terminal and stored in the shared
		// BaseService.bluetoothName; the blueToothName argument is not used.
		BaseService.bluetoothName = UtilOther.getBluetoothName(BaseService.terminal);
		this.selfActivity = selfActivity;
		this.blueToothName = BaseService.bluetoothName;
		this.blueToothAddress = blueToothAddress;
	}
	
	private OnOverListener<Integer> bluetoothConnectSuccess;
	
	/**
	 * 接收信息后返回值
	 * @param bluetoothConnectSuccess
	 */
	public void setBluetoothConnectSuccess(OnOverListener<Integer> bluetoothConnectSuccess){
		this.bluetoothConnectSuccess = bluetoothConnectSuccess;
	}
	
	public void init() {
		try {
			showText("start init", 99);
			// getDefaultAdapter returns null on hardware without Bluetooth; the receiver is still
			// registered, but no connection is attempted.
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			//监听蓝牙广播，找到蓝牙触发
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND );
	        selfActivity.registerReceiver(mReceiver, filter);
			//开启蓝牙连接
			if (mBluetoothAdapter != null) {
				startBluetooth();
			}
		} catch (Exception e) {
			showText("bluetooth connect error", 3);
		}
	}
	
	public void startBluetooth() {
		try {
			if (mBluetoothAdapter == null) {
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			if (!mBluetoothAdapter.isEnabled()) {
				// enable() returns before the adapter is actually on, which is why scanDevice
				// waits on isEnabled in a background thread.
				mBluetoothAdapter.enable();
				showText("蓝牙打开", 99);
			}
			scanDevice();
		} catch (Exception e) {
			Log.e(LOGTAG, "扫描连接蓝牙异常："+e.toString());
			showText("bluetooth connect error", 3);
		}
	}
	
	private void scanDevice() {
		
		isConnectOutTime = false;
		// After 30000 ms sendConnectRunnable sets isConnectOutTime, so the wait for the adapter
		// ends even if Bluetooth never turns on.
		sendConnectHandler.postDelayed(sendConnectRunnable, 30000);
		
		//在后台线程等待，主线程不被阻塞，超时任务才能执行
		new Thread() {
			@Override
			public void run() {
				// The empty loop spins until the adapter reports enabled or the timeout flag is
				// set; after a timeout it still goes on to connect or discover.
				try {
					//设备准备连接一直判断是否蓝牙已经打开
					while(!mBluetoothAdapter.isEnabled()&&!isConnectOutTime);
					//保存过mac直接连接
					if(!StringToolkit.isEmpty(blueToothAddress)){
						device = mBluetoothAdapter.getRemoteDevice(blueToothAddress);
						//连接
						showText("开始连接"+blueToothAddress, 99);
				    	mClientThread = new ClientThread();
				    	mClientThread.start();
					}else{
						//扫描蓝牙
						mBluetoothAdapter.startDiscovery();
						showText("开始扫描", 99);
				        
					}
				} catch (Exception e) {
					Log.e(LOGTAG, "扫描连接蓝牙异常："+e.toString());
					showText("bluetooth connect error", 3);
				}
			}
		}.start();
	}
	
	private void reConnect(){
		startBluetooth();
	}
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	try {
				String action = intent.getAction();
				// 当found设备的时候
				if(BluetoothDevice.ACTION_FOUND.equals(action)) {
				    BluetoothDevice findDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				    String findBluetoothName = findDevice.getName().trim();
				    showText("找到" + findBluetoothName + "_" + blueToothName, 99);
				    // Substring match: a target name "ABC" matches a found name "ABC-01". A device
				    // with no name throws inside trim and is dropped by the catch below.
				    if (findBluetoothName.indexOf(blueToothName) >= 0) {
				    	// Discovery is cancelled before connecting, and the found address is kept
				    	// so getBlueToothAddress can return it later.
				    	mBluetoothAdapter.cancelDiscovery();//停止搜索
				    	blueToothAddress = findDevice.getAddress();
					device = findDevice;
					showText("开始连接" + device.getName(), 99);
					mClientThread = new ClientThread();
					mClientThread.start();
				    }
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					selfActivity.setProgressBarIndeterminateVisibility(false);
				}
			} catch (Exception e) {
				Log.e(LOGTAG, "扫描连接蓝牙设备异常："+e.toString());
			}
        }
    };
    
    /**
     * 读取蓝牙数据时最大值
     */
    private int readSocketMaxSize = 0;
    /**
     * 读取的蓝牙数据集合
     */
    private List<byte[]> readSocketListData = Collections.synchronizedList(new ArrayList<byte[]>());
    /**
     * 读取蓝牙数据时，返回的值
     */
    private byte[] readSocketData;
    /**
     * Written by ReadThread when a reply ends with 0xAA, and polled by the thread that sent the
     * command, so it must be volatile.
     */
    private volatile boolean isReadSocketOver = false;
	
	public byte[] sendMessageHandlerStr(String value, OnOverListener<byte[]> callback) {
		// getBytes uses the platform default charset. The callback runs synchronously on the
		// calling thread, after the wait, and may receive null.
		byte[] result = sendMessageHandlerBytes(value.getBytes());
		if (callback != null) {
			callback.onOver(result);
		}
		return result;
	}

	public byte[] sendMessageHandlerBytes(byte[] value) {
		byte[] bs = null;
		// Sending needs a connected socket and an enabled adapter; otherwise status code 2 is
		// reported and the whole scan and connect sequence restarts.
		if (null != socket && socket.isConnected() && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			try {
				OutputStream os = socket.getOutputStream();
				os.write(value);
				os.flush();
				Log.e(LOGTAG, "发送字节:" + Utils.bytesToHexStr(value));
				
				//读取返回值
				readSocketMaxSize = 0;
				if(readSocketListData == null){
					readSocketListData = new ArrayList<byte[]>();
				}else{
					readSocketListData.clear();
				}
				readSocketData = null;
				isReadSocketOver = false;
				
				//等待蓝牙数据返回
				int maxOutTime = 3000;
				int curTime = 0;
				int sleepTime = 100;
				while (curTime < maxOutTime && !isReadSocketOver) {
					try {
						Thread.sleep(sleepTime);
						curTime += sleepTime;
						Log.e(LOGTAG, "等待命令执行：" + curTime);
					} catch (InterruptedException e1) {
						Log.e(LOGTAG, "等待命令执行异常："+e1.toString());
						break;
					}
				}
				if (!isReadSocketOver) {
					Log.e(LOGTAG, "socket 超时");
				} else {
					Log.e(LOGTAG, "Bluetooth send cmd success");
				}
				return readSocketData;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(LOGTAG, "发送字节异常:"+e.toString());
			}
		} else {
			showText("重新连接蓝牙", 2);
			Toast.makeText(selfActivity, "蓝牙重新连接中", Toast.LENGTH_SHORT).show();
			reConnect();
		}
		// Null when the link is down or the write threw.
		return bs;
	}
	
    private class ReadThread extends Thread {  
        
        @Override 
        public void run() {  
            // Each read returns at most 2048 bytes. A reply may arrive over several reads, so
            // chunks are collected until one ends with 0xAA.
            byte[] buffer = new byte[2048];  
            int iBytes = 0;  
            InputStream is = null;  
            try {
            	is = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(LOGTAG, "ReadThread"+e.toString());
			}
            while (socket.isConnected()) {  
                try {   
                	// read blocks until data arrives. Closing the socket, as closeClient does,
                	// makes it throw IOException, which ends this loop.
                	iBytes = is.read(buffer); 
                	if(iBytes > 0){
                		readSocketMaxSize += iBytes;
                		byte[] data = new byte[iBytes];
                		if (data.length > 0) {  
                			// The new array is added before it is filled, which works because this
                			// same thread fills it before any assembly reads it.
                			readSocketListData.add(data);
                            String sHex = "";  
                            for (int i1 = 0; i1 < data.length; i1++) {  
					
				                data[i1] = buffer[i1];
				                // Masking with 0xFF gives an unsigned value. For example, byte
				                // 0x0A becomes "a", is padded to "0a" and logged as "0x0a ".
				                String tmp = Integer.toHexString(data[i1] & 0xFF);
				                if (tmp.length() == 1) {
				                    tmp = "0" + tmp;
				                }
				                sHex = sHex + "0x" + tmp + " ";
                            }
                            String lastByte = Integer.toHexString(data[data.length - 1] & 0xFF);
                            Log.e(LOGTAG, "lastByte:" + lastByte);
                            //读取
                            Log.e(LOGTAG, "read Bluetooth:"+sHex);
                    		// A reply is complete only when the last byte of a chunk is 0xAA; a
                    		// 0xAA in the middle of a chunk does not end it.
                    		if (lastByte.equals("aa")) {
                    			//读取完成，放入相应的变量中
                    			readSocketData = new byte[readSocketMaxSize];
                    			int p = 0;
                    			sHex = "";
                    			for(int g=0;g<readSocketListData.size();g++){
                    				for(int h=0;h<readSocketListData.get(g).length;h++){
                    					readSocketData[p++] = readSocketListData.get(g)[h];
                    					String tmp = Integer.toHexString(readSocketListData.get(g)[h] & 0xFF);
                    	                if (tmp.length() == 1) {
                    	                    tmp = "0" + tmp;
                    	                }
                    	                sHex = sHex + "0x" + tmp + " ";
                    				}
                    			}
                    			Log.e(LOGTAG, "read Bluetooth Success"+readSocketData.length);//读蓝牙成功
                    			Log.e(LOGTAG, "read reData:"+sHex);//读蓝牙成功
                    			readSocketMaxSize = 0;
                            	readSocketListData.clear();					
                            	// Setting this last, after readSocketData is complete, lets the
                            	// waiting sender return the finished array.
                            	isReadSocketOver = true;
                    		}
                		}
                	}
                } catch (IOException e) {
                	readSocketMaxSize = 0;
                	readSocketListData.clear();
                	Log.e(LOGTAG, "ReadThread IO error:"+e.toString());
                	try {
						is.close();
					} catch (IOException e1) {
						Log.e(LOGTAG, "ReadThread error by fee InputStream:"+e1.toString());
					}
                	break;
				} catch (Exception e) {
					Log.e(LOGTAG, "ReadThread error:"+e.toString());
	            }  
            }  
        }  
    }  
	
	private class ClientThread extends Thread {  
		@Override 
        public void run() {  
	        // Without a device from getRemoteDevice or discovery, the thread ends without
	        // reporting anything.
	        if (null != device) {
		        try {   
		        	//创建一个Socket连接：只需要服务器在注册时的UUID号
		        	socket = device.createRfcommSocketToServiceRecord(SIMPLE_BT_APP_UUID);   
	                //连接
		        	showText("请稍候，正在连接服务器: " + blueToothName, 99);
	                // connect blocks this thread. Reaching the next line reports status code 0 to
	                // the listener.
	                socket.connect();  
	                showText("已经连接上服务端！可以发送信息" + blueToothAddress, 0); 
	                //启动接受数据
					mReadThread = new ReadThread();
					mReadThread.start();
					// Runs on this thread, so ClientThread blocks for up to 3 s waiting for the
					// reply.
					sendMessageHandlerStr("CMT BT DTU MODE", new OnOverListener<byte[]>() {
						@Override
						public void onOver(byte[]... result) {
							if (result != null && result.length > 0
									&& result[0] != null && result[0].length > 0) {
								byte[] bt = result[0];
								//去掉结尾的0xAA
								String v = new String(bt, 0, bt.length - 1);
								if(v.trim().toUpperCase().equals("SET OK")){
									isSuccess = true;
								}
								Log.e(LOGTAG,"接收返回值：" + v);
								Log.e(LOGTAG,"是否就绪：" + isSuccess);
							}

						}
					});
	            } catch (IOException e) {  
	            	Log.e(LOGTAG, "连接蓝牙IO异常："+e.toString());
	            	try {
	            		if (socket != null) socket.close();
	            	} catch (IOException e1) {
	            	}
	            	// IO failures close the socket and report code 1, as do other exceptions.
	            	showText("连接蓝牙IO异常", 1); 
	            } catch (Exception e) {  
	            	Log.e(LOGTAG, "连接蓝牙异常："+e.toString());
	            	showText("连接蓝牙异常", 1); 
	            }
	        }
        }
    }  
	
	/**
	 * 关闭读取客户端
	 */
	private void closeClient() {
		// Runs on its own thread, so destroy carries on without waiting for the threads or the
		// socket to close.
		new Thread() {
			@Override
			public void run() {
				try {
					if (mClientThread != null) {
						// interrupt does not unblock a socket read; ReadThread actually stops when
						// socket.close below makes its read throw.
						mClientThread.interrupt();
						mClientThread = null;
					}
				} catch (Exception ee) {
				}

				try {
					if (mReadThread != null) {
						mReadThread.interrupt();
						mReadThread = null;
					}
				} catch (Exception ee) {
				}

				try {
					if (sendConnectHandler != null) {
						sendConnectHandler.removeCallbacks(sendConnectRunnable);
						sendConnectHandler = null;
					}
					//超时任务已移除，由这里结束等待蓝牙打开
					isConnectOutTime = true;
				} catch (Exception e) {
				}

				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e) {
				}
			}
		}.start();
	}
	
	/**
	 * Stops threads, discovery and the adapter itself. It swallows all errors, including
	 * unregistering a receiver that is not registered.
	 */
	public void destroy() {
		try {
			closeClient();
		} catch (Exception e) {
		}
		try {
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.cancelDiscovery();
				mBluetoothAdapter.disable();
			}
		} catch (Exception e) {
		}
		try {
			selfActivity.unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
    }
	
	/**
	 * Code 99 only shows text; every other code is also passed to the bluetoothConnectSuccess
	 * listener.
	 */
	private void showText(String message, int what) {
		Message msg = new Message();  
	    msg.obj = message;  
	    msg.what = what;  
	    LinkDetectedHandler.sendMessage(msg);
	}
	
	// 用于接收线程  
    private Handler LinkDetectedHandler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {
        	String showMess = (String) msg.obj;
        	if(!StringToolkit.isEmpty(showMess)){
        		Log.e(LOGTAG, showMess);  
        		if(testTextView != null){
                	// Text is appended with no separator, so successive messages run together in
                	// testTextView.
                	testTextView.setText(testTextView.getText()+showMess);
                }
        	}
            // 99 只用于显示文字，不回调连接状态
            if(msg.what != 99 && bluetoothConnectSuccess != null){
            	bluetoothConnectSuccess.onOver(msg.what);
            }
        }             
    };
    
    private Runnable sendConnectRunnable = new Runnable() {  
        @Override  
        public void run() {  
            try {	
            	// Only sets the flag. Nothing is cancelled, and any connection in progress
            	// continues.
            	isConnectOutTime = true;
            	Log.e(LOGTAG, "runnable success:");
            }catch(Exception e){
            	isConnectOutTime = true;
            	Log.e(LOGTAG, "runnable error:"+e.toString());
            }
        }  
    };  	

	public String getBlueToothAddress() {
		return blueToothAddress;
	}

	/**
	 * Setting an address before init makes scanDevice connect to it directly and skip discovery.
	 */
	public void setBlueToothAddress(String blueToothAddress) {
		this.blueToothAddress = blueToothAddress;
	}
	
}
