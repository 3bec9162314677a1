/*
 * Builds and keeps up the device list shown by BleDeviceListActivity: a "my device" title, saved
 * devices from BLeModel, an "other devices" title, then named devices found by scanning. Three
 * sources change it: scan results, single-device REFRESH_BLE_ONE events, and full REFRESH_BLE_LIST
 * rebuilds from the RxBus. Each change ends with showBleDeviceListSuc, and rows are deduplicated
 * by MAC address. setOnDestroy must be called when the view goes away, to dispose the
 * subscriptions and silence the scan callback.
 */
package com.dorraria.onemini.setting.view;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.bleservice.BleConnectionCallback;
import com.dorraria.onemini.bleservice.BleHelper;
import com.dorraria.onemini.bleservice.bean.BleDeviceBean;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.MiniUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BleDeviceListPresenter extends BasePresenter<BleDeviceListActivity> {
	/**
	 * The same list object backs the activity's adapter, so any change here shows after the next
	 * showBleDeviceListSuc.
	 */
	protected List<BleDeviceBean> bluetoothDevices;
	private   Disposable          subscribe;
	private   Disposable deviceSubscribe;

	private boolean isOnDestroy = false;

	public void searchBleDeviceList() {
		//添加蓝牙设备标题
		addLocalAlreadyConnectedBleDevice();
		getView().showBleDeviceListSuc();
		deviceSubscribe = RxBus.getDefault()
				.getDecoFlowable(BleDevice.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxEventDecoConsumer<BleDevice>(RxEventId.REFRESH_BLE_ONE) {
					@Override
					public void onReceiveEvent(BleDevice bleDevice) {
						super.onReceiveEvent(bleDevice);
						if (!TextUtils.isEmpty(bleDevice.getName()) && !isContain(bleDevice.getDevice())) {
							bluetoothDevices.add(new BleDeviceBean(MiniUtil.getClassicsBtnAddress(bleDevice.getScanRecord()),
									bleDevice.getMac(), bleDevice.getName(), 3));
							getView().showBleDeviceListSuc();
						}



					}
				});

		initRxBus();
		//已连接经典蓝牙时扫描设备，否则提示打开蓝牙

		if (BleManager.getInstance().getConnectedClassicsBth().size() != 0) {
			BleHelper.getInstance().startScanDevice(bleScanResultEntities -> {
				for (BleDevice bleDevice : bleScanResultEntities) {
					if (!isContain(bleDevice.getDevice()) && !TextUtils.isEmpty(bleDevice.getName())) {
						bluetoothDevices.add(new BleDeviceBean(MiniUtil.getClassicsBtnAddress(bleDevice.getScanRecord()),
								bleDevice.getMac(), bleDevice.getName(), 3));
					}
				}
				// The scan callback is not disposed along with the subscriptions, so this flag
				// keeps it from touching a destroyed view.
				if (!isOnDestroy) {
					getView().showBleDeviceListSuc();
				}
			});
		} else {
			getView().showDialog();
		}


	}

	private void initRxBus() {
		subscribe = RxBus.getDefault()
				.getDecoFlowable(Integer.class)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new RxEventDecoConsumer<Integer>(RxEventId.REFRESH_BLE_LIST) {
							@Override
							public void onReceiveEvent(Integer integer) {
								super.onReceiveEvent(integer);
								// Clearing keeps only the two title rows, so index 1 sits just
								// after the first title. For example, [my, other] plus saved A and
								// B gives [my, A, B, other], and scanned devices are appended
								// after other.
								clearDeviceNoTitle();
								bluetoothDevices.addAll(1, BLeModel.getInstance().getBleAddressList());
								for (BleDevice bleDevice : BleHelper.getInstance().getmScanResultList()) {
									// Saved devices are already in the list at this point, so
									// isContain skips scanned devices that are also saved.
									if (!isContain(bleDevice.getDevice()) && !TextUtils.isEmpty(bleDevice.getName())) {
										// The device the service is connected to becomes a type 0
										// row that shows connected; all other scanned devices
										// become type 3 rows.
										if (BleHelper.getInstance().getConnectionState() == BleConnectionCallback.ConnectionState.SERVICE_CONNECTED && !TextUtils.isEmpty(BleHelper.getInstance().getCurrentDeviceAddress()) && BleHelper.getInstance().getCurrentDeviceAddress().equals(bleDevice.getDevice().getAddress())) {
											bluetoothDevices.add(new BleDeviceBean(MiniUtil.getClassicsBtnAddress(bleDevice.getScanRecord()),
													bleDevice.getMac(), bleDevice.getName(), 0));
										} else {
											bluetoothDevices.add(new BleDeviceBean(MiniUtil.getClassicsBtnAddress(bleDevice.getScanRecord()),
													bleDevice.getMac(), bleDevice.getName(), 3));
										}

									}
								}
								getView().showBleDeviceListSuc();
							}
						}
				);
	}

	private void addLocalAlreadyConnectedBleDevice() {
		if (bluetoothDevices == null) {
			bluetoothDevices = new ArrayList<>();
		}
		List<BleDeviceBean> bleAddressList = BLeModel.getInstance().getBleAddressList();
		//加入已连接蓝牙设备标题
		BleDeviceBean myDevice = new BleDeviceBean("", "", OneApplication.mApplication.getString(R.string.my_device));
		myDevice.setItemType(2);
		bluetoothDevices.add(myDevice);
		//加入已连接蓝牙设备
		bluetoothDevices.addAll(bleAddressList);
		//加入其他蓝牙设备标题
		BleDeviceBean otherDevice = new BleDeviceBean("", "", OneApplication.mApplication.getString(R.string.other_devices));
		otherDevice.setItemType(2);
		bluetoothDevices.add(otherDevice);
	}

	private void clearDeviceNoTitle() {
		// Iterator.remove avoids the ConcurrentModificationException that removing inside a
		// for-each would raise.
		Iterator<BleDeviceBean> iter = bluetoothDevices.iterator();
		while (iter.hasNext()) {
			BleDeviceBean bleDeviceBean = iter.next();
			if (bleDeviceBean.getItemType() != 2) {
				iter.remove();
			}
		}
	}

	private boolean isContain(BluetoothDevice bluetoothDevice) {
		for (BleDeviceBean bleDeviceBean : bluetoothDevices) {
			// Compares MAC addresses in a linear scan over every row, title rows included.
			if (bluetoothDevice.getAddress().equals(bleDeviceBean.getAddress())) {
				return true;
			}
		}
		return false;
	}


	public void setOnDestroy(boolean onDestroy) {

		// Each Disposable is null-checked because searchBleDeviceList may never have run.
		isOnDestroy = onDestroy;
		if (subscribe != null && !subscribe.isDisposed()) {
			subscribe.dispose();
		}
		if (deviceSubscribe != null && !deviceSubscribe.isDisposed()) {
			deviceSubscribe.dispose();
		}
	}
}
