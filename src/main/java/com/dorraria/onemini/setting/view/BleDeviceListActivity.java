/*
 * Screen listing the user's saved Bluetooth devices and nearby scanned ones under two title rows,
 * drawn from the presenter's shared list. The presenter fills that list and calls
 * showBleDeviceListSuc after each change; the first call builds the adapter, and later calls only
 * refresh it. Tapping a device whose classic address matches the connected classic Bluetooth
 * device hands off to FullActivity's connect flow and closes this screen. Returning from the
 * system Bluetooth settings with a classic device connected recreates the screen to rerun the
 * search, and onDestroy stops the presenter's updates.
 */
package com.dorraria.onemini.setting.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.dorraria.onemini.common.constant.PermissionConstants;
import com.kongzue.dialog.v2.SelectDialog;
import com.dorraria.onemini.LinearItemDecoration;
import com.dorraria.onemini.R;
import com.dorraria.onemini.bleservice.BleConnectionCallback;
import com.dorraria.onemini.bleservice.BleHelper;
import com.dorraria.onemini.bleservice.BleReceiver;
import com.dorraria.onemini.bleservice.bean.BleDeviceBean;
import com.dorraria.onemini.core.BaseActivity;
import com.dorraria.onemini.search.view.FullActivity;
import com.dorraria.onemini.utils.AppManager;
import com.dorraria.onemini.utils.ToastUtil;

import java.util.List;

/**
 * 蓝牙设备列表
 */

public class BleDeviceListActivity extends BaseActivity<BleDeviceListActivity, BleDeviceListPresenter> {

	private BleDeviceAdapter bleDeviceAdapter;
	private RecyclerView     recycler_view;

	@Override
	protected void createPresenter() {
		mPresenter = new BleDeviceListPresenter();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ble_device_list);
		setTitle(getString(R.string.bluetooth));
		setStatusBarFontColor(true);
		recycler_view = ((RecyclerView) findViewById(R.id.recycler_view));
		recycler_view.setLayoutManager(new LinearLayoutManager(this));
		recycler_view.addItemDecoration(new LinearItemDecoration(getResources().getColor(R.color.divider)));
		// Runs last because the presenter calls showBleDeviceListSuc at once, which needs
		// recycler_view already set up.
		mPresenter.searchBleDeviceList();
	}

	public void showBleDeviceListSuc() {
		if (bleDeviceAdapter == null) {
			// The adapter wraps the presenter's list itself, so rows the presenter adds later
			// appear through notifyDataSetChanged.
			bleDeviceAdapter = new BleDeviceAdapter(mPresenter.bluetoothDevices);
			recycler_view.setAdapter(bleDeviceAdapter);
			bleDeviceAdapter.setOnItemClickListener((adapter, view, position) -> {
				List<BluetoothDevice> connectedClassicsBth = BleManager.getInstance().getConnectedClassicsBth();
				// Only acts when a classic Bluetooth device is connected; otherwise a toast asks
				// the user to connect one.
				if (connectedClassicsBth.size() != 0) {
					BleDeviceBean bean = mPresenter.bluetoothDevices.get(position);
					// Only the first connected classic device is checked; colons are stripped so
					// AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF before it is compared with the row's
					// classic address.
					String replace = connectedClassicsBth.get(0).getAddress().replaceAll(":", "");
					if (replace.equals(bean.getClassicsAddress())) {
						// Taps are ignored on the device already in use, and while any connection
						// state other than NONE is in progress.
						if (bean.getAddress().equals(BleHelper.getInstance().getCurrentDeviceAddress())) {
							return;
						}
						if (BleHelper.getInstance().getConnectionState() != BleConnectionCallback.ConnectionState.NONE) {
							return;
						}
						// Scanning stops and the helper is disposed before
						// FullActivity.goConnectBtn starts the connect flow; this screen then
						// finishes.
						BleHelper.getInstance().stopScanDevice();
						BleHelper.getInstance().dispose();
						AppManager.getInstance().finishActivity(FullActivity.class);
						FullActivity.goConnectBtn(BleDeviceListActivity.this);
						finish();
					} else {
						ToastUtil.showMessage(getString(R.string.connect_onemini));
					}
				} else {
					ToastUtil.showMessage(getString(R.string.connect_onemini));
				}
			});
		} else {
			bleDeviceAdapter.notifyDataSetChanged();
		}
	}

	class BleDeviceAdapter extends BaseMultiItemQuickAdapter<BleDeviceBean, BaseViewHolder> {

		public BleDeviceAdapter(List<BleDeviceBean> data) {
			super(data);
			// Type 3 is a plain device row, 0 a row that also shows a connection-state label, and
			// 2 a section title; the presenter sets these types on each row.
			addItemType(3, R.layout.adapter_ble_device_item);
			addItemType(0, R.layout.adapter_ble_device_item_connected);
			addItemType(2, R.layout.adapter_ble_device_item_title);
		}

		@Override
		protected void convert(BaseViewHolder holder, BleDeviceBean bleDevice) {
			switch (bleDevice.getItemType()) {
				case 0:
					holder.setText(R.id.tv_ble_name, bleDevice.getName());
					// The name is dark when this row's classic address matches the connected
					// classic device, and gray otherwise.
					if (isClassicsBth(bleDevice)) {
						holder.setTextColor(R.id.tv_ble_name, getResources().getColor(R.color.black_202020));
					} else {
						holder.setTextColor(R.id.tv_ble_name, getResources().getColor(R.color.gray_d2));
					}
					// Reads connected only when the service is connected and the current device
					// address equals this row's address.
					if (BleHelper.getInstance().getConnectionState() == BleConnectionCallback.ConnectionState.SERVICE_CONNECTED && !TextUtils.isEmpty(BleHelper.getInstance().getCurrentDeviceAddress()) && BleHelper.getInstance().getCurrentDeviceAddress().equals(bleDevice.getAddress())) {
						holder.setText(R.id.tv_ble_connect_state, getResources().getString(R.string.connected));
					} else {
						// A row that matches the connected classic device reads connecting while
						// the state is anything but NONE; every other row reads unconnected.
						if (isClassicsBth(bleDevice) && BleHelper.getInstance().getConnectionState() !=
								BleConnectionCallback.ConnectionState.NONE) {
							holder.setText(R.id.tv_ble_connect_state, getString(R.string.connecting_one));
						} else {
							holder.setText(R.id.tv_ble_connect_state, getString(R.string.unconnected));
						}
					}
					break;
				case 2:
					holder.setTextColor(R.id.tv_ble_name, getResources().getColor(R.color.gray_9));
					holder.setText(R.id.tv_ble_name, bleDevice.getName());
					break;
				case 3:
					if (isClassicsBth(bleDevice)) {
						holder.setTextColor(R.id.tv_ble_name, getResources().getColor(R.color.black_202020));
					} else {
						holder.setTextColor(R.id.tv_ble_name, getResources().getColor(R.color.gray_d2));
					}
					holder.setText(R.id.tv_ble_name, bleDevice.getName());
					break;
			}
		}
	}

	public void showDialog() {
		SelectDialog.show(BleDeviceListActivity.this, getString(R.string.connect_bluetooth), getString(R.string.turn_on_bluetooth),
				getString(R.string.button_sure_default), (di, i) -> {
					// The result returns to onActivityResult under the OPEN_BLUE request code;
					// cancelling does nothing.
					startActivityForResult(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS), PermissionConstants.OPEN_BLUE);
				}, getString(R.string.cancel), (di, i) -> {
				});
	}

	@Override
	public void showBleDisconnectFloatView(boolean isAppEnd, BleConnectionCallback.ConnectionState state, String address) {
		// The loading view stays up through intermediate connection states and hides once the
		// state settles at SERVICE_CONNECTED or NONE.
		if (state == BleConnectionCallback.ConnectionState.SERVICE_CONNECTED || state == BleConnectionCallback.ConnectionState.NONE) {
			hideLoadingView();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// recreate rebuilds the screen, which reruns the search and now starts a scan because a
		// classic device is connected.
		if (requestCode == PermissionConstants.OPEN_BLUE && BleManager.getInstance().getConnectedClassicsBth().size() != 0) {
			recreate();
		}

	}

	private boolean isClassicsBth(BleDeviceBean bleDeviceBean) {
		// With no classic device connected, no row is highlighted.
		if (BleReceiver.currentConnectedBth == null) {
			return false;
		}
		return BleReceiver.currentConnectedBth.getAddress().replaceAll(":", "")
				.equals(bleDeviceBean.getClassicsAddress());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Disposes the presenter's bus subscriptions and stops the scan callback from updating the
		// destroyed view.
		mPresenter.setOnDestroy(true);
	}
}
