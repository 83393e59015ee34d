/*
 * Holds one decoded terminal report, filled field by field by AnalysisUtils.analyseGps and
 * otherwise a plain holder with getters and setters. Which fields are set depends on the validity
 * bit: satellites, coordinates, direction and GPS speed come only in one layout, and operator,
 * cell and LAC values only in the other. Fields left unset stay null or 0.
 */
package com.fenrovex.carlease.util.car;

public class Gps {
	
	 private String ceiId; //Cell ID 小区编号
	 private String lac; // Location Area Code 位置区域码
	 private String gsmLow8; // GSM主服务小区信号电平（1 字节），取值为0x00~0x1E。
	 private int gpsSpeed; // GPS 测速（kph，km/h）（1 字节），取值为0x00~0xFF。
	 private String batteryLifeMileage; // 续航里程（km）
	 private String batteryVoltage; // 电池电压（mV）
	 private String impactStrength; // 最近一次撞击强度
	 private String impactDir; // 最近一次撞击方向
	
	 /**
	  * Four hex digits copied from two bytes of the frame, such as "0005".
	  */
	 private String alarmSign; // 告警标志
	 /**
	  * Decimal text of the unsigned status byte, for example "131" for 0x83. The door, light,
	  * centerLock and acc fields are single bits taken from this same byte.
	  */
	 private String status; // 状态
	 private String operator; // 运营商 (1 字节)1：中国移动01：中国联通
	 
	 /**
	  * Upper-case or lower-case depends on Utils.bytesToHexStr. The value is 20 hex characters
	  * made from the 10 terminal bytes.
	  */
	 private String	terminal;
	 /**
	  * Decimal degree text produced by Double.toString, for example "31.5020575". Set only in the
	  * satellite layout.
	  */
	 private String	lat;
	 private String	lng;
	 private int	speed;
	 /**
	  * Degrees already doubled from the raw byte, so the value ranges from 0 to 510.
	  */
	 private int	direction;
	 /**
	  * Text decoded from 16 bytes with the platform default charset.
	  */
	 private String card_id;
	 /**
	  * Door, light, centerLock and acc each hold 0 or 1 as parsed from one character of the status
	  * binary string.
	  */
	 private int	door;
	 private int	light;
	 private int	centerLock;
	 private int	acc;
	 private int	satellites;
	 /**
	  * Text of the form "20" followed by 12 hex digits taken from the frame.
	  */
	 private String time;
	 /**
	  * Sequence byte copied from offset 11 of the frame. It is signed, so values above 0x7f read
	  * as negative.
	  */
	 private byte sn;
	 
	public String getAlarmSign() {
		return alarmSign;
	}
	
	public void setAlarmSign(String alarmSign) {
		this.alarmSign = alarmSign;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getOperator() {
		return operator;
	}
	
	public void setOperator(String operator) {
		this.operator = operator;
	}
	
	public String getCeiId() {
		return ceiId;
	}
	
	public void setCeiId(String ceiId) {
		this.ceiId = ceiId;
	}
	
	public String getLac() {
		return lac;
	}
	
	public void setLac(String lac) {
		this.lac = lac;
	}
	
	public String getGsmLow8() {
		return gsmLow8;
	}
	
	public void setGsmLow8(String gsmLow8) {
		this.gsmLow8 = gsmLow8;
	}
	
	public int getGpsSpeed() {
		return gpsSpeed;
	}
	
	public void setGpsSpeed(int gpsSpeed) {
		this.gpsSpeed = gpsSpeed;
	}
	
	public String getBatteryLifeMileage() {
		return batteryLifeMileage;
	}
	
	public void setBatteryLifeMileage(String batteryLifeMileage) {
		this.batteryLifeMileage = batteryLifeMileage;
	}
	
	public String getBatteryVoltage() {
		return batteryVoltage;
	}
	
	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}
	
	public String getImpactStrength() {
		return impactStrength;
	}
	
	public void setImpactStrength(String impactStrength) {
		this.impactStrength = impactStrength;
	}
	
	public String getImpactDir() {
		return impactDir;
	}
	
	public void setImpactDir(String impactDir) {
		this.impactDir = impactDir;
	}
	
	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
	
	public String getTerminal() {
		return terminal;
	}
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getLat() {
		return lat;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public String getLng() {
		return lng;
	}
	
	public void setLng(String lng) {
		this.lng = lng;
	}
	
	public int getSpeed() {
		return speed;
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	
	public int getDirection() {
		return direction;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	
	public String getCard_id() {
		return card_id;
	}
	
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}
	
	public int getDoor() {
		return door;
	}
	
	public void setDoor(int door) {
		this.door = door;
	}
	
	public int getLight() {
		return light;
	}
	
	public void setLight(int light) {
		this.light = light;
	}

	
	public int getCenterLock() {
		return centerLock;
	}
	
	public void setCenterLock(int centerLock) {
		this.centerLock = centerLock;
	}
	
	public int getAcc() {
		return acc;
	}
	
	public void setAcc(int acc) {
		this.acc = acc;
	}
	
	public int getSatellites() {
		return satellites;
	}
	
	public void setSatellites(int satellites) {
		this.satellites = satellites;
	}
	
	public byte getSn() {
		return sn;
	}
	
	public void setSn(byte sn) {
		this.sn = sn;
	}
	
}
