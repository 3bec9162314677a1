/*
 * Integer ids placed in RxEvent and compared with == by RxEventDecoConsumer, so an event posted
 * under a value reaches every consumer built with that value. A usable id must not be -1, which
 * that consumer's constructor refuses. It also must not be 0, because events built with a tag
 * carry 0 as their id. Values are written in hex, so 0x10 is 16 and 0x1110 is 4368.
 */
package com.dorraria.onemini.rxbus;

/**
 * 事件ID
 */

public interface RxEventId {
	int EVENTID_USER_INFO_NULL = 0x404;
	int EventId_recording_buffer_data = 0x2;
	int EventId_LoginSuc = 0x4;
	//界面刷新
	int EVENTID_SEARCH_LIST = 0x6;

	//跳到选择页面的哪个类型爆炸框
	int   EventId_GO_TO_ACTIVITY  = 0x10;
	int   EventId_GO_TO_FRAGMENT  = 0x11;
	int   EventId_3               = 0x3;
	int   EventId_ARTICLE_DETAIL  = 0x5;
	int   EventId_1               = 0x1;
	/**H5页面，语音转译*/
	int   TO_CALL                 = 0x7;
	/** 直播刷新key */
	int   Live_Refresh            = 0x8;
	/** 蓝牙开启状态 */
	int   BLE_OPEN_STATE          = 0x9;
	/** 听写数据*/
	int EventId_BLE_DATA                    =  0x1110;
	/** 获取用户慧币 */
	int   GET_USERINFO_SUC =  0x1111;
	/** 购买成功 */
	int   PAY_SUC = 0x1112;
	/** 转译完成 */
	int   TRSNSN_FINSH = 0x1113;
	/**刷新单个蓝牙设备*/
	int REFRESH_BLE_ONE = 0x1120;
	int ONEMINI_CONNECT = 0x1121;
	/** 经典蓝牙 */
	int CLASSIC_BLUETOOTH_CONNECTION = 0x1125;
	/** 经典蓝牙连接状态 */
	int CLASSIC_BLUETOOTH_PARE_STATUS = 0x1126;
	int BLUETOOTH_CONNECTION = 0x1126;
	int BLUETOOTH_OFF_ON = 0x1127;
	int UPDATE_AVATAR                 = 0x1122; /** 刷新头像 */
	int RECORD_BACK                   = 0x1123; /** 录音失焦 */
	int PSW_BACK                   = 0x1124; /** form密码页返回到 */

	int BLE_ERROR                   = 0x1114; /** 蓝牙错误 */
	int BLE_PASSWORD                   = 0x1116; /** 蓝牙密码错误 */
	int SET_PSW_STATE                   = 0x1115; /** 蓝牙设置密码状态 */
	int BLE_POWER                   = 0x1115; /** 蓝牙低电量 */
	int VERSION_NUMBER                   = 0x1117; /** 蓝牙版本号 */
	int LAN_EXCHANGE                   = 0x1118; /** 蓝牙交换 */
	int REFRESH_BLE_LIST                   = 0x1119; /** 刷新蓝牙列表 */
}
