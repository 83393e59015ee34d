/*
 * A plain stand-in for the car's Bluetooth terminal (a device). It is not the real terminal or its
 * firmware: it keeps the car's state and answers the frames util/car/AnalysisUtils builds. Pure
 * Java; stubs/robolectric/stubs/terminal/TerminalHost puts it behind Robolectric's Bluetooth shadows.
 */
package stubs.terminal;

import com.fenrovex.carlease.util.car.AnalysisUtils;
import com.fenrovex.carlease.util.car.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Frames (as in AnalysisUtils): 0xAA, 10-byte terminal (BCD), serial, 2-byte body length, body
 * (2-byte command first), XOR of terminal..body, 0xAA. Answers: open door 0x8041 and run/stop
 * 0x800A get the terminal acknowledgement 0x0001 (acked command, its serial, result 0); roll call
 * 0x8006 gets a position report 0x0004; platform acknowledgements 0x8001 get nothing. The serial
 * module's text command "CMT BT DTU MODE" gets "SET OK" ended by 0xAA, as every answer the app reads is.
 */
public class CarTerminal {

	public static final String DTU_MODE_COMMAND = "CMT BT DTU MODE";
	public static final String DTU_MODE_ANSWER = "SET OK";
	private static final int CMD_OPEN_DOOR = 0x8041;
	private static final int CMD_RUN_STOP = 0x800A;
	private static final int CMD_ROLL_CALL = 0x8006;
	private static final int CMD_PLATFORM_ACK = 0x8001;
	private static final byte[] CMD_TERMINAL_ACK = {0x00, 0x01};
	private static final byte[] CMD_POSITION = {0x00, 0x04};
	private static final Charset ASCII = Charset.forName("US-ASCII");

	private final String terminal;
	private final String address;
	private final double lat;
	private final double lng;
	private final int speed = 0;
	private final int batteryVoltage = 48;
	private final int batteryLifeMileage = 100;
	private boolean doorsLocked = true;
	private boolean engineOn = false;
	private byte[] cardNo = "0000000000000000".getBytes(ASCII);
	private boolean silent = false;
	private byte sn = 0;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	/** lat/lng in degrees (WGS-84, north/east). The MAC is made from the terminal number. */
	public CarTerminal(String terminal, double lat, double lng) {
		this(terminal, String.format(Locale.US, "20:16:%02X:%02X:%02X:%02X", (terminal.hashCode() >> 24) & 0xff,
				(terminal.hashCode() >> 16) & 0xff, (terminal.hashCode() >> 8) & 0xff, terminal.hashCode() & 0xff), lat, lng);
	}

	public CarTerminal(String terminal, String address, double lat, double lng) {
		this.terminal = terminal;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
	}

	/**
	 * Bytes received from the phone. Collects them until a whole frame (or a text command) is in,
	 * then returns the answers to send back (none while silent).
	 */
	public synchronized List<byte[]> receive(byte[] data) {
		List<byte[]> answers = new ArrayList<byte[]>();
		pending.write(data, 0, data.length);
		byte[] in = pending.toByteArray();
		if (in.length > 0 && in[0] != (byte) 0xaa) {
			pending.reset();
			if (!silent && new String(in, ASCII).trim().equals(DTU_MODE_COMMAND))
				answers.add((DTU_MODE_ANSWER + "\u00aa").getBytes(Charset.forName("ISO-8859-1")));
			return answers;
		}
		if (in.length < 14 || in.length < 16 + (((in[12] & 0xff) << 8) | (in[13] & 0xff)))
			return answers;
		pending.reset();
		byte[] answer = answer(in);
		if (answer != null)
			answers.add(answer);
		return answers;
	}

	private byte[] answer(byte[] frame) {
		int n = frame.length;
		if (silent || frame[n - 1] != (byte) 0xaa
				|| AnalysisUtils.bytesXor(Arrays.copyOfRange(frame, 1, n - 2)) != frame[n - 2]
				|| !Arrays.equals(Arrays.copyOfRange(frame, 1, 11), terminalBytes()))
			return null;
		byte requestSn = frame[11];
		int cmd = ((frame[14] & 0xff) << 8) | (frame[15] & 0xff);
		switch (cmd) {
			case CMD_OPEN_DOOR:
				// status 0 unlocks; the card that opened the car is reported in position reports
				doorsLocked = frame[16] != 0x00;
				cardNo = Arrays.copyOfRange(frame, 17, n - 2);
				return ack(frame, requestSn);
			case CMD_RUN_STOP:
				// 0x01 switches the engine on; the others (0x03 return, 0x04 temporary stop) switch it off and lock
				engineOn = frame[16] == 0x01;
				if (!engineOn)
					doorsLocked = true;
				return ack(frame, requestSn);
			case CMD_ROLL_CALL:
				return positionReport();
			case CMD_PLATFORM_ACK:
			default:
				return null;
		}
	}

	private byte[] ack(byte[] request, byte requestSn) {
		return frame(Utils.bytesConcat(CMD_TERMINAL_ACK, new byte[]{request[14], request[15], requestSn, 0x00}));
	}

	// Layout read by AnalysisUtils.analyseGps (GPS fix variant).
	private byte[] positionReport() {
		byte[] card = new byte[16];
		Arrays.fill(card, (byte) '0');
		int c = Math.min(16, cardNo.length);
		System.arraycopy(cardNo, cardNo.length - c, card, 16 - c, c);
		int status = (doorsLocked ? 0 : 0x01) | 0x02 | (doorsLocked ? 0x10 : 0) | (engineOn ? 0x40 : 0);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(CMD_POSITION, 0, 2);
		b.write(card, 0, 16);
		b.write(AnalysisUtils.timeToBytes(new Date()), 0, 6);
		b.write(0x00);// alarm sign
		b.write(0x00);
		b.write(status);
		b.write(8);// satellites
		byte[] lngBcd = Utils.hexStrToBytes(degreesMinutes(lng, 3, 7));
		b.write(lngBcd, 0, lngBcd.length);
		byte[] latBcd = Utils.hexStrToBytes(degreesMinutes(lat, 2, 6));
		b.write(latBcd, 0, latBcd.length);
		b.write(0);// direction / 2
		b.write(speed);// GPS speed
		b.write(speed);
		b.write(batteryLifeMileage >> 8);
		b.write(batteryLifeMileage);
		b.write(batteryVoltage);
		b.write(0);// impact strength
		b.write(0);
		b.write(0);// impact direction / 2
		return frame(b.toByteArray());
	}

	// Degrees then minutes, as decimal digits read as BCD: 120.15507 -> "120" + "0930420" (09.30420').
	private static String degreesMinutes(double value, int degreeDigits, int minuteDigits) {
		int degrees = (int) value;
		long minutes = Math.round((value - degrees) * 60 * Math.pow(10, minuteDigits - 2));
		return String.format(Locale.US, "%0" + degreeDigits + "d%0" + minuteDigits + "d", degrees, minutes);
	}

	private byte[] frame(byte[] body) {
		byte[] message = Utils.bytesConcat(terminalBytes(), new byte[]{sn++, (byte) (body.length >> 8), (byte) body.length});
		message = Utils.bytesConcat(message, body);
		byte[] re = Utils.bytesConcat(new byte[]{(byte) 0xaa}, message);
		return Utils.bytesConcat(re, new byte[]{AnalysisUtils.bytesXor(message), (byte) 0xaa});
	}

	// The terminal number left-padded with '0' to 20 digits, read as 10 BCD bytes (as the app does).
	private byte[] terminalBytes() {
		StringBuilder sb = new StringBuilder(terminal);
		while (sb.length() < 20)
			sb.insert(0, '0');
		return Utils.hexStrToBytes(sb.toString());
	}

	/** The Bluetooth name the app looks for: "HR:" + terminal. */
	public String getBluetoothName() {
		return "HR:" + terminal;
	}

	public String getAddress() {
		return address;
	}

	public synchronized boolean isDoorsLocked() {
		return doorsLocked;
	}

	public synchronized boolean isEngineOn() {
		return engineOn;
	}

	/** A silent terminal stays reachable but answers nothing (the app then shows its failure toasts). */
	public synchronized void setSilent(boolean silent) {
		this.silent = silent;
	}
}
