package com.fenrovex.carlease.util.bluetooth4;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovex.carlease.service.BaseService;
import com.fenrovex.carlease.util.OnOverListener;
import com.fenrovex.carlease.util.StringToolkit;
import com.fenrovex.carlease.util.UtilOther;
import com.fenrovex.carlease.util.car.Utils;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Bluetooth LE link to the car's terminal. The car is found by an LE scan (by its known address,
 * else by its name "HR:" + terminal) and reached over GATT through the terminal's serial service:
 * one characteristic that takes the frames written and notifies the replies. Connection results
 * go to the listener on the main thread: 0 connected, 1 error, 2 reconnecting, 3 init error.
 */
public class Bluetooth4Util {

	private static final String LOGTAG = Bluetooth4Util.class.getSimpleName();
	public static final UUID SERIAL_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID SERIAL_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Request code of the "turn Bluetooth on" prompt; CarOperateActivity.onActivityResult handles it. */
	public static final int REQUEST_ENABLE_BLUETOOTH = 101;
	private static final long SCAN_PERIOD = 10000;
	private static final int REPLY_TIME_OUT = 3000;
	private static final int REPLY_WAIT_STEP = 100;

	private Activity selfActivity;
	private String blueToothName;//蓝牙设备名称
	private String blueToothAddress;//蓝牙mac地址
	private BluetoothAdapter mBluetoothAdapter;
	private volatile BluetoothGatt mBluetoothGatt;
	private volatile BluetoothGattCharacteristic mCharacteristic;
	private volatile boolean isConnected = false;
	private volatile boolean mScanning = false;
	private volatile boolean destroyed = false;
	public TextView testTextView;
	/** True when the scan looks for the car's known address rather than its name. */
	public boolean isFast = false;
	private OnOverListener<Integer> bluetoothConnectSuccess;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	// Reply frame collected from the notifications; sendMessageHandlerBytes waits on replyLock.
	private final Object replyLock = new Object();
	private final ByteArrayOutputStream replyBuffer = new ByteArrayOutputStream();
	private byte[] replyData;

	public Bluetooth4Util(Activity selfActivity, String blueToothName, String blueToothAddress) {
		this.selfActivity = selfActivity;
		this.blueToothName = StringToolkit.isEmpty(blueToothName) ? UtilOther.getBluetoothName(BaseService.terminal) : blueToothName;
		this.blueToothAddress = blueToothAddress;
	}

	public void setBluetoothConnectSuccess(OnOverListener<Integer> bluetoothConnectSuccess) {
		this.bluetoothConnectSuccess = bluetoothConnectSuccess;
	}

	/**
	 * @return true when Bluetooth is on. When it is off the user is asked to turn it on (request
	 * code 101) and false is returned.
	 */
	public boolean init() {
		try {
			showText("start init", 99);
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				showText("bluetooth init error", 3);
				return false;
			}
			if (!mBluetoothAdapter.isEnabled()) {
				selfActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
				return false;
			}
			return true;
		} catch (Exception e) {
			Log.e(LOGTAG, "初始化蓝牙异常：" + e.toString());
			showText("bluetooth init error", 3);
			return false;
		}
	}

	/**
	 * Starts (true) or stops (false) the scan for the car. A found car is connected over GATT; a
	 * scan that finds nothing within SCAN_PERIOD reports 1.
	 */
	public void scanLeDevice(boolean enable) {
		try {
			if (mBluetoothAdapter == null)
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!enable) {
				stopScan();
				return;
			}
			if (mScanning)
				return;
			closeGatt();
			isFast = !StringToolkit.isEmpty(blueToothAddress);
			BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
			if (scanner == null) {
				showText("bluetooth scan error", 1);
				return;
			}
			mScanning = true;
			mHandler.postDelayed(scanTimeOutRunnable, SCAN_PERIOD);
			showText("开始扫描" + (isFast ? blueToothAddress : blueToothName), 99);
			scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mScanCallback);
		} catch (Exception e) {
			Log.e(LOGTAG, "扫描蓝牙异常：" + e.toString());
			mScanning = false;
			mHandler.removeCallbacks(scanTimeOutRunnable);
			showText("bluetooth scan error", 1);
		}
	}

	private void stopScan() {
		mHandler.removeCallbacks(scanTimeOutRunnable);
		if (!mScanning)
			return;
		mScanning = false;
		BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
		if (scanner != null)
			scanner.stopScan(mScanCallback);
	}

	private Runnable scanTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScanning) {
				stopScan();
				showText("未找到车辆蓝牙", 1);
			}
		}
	};

	private final ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();
			String name = device.getName();
			if (name == null && result.getScanRecord() != null)
				name = result.getScanRecord().getDeviceName();
			boolean found = isFast ? device.getAddress().equalsIgnoreCase(blueToothAddress)
					: name != null && name.trim().equals(blueToothName);
			if (mScanning && found) {
				stopScan();
				blueToothAddress = device.getAddress();
				showText("开始连接" + blueToothAddress, 99);
				mBluetoothGatt = device.connectGatt(selfActivity, false, mGattCallback);
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			stopScan();
			showText("bluetooth scan failed " + errorCode, 1);
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (destroyed) {
				gatt.close();
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				mBluetoothGatt = gatt;
				showText("已连接，查找服务", 99);
				if (!gatt.discoverServices())
					fail(gatt, "查找服务失败");
			} else if (gatt == mBluetoothGatt) {
				// A failed attempt is an error; a dropped link is found again by the next send.
				if (isConnected) {
					isConnected = false;
					showText("蓝牙连接断开", 99);
				} else
					fail(gatt, "连接蓝牙失败");
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			BluetoothGattService service = gatt.getService(SERIAL_SERVICE_UUID);
			BluetoothGattCharacteristic ch = service == null ? null : service.getCharacteristic(SERIAL_CHARACTERISTIC_UUID);
			if (status != BluetoothGatt.GATT_SUCCESS || ch == null || !gatt.setCharacteristicNotification(ch, true)) {
				fail(gatt, "未找到车辆串口服务");
				return;
			}
			mCharacteristic = ch;
			BluetoothGattDescriptor descriptor = ch.getDescriptor(CLIENT_CONFIG_UUID);
			if (descriptor != null) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				if (gatt.writeDescriptor(descriptor))
					return;// onDescriptorWrite reports the connection
			}
			connected();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (CLIENT_CONFIG_UUID.equals(descriptor.getUuid()))
				connected();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			onReply(characteristic.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			onReply(value);
		}
	};

	private void connected() {
		isConnected = true;
		showText("已经连接上车辆，可以发送信息" + blueToothAddress, 0);
	}

	private void fail(BluetoothGatt gatt, String message) {
		isConnected = false;
		if (gatt == mBluetoothGatt) {
			mBluetoothGatt = null;
			mCharacteristic = null;
		}
		try {
			gatt.close();
		} catch (Exception e) {
		}
		showText(message, 1);
	}

	// Notifications may carry a reply in pieces; it is complete when it ends with 0xaa.
	private void onReply(byte[] value) {
		if (value == null)
			return;
		synchronized (replyLock) {
			replyBuffer.write(value, 0, value.length);
			byte[] all = replyBuffer.toByteArray();
			if (all.length > 1 && all[all.length - 1] == (byte) 0xaa) {
				replyData = all;
				replyBuffer.reset();
				replyLock.notifyAll();
			}
		}
	}

	/**
	 * Writes a frame and waits up to REPLY_TIME_OUT for the reply frame.
	 * @return the reply, or null on time-out or when not connected (then a reconnect starts, code 2)
	 */
	public byte[] sendMessageHandlerBytes(byte[] value) {
		BluetoothGatt gatt = mBluetoothGatt;
		BluetoothGattCharacteristic ch = mCharacteristic;
		if (!isConnected || gatt == null || ch == null || mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			showText("重新连接蓝牙", 2);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (destroyed)
						return;
					Toast.makeText(selfActivity, "蓝牙重新连接中", Toast.LENGTH_SHORT).show();
					scanLeDevice(true);
				}
			});
			return null;
		}
		try {
			synchronized (replyLock) {
				replyBuffer.reset();
				replyData = null;
			}
			ch.setValue(value);
			ch.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			if (!gatt.writeCharacteristic(ch)) {
				Log.e(LOGTAG, "发送字节失败:" + Utils.bytesToHexStr(value));
				return null;
			}
			Log.e(LOGTAG, "发送字节:" + Utils.bytesToHexStr(value));
			synchronized (replyLock) {
				int curTime = 0;
				while (replyData == null && curTime < REPLY_TIME_OUT) {
					replyLock.wait(REPLY_WAIT_STEP);
					curTime += REPLY_WAIT_STEP;
				}
				if (replyData == null)
					Log.e(LOGTAG, "蓝牙返回超时");
				else
					Log.e(LOGTAG, "接收字节:" + Utils.bytesToHexStr(replyData));
				return replyData;
			}
		} catch (Exception e) {
			Log.e(LOGTAG, "发送字节异常:" + e.toString());
			return null;
		}
	}

	public void destroy() {
		destroyed = true;
		try {
			stopScan();
		} catch (Exception e) {
		}
		closeGatt();
	}

	private void closeGatt() {
		BluetoothGatt gatt = mBluetoothGatt;
		mBluetoothGatt = null;
		mCharacteristic = null;
		isConnected = false;
		if (gatt != null) {
			try {
				gatt.disconnect();
			} catch (Exception e) {
			}
			try {
				gatt.close();
			} catch (Exception e) {
			}
		}
	}

	// Text goes to the log and testTextView; any code but 99 goes to the listener, on the main thread.
	private void showText(final String message, final int what) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed)
					return;
				Log.e(LOGTAG, message);
				if (testTextView != null)
					testTextView.setText(testTextView.getText() + message);
				if (what != 99 && bluetoothConnectSuccess != null)
					bluetoothConnectSuccess.onOver(what);
			}
		});
	}

	public String getBlueToothAddress() {
		return blueToothAddress;
	}
}
