/*
 * Builds and parses framed binary messages exchanged with a vehicle terminal, with Gps as the
 * decoded status record. Each parse* builder left-pads the terminal id to 20 characters, converts
 * it with Utils.hexStrToBytes, and appends a sequence byte from Utils.getSN(), a 2-byte body
 * length and the body (a 2-byte command plus payload). It then XORs all of that with bytesXor and
 * wraps it as 0xaa, message, checksum, 0xaa. analyseGps and analyseAck read incoming frames at
 * fixed offsets that match this layout: terminal at 1–10, sequence at 11, length at 12–13, body
 * from 14.
 */
package com.fenrovex.carlease.util.car;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnalysisUtils {
	private static final String LOGTAG = AnalysisUtils.class.getSimpleName();
	
	public static final byte[] COM_OPEN_DOOR = new byte[]{(byte)0x80,(byte)0x41};
	public static final byte[] COM_RUN_STOP = new byte[]{(byte)0x80,(byte)0x0A};
	public static final byte[] COM_ROLL_CALL = new byte[]{(byte)0x80,(byte)0x06};
	
	public static byte[] parseOpenDoor(String terminal,String cardNo,byte status){
		
		// Padding only adds leading '0's. A terminal longer than 20 characters is passed through
		// uncut, which makes the terminal field longer than 10 bytes and shifts every later
		// offset.
		StringBuffer tsb = new StringBuffer(terminal);
		while (tsb.length() < 20) {
			tsb.insert(0, '0');
		}
		
		byte[] _terminal = Utils.hexStrToBytes(tsb.toString());
		
		StringBuffer csb = new StringBuffer(cardNo);
		// The card number is sent as its text bytes, not as hex. A 16-character number becomes 16
		// body bytes, so the open-door body is 2 + 1 + 16 = 19 bytes.
		while (csb.length() < 16) {
			csb.insert(0, '0');
		}
		byte[] _cardNo = csb.toString().getBytes();
		
		byte sn = Utils.getSN();
		
		byte[] cmd = COM_OPEN_DOOR;
		byte[] body = Utils.bytesConcat(cmd, new byte[]{status});
		body = Utils.bytesConcat(body, _cardNo);
		
		int size = body.length;
		byte[] _size;
		// For the 19-byte open-door body, the length field is {0x00, 0x13}. The whole frame is
		// then 1 + 10 + 1 + 2 + 19 + 1 + 1 = 35 bytes.
		if (size <= 255) {
			_size = new byte[]{0x00,(byte) size};
		}else{
			_size = new byte[]{(byte)(size/100),(byte)(size%100)};
		}
		
		byte[] _attribute = Utils.bytesConcat(_terminal, new byte[]{sn});
		_attribute = Utils.bytesConcat(_attribute, _size);
		
		byte[] _message = Utils.bytesConcat(_attribute, body);
		
		// The checksum covers the terminal, sequence, length and body, but not the 0xaa bytes
		// added around it afterwards.
		byte xy = bytesXor(_message);
		
		byte[] _t1 = Utils.bytesConcat(new byte[]{(byte)0xaa}, _message);
		byte[] _t2 = Utils.bytesConcat(_t1, new byte[]{xy});
		byte[] re = Utils.bytesConcat(_t2, new byte[]{(byte)0xaa});
		
		return re;
	}
	
	/**
	 * Same frame as parseOpenDoor, but the body is only the command and one status byte. The
	 * length field is therefore {0x00, 0x03}.
	 */
	public static byte[] parseRunStop(String terminal,byte status){
		
		StringBuffer tsb = new StringBuffer(terminal);
		while (tsb.length() < 20) {
			tsb.insert(0, '0');
		}
		
		byte[] _terminal = Utils.hexStrToBytes(tsb.toString());
				
		byte sn = Utils.getSN();
		
		byte[] cmd = COM_RUN_STOP;
		byte[] body = Utils.bytesConcat(cmd, new byte[]{status});
		
		int size = body.length;
		byte[] _size;
		if (size <= 255) {
			_size = new byte[]{0x00,(byte) size};
		}else{
			_size = new byte[]{(byte)(size/100),(byte)(size%100)};
		}
		
		byte[] _attribute = Utils.bytesConcat(_terminal, new byte[]{sn});
		_attribute = Utils.bytesConcat(_attribute, _size);
		
		byte[] _message = Utils.bytesConcat(_attribute, body);
		
		byte xy = bytesXor(_message);
		
		byte[] _t1 = Utils.bytesConcat(new byte[]{(byte)0xaa}, _message);
		byte[] _t2 = Utils.bytesConcat(_t1, new byte[]{xy});
		byte[] re = Utils.bytesConcat(_t2, new byte[]{(byte)0xaa});
		
		return re;
	}
	
	/**
	 * The caller's status array is appended whole after the command, so the body length is 2 +
	 * status.length.
	 */
	public static byte[] parseRollCall(String terminal,byte[] status){
		
		StringBuffer tsb = new StringBuffer(terminal);
		while (tsb.length() < 20) {
			tsb.insert(0, '0');
		}
		
		byte[] _terminal = Utils.hexStrToBytes(tsb.toString());
				
		byte sn = Utils.getSN();
		
		byte[] cmd = COM_ROLL_CALL;
		byte[] body = Utils.bytesConcat(cmd, status);
		
		int size = body.length;
		byte[] _size;
		if (size <= 255) {
			_size = new byte[]{0x00,(byte) size};
		}else{
			_size = new byte[]{(byte)(size/100),(byte)(size%100)};
		}
		
		byte[] _attribute = Utils.bytesConcat(_terminal, new byte[]{sn});
		_attribute = Utils.bytesConcat(_attribute, _size);
		
		byte[] _message = Utils.bytesConcat(_attribute, body);
		
		byte xy = bytesXor(_message);
		
		byte[] _t1 = Utils.bytesConcat(new byte[]{(byte)0xaa}, _message);
		byte[] _t2 = Utils.bytesConcat(_t1, new byte[]{xy});
		byte[] re = Utils.bytesConcat(_t2, new byte[]{(byte)0xaa});
		
		return re;
	}
	
	/**
	 * 平台对平台应答指令
	 */
	public static byte[] parseACK8001(String terminal,byte[] requestCmd,byte requestSn,byte sign){
		
		StringBuffer tsb = new StringBuffer(terminal);
		while (tsb.length() < 20) {
			tsb.insert(0, '0');
		}
		
		byte[] _terminal = Utils.hexStrToBytes(tsb.toString());
				
		byte sn = Utils.getSN();
		
		byte[] cmd = new byte[]{(byte)0x80,(byte)0x01};
		byte[] body = Utils.bytesConcat(Utils.bytesConcat(cmd, requestCmd), new byte[]{requestSn,sign});
		
		int size = body.length;
		byte[] _size;
		if (size <= 255) {
			_size = new byte[]{0x00,(byte) size};
		}else{
			_size = new byte[]{(byte)(size/100),(byte)(size%100)};
		}
		
		byte[] _attribute = Utils.bytesConcat(_terminal, new byte[]{sn});
		_attribute = Utils.bytesConcat(_attribute, _size);
		
		byte[] _message = Utils.bytesConcat(_attribute, body);
		
		byte xy = bytesXor(_message);
		
		byte[] _t1 = Utils.bytesConcat(new byte[]{(byte)0xaa}, _message);
		byte[] _t2 = Utils.bytesConcat(_t1, new byte[]{xy});
		byte[] re = Utils.bytesConcat(_t2, new byte[]{(byte)0xaa});
		
		return re;
	}
	
	
	/**
	 * Returns null if the input is null, shorter than 54 bytes, or causes any exception while
	 * parsing. Otherwise it returns a Gps filled from fixed offsets.
	 */
	public static Gps analyseGps(byte[] bytes){
		Gps gps = null;
		try {
			if (bytes != null && bytes.length >= 54) {
				gps = new Gps();
				
				byte[] _terminalId = new byte[10];
				System.arraycopy(bytes, 1, _terminalId, 0, 10);
				
				byte sn = bytes[11];
				byte[] _cardId = new byte[16];
				System.arraycopy(bytes, 16, _cardId, 0, 16);
				// Bytes 32–37 are rendered as 12 hex digits and prefixed with "20" to form the
				// time string.
				byte[] _time = new byte[]{bytes[32],bytes[33],bytes[34],bytes[35],bytes[36],bytes[37]};
				Utils.bytesToHexStr(_terminalId);
				gps.setTerminal(Utils.bytesToHexStr(_terminalId));
				gps.setCard_id(new String(_cardId));
				gps.setTime("20"+Utils.bytesToHexStr(_time));
				gps.setSn(sn);
				
				String alarmSign = Utils.bytesToHexStr(new byte[]{bytes[38],bytes[39]});
				gps.setAlarmSign(alarmSign);
				
				// The two alarm bytes are re-read as an int from their hex text so they can be
				// turned into a binary string for the flag checks below.
				int _alarmSign = Integer.parseInt(alarmSign,16);
				String alarmSignB = toBinString(_alarmSign);
				
				Log.e(LOGTAG, "====================================");
				
				int result = bytes[40] & 0xff;
				String Status = String.valueOf(result);

				gps.setStatus(Status);
				
				Log.e(LOGTAG, "Status="+Status);
				
				// Each flag is one character of this binary string. Door is character 7, the
				// validity switch is character 6, center lock is 3, light is 2 and ACC is 1.
				String StatusB = Utils.getBinaryStrFromByte(bytes[40]);
				Log.e(LOGTAG, "StatusB="+StatusB);
				
				gps.setDoor(Integer.parseInt(StatusB.substring(7,8)));
				
				int a_v = Integer.parseInt(StatusB.substring(6,7));
				
				gps.setCenterLock(Integer.parseInt(StatusB.substring(3,4)));
				gps.setLight(Integer.parseInt(StatusB.substring(2,3)));
				gps.setAcc(Integer.parseInt(StatusB.substring(1,2)));

				// Flag 1 selects the satellite layout, with coordinates in bytes 41–59. Otherwise
				// bytes 41–53 hold cell and network fields instead.
				if (a_v == 1) {
					gps.setSatellites(bytes[41]);
					
					String _lng = Utils.bytesToHexStr(new byte[]{bytes[42],bytes[43],bytes[44],bytes[45],bytes[46]});
					
					// The first 3 hex digits are degrees and the other 7 are read as a fraction
					// scaled by 100/60. For example, "1213012345" gives 121 + 0.3012345 / 60 × 100
					// ≈ 121.5020575.
					double lng = Double.parseDouble(_lng.substring(0,3))
							+Double.parseDouble("0."+_lng.substring(3,10))/60*100;
					
					String _lat = Utils.bytesToHexStr(new byte[]{bytes[47],bytes[48],bytes[49],bytes[50]});
					double lat = Double.parseDouble(_lat.substring(0,2))
							+Double.parseDouble("0."+_lat.substring(2,8))/60*100;
					
					gps.setLng(Double.toString(lng));
					gps.setLat(Double.toString(lat));
					// Direction is sent halved so it fits in one byte. A raw 90 becomes 180.
					gps.setDirection((bytes[51] & 0xff) * 2);
					gps.setGpsSpeed(bytes[52] & 0xff);
					gps.setSpeed(bytes[53] & 0xff);
					gps.setBatteryLifeMileage(Integer.toString(Integer.parseInt(
							Utils.bytesToHexStr(new byte[]{bytes[54],bytes[55]}) 
							,16)));
					gps.setBatteryVoltage(Integer.toString(bytes[56] & 0xff));

					gps.setImpactStrength(Integer.toString(Integer.parseInt(
							Utils.bytesToHexStr(new byte[]{bytes[57],bytes[58]}),16)));
					gps.setImpactDir(Integer.toString((bytes[59] & 0xff)*2));
				}else {
					gps.setOperator(Utils.bytesToHexStr(new byte[]{bytes[41]}));
					gps.setCeiId(Utils.bytesToHexStr(new byte[]{bytes[42],bytes[43]}));
					gps.setLac(Utils.bytesToHexStr(new byte[]{bytes[44],bytes[45]}));
					gps.setGsmLow8(Integer.toHexString(bytes[46] & 0xff));
					gps.setSpeed(bytes[47] & 0xff);
					gps.setBatteryLifeMileage(Integer.toString(Integer.parseInt(
							Utils.bytesToHexStr(new byte[]{bytes[48],bytes[49]}) 
							,16)));
					gps.setBatteryVoltage(Integer.toString(bytes[50] & 0xff));
					gps.setImpactStrength(Integer.toString(Integer.parseInt(
							Utils.bytesToHexStr(new byte[]{bytes[51],bytes[52]}),16)));
					gps.setImpactDir(Integer.toString((bytes[53] & 0xff)*2));
				}
				
				// 0-表示未报警 1低电报警，2短路报警，3劫车报警，4超速报警，5摔车报警，6开门报警，7休眠报警
				if (alarmSignB.indexOf("1") >= 0) {
					if (alarmSignB.indexOf(15) == 0x31) {// 15低电报警
						
					}
					if (alarmSignB.indexOf(14) == 0x31) {// 14短路报警
						
					}
					if (alarmSignB.indexOf(13) == 0x31) {// 13劫车报警
						
					}
					if (alarmSignB.indexOf(12) == 0x31) {// 12超速报警
						
					}
					if (alarmSignB.indexOf(11) == 0x31) {// 11摔车报警
						
					}
					
					if (alarmSignB.indexOf(10) == 0x31) {// 10开门报警(关门)
						
					}
					if (alarmSignB.indexOf(9) == 0x31) {// 9休眠报警
						
					}
					if (alarmSignB.indexOf(8) == 0x31) {// 8撞击报警
						
					}
				}
			}else {
				gps = null;
			}
		} catch (Exception e) {
			Log.e(LOGTAG, "解析gps信息异常"+e.toString());
			gps = null;
		}
		return gps;
	}
	
	/**
	 * Returns true only for an ack frame (bytes 14–15 are 0x00 0x01) that answers an open-door or
	 * run-stop command (bytes 16–17) with result byte 19 equal to 0x00. Any other command or frame
	 * returns false.
	 */
	public static boolean analyseAck(byte[] bytes){
		boolean re = false;
		if (bytes != null && bytes.length > 19) {
			if (bytes[14] == 0x00 && bytes[15] == 0x01) {
				if (bytes[16] == COM_OPEN_DOOR[0] && bytes[17] == COM_OPEN_DOOR[1]) {
					if (bytes[19] == 0x00) {
						// open
						Log.e(LOGTAG, "COM_OPEN_DOOR true");
						re = true;
					}
				}else if (bytes[16] == COM_RUN_STOP[0] && bytes[17] == COM_RUN_STOP[1]) {
					if (bytes[19] == 0x00) {
						// run or stop
						Log.e(LOGTAG, "COM_RUN_STOP true");
						re = true;
					}
				}
			}
		}
		return re;
	}
	
	// XOR checksum over all bytes
	public static byte bytesXor(byte[] bytes){
		byte re = bytes[0];
		for (int i = 1; i < bytes.length; i++) {
			re ^= bytes[i];
		}
		return re;
	}
	
	/**
	 * 时间格式化为byte[]
	 * @param date 时间参数
	 * @return 返回格式为byte[]的时间，格式"yyMMddHHmmss"(6bytes)
	 */
	public static byte[] timeToBytes(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		String d = sdf.format(date);
		// The formatted string is 12 decimal digits, and each pair is handed to hexStrToBytes as
		// if it were hex, so 25 becomes the byte 0x25.
		return Utils.hexStrToBytes(d);
	}
	
	/**
	 * Pads to at least 8 binary digits. A longer value such as 0x0100 comes back at its natural
	 * length of 9 digits.
	 */
	public static String toBinString(int i) { 
        String re = Integer.toBinaryString(i); 
        while(re.length()<8){
        	re = "0"+re;
        }
        return re; 
    } 
	
	/**
	 * Prints a sample open-door frame in hex and prints a byte array decoded as UTF-8.
	 */
	public static void main(String[] args) {
		byte[] a = AnalysisUtils.parseOpenDoor("1111111111111111111111111", "1000013931115697", (byte)0x00);
		System.out.println(Utils.bytesToHexStr(a));
		
		byte[] bytes = new byte[]{
					(byte)0x31,
					(byte)0x30,
					(byte)0x30,
					(byte)0x30,
					(byte)0x30,
					(byte)0x31,
					(byte)0x33,
					(byte)0x39,
					(byte)0x33,
					(byte)0x31,
					(byte)0x31,
					(byte)0x31,
					(byte)0x35,
					(byte)0x36,
					(byte)0x39,
					(byte)0x37,
			};
		try {
			String s = new String(bytes,"utf-8");
			System.out.print(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
