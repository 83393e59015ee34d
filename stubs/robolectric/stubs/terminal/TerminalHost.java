/*
 * Test-host wiring for the car terminal stand-in (CarTerminal): puts it behind Robolectric's
 * Bluetooth shadows. Not part of any real library or of the real terminal.
 */
package stubs.terminal;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

/**
 * Makes one CarTerminal reachable from the app:
 *
 * <ul>
 *   <li>turns the phone's Bluetooth adapter on and registers the terminal as a remote (bonded)
 *       device named "HR:" + terminal with the terminal's MAC;
 *   <li>LE: a scan result on the adapter's BluetoothLeScanner (delivered by the shadow when a scan
 *       starts); each GATT connection gets the serial service 0000ffe0 with characteristic 0000ffe1
 *       (write + notify, with its 0x2902 descriptor), is connected from the terminal's thread, and
 *       every frame written is answered by notifications of at most 20 bytes;
 *   <li>classic: every RFCOMM socket the device hands out writes into the terminal, and the
 *       terminal's answers are fed into the socket's input stream; a started discovery gets one
 *       ACTION_FOUND broadcast for the terminal.
 * </ul>
 *
 * Answers come from the terminal's own thread after ANSWER_DELAY_MS, as from a real device.
 */
public final class TerminalHost {

  public static final UUID SERIAL_SERVICE_UUID =
      UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
  public static final UUID SERIAL_CHARACTERISTIC_UUID =
      UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
  private static final UUID CLIENT_CONFIG_UUID =
      UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
  private static final int NOTIFY_SIZE = 20;
  private static final long ANSWER_DELAY_MS = 100;

  private static TerminalHost current;

  private final CarTerminal terminal;
  private final BluetoothAdapter adapter;
  private final BluetoothDevice device;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  // The terminal's thread: answers, connection events, discovery watch. It lives until stop(),
  // which keeps the RFCOMM pipes' writer side alive.
  private final ScheduledExecutorService worker =
      Executors.newSingleThreadScheduledExecutor(
          r -> {
            Thread t = new Thread(r, "car-terminal");
            t.setDaemon(true);
            return t;
          });
  private boolean discoveryAnnounced;

  /**
   * Installs the terminal (replacing one installed before). Call on the test's main thread once
   * Robolectric's environment is up (e.g. in a test's @Before or the start command before
   * launching the screens); call stop() in @After.
   */
  public static synchronized TerminalHost install(CarTerminal terminal) {
    if (current != null) {
      current.stop();
    }
    current = new TerminalHost(terminal);
    return current;
  }

  public static synchronized TerminalHost current() {
    return current;
  }

  private TerminalHost(CarTerminal terminal) {
    this.terminal = terminal;
    adapter = BluetoothAdapter.getDefaultAdapter();
    shadowOf(adapter).setEnabled(true);
    device = adapter.getRemoteDevice(terminal.getAddress());
    ShadowBluetoothDevice shadowDevice = shadowOf(device);
    shadowDevice.setName(terminal.getBluetoothName());
    shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_DUAL);
    shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
    shadowOf(adapter).setBondedDevices(Collections.singleton(device));

    // LE advertisement: flags, complete local name, 16-bit service UUID 0xffe0.
    byte[] name = terminal.getBluetoothName().getBytes(StandardCharsets.US_ASCII);
    byte[] adv = new byte[3 + 2 + name.length + 4];
    adv[0] = 2;
    adv[1] = 0x01;
    adv[2] = 0x06;
    adv[3] = (byte) (name.length + 1);
    adv[4] = 0x09;
    System.arraycopy(name, 0, adv, 5, name.length);
    int p = 5 + name.length;
    adv[p] = 3;
    adv[p + 1] = 0x03;
    adv[p + 2] = (byte) 0xe0;
    adv[p + 3] = (byte) 0xff;
    shadowOf(adapter.getBluetoothLeScanner())
        .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(adv), -50, 0L));

    shadowDevice.setGattConnectionInterceptor(this::onNewGatt);

    prepareSocket();
    worker.scheduleWithFixedDelay(this::watchDiscovery, 100, 100, TimeUnit.MILLISECONDS);
  }

  /** Stops the terminal's thread; the device stays registered but no longer answers. */
  public void stop() {
    worker.shutdownNow();
    synchronized (TerminalHost.class) {
      if (current == this) {
        current = null;
      }
    }
  }

  // ---- GATT ----

  private void onNewGatt(BluetoothGatt gatt) {
    ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
    BluetoothGattService service =
        new BluetoothGattService(SERIAL_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    BluetoothGattCharacteristic ch =
        new BluetoothGattCharacteristic(
            SERIAL_CHARACTERISTIC_UUID,
            BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PERMISSION_READ
                | BluetoothGattCharacteristic.PERMISSION_WRITE);
    ch.addDescriptor(
        new BluetoothGattDescriptor(
            CLIENT_CONFIG_UUID,
            BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
    service.addCharacteristic(ch);
    shadowGatt.addDiscoverableService(service);
    shadowGatt.allowCharacteristicNotification(ch);
    shadowGatt.setGattCallback(new Relay(shadowGatt.getGattCallback()));
    later(() -> shadowGatt.notifyConnection(device.getAddress()));
  }

  /** Passes the shadow's callbacks to the app's and hands every written frame to the terminal. */
  private final class Relay extends BluetoothGattCallback {
    private final BluetoothGattCallback app;

    Relay(BluetoothGattCallback app) {
      this.app = app;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      app.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onCharacteristicWrite(
        BluetoothGatt gatt, BluetoothGattCharacteristic ch, int status) {
      byte[] written = ch.getValue().clone();
      app.onCharacteristicWrite(gatt, ch, status);
      answerLater(
          written,
          answer -> {
            for (int i = 0; i < answer.length; i += NOTIFY_SIZE) {
              byte[] piece = Arrays.copyOfRange(answer, i, Math.min(answer.length, i + NOTIFY_SIZE));
              ch.setValue(piece);
              app.onCharacteristicChanged(gatt, ch, piece);
            }
          });
    }
  }

  // ---- RFCOMM ----

  /**
   * ShadowBluetoothDevice hands the same static socket to every createRfcommSocketToServiceRecord
   * call; the host keeps a fresh one there, wired to the terminal, and swaps in the next one as
   * soon as the app writes to it, so a later connection gets its own socket.
   */
  private void prepareSocket() {
    BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
    shadowOf(socket).setOutputStream(new TerminalSink(socket));
    ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", socket);
  }

  /** The socket's output stream: what the app writes goes to the terminal. */
  private final class TerminalSink extends PipedOutputStream {
    private final BluetoothSocket socket;
    private boolean used;

    TerminalSink(BluetoothSocket socket) {
      this.socket = socket;
    }

    @Override
    public void write(int b) throws IOException {
      write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] b, int off, int len) throws IOException {
      if (!socket.isConnected()) {
        throw new IOException("socket not connected");
      }
      if (!used) {
        used = true;
        prepareSocket();
      }
      PipedOutputStream feeder = shadowOf(socket).getInputStreamFeeder();
      answerLater(
          Arrays.copyOfRange(b, off, off + len),
          answer -> {
            try {
              feeder.write(answer);
              feeder.flush();
            } catch (IOException e) {
              // the app's reader is gone
            }
          });
    }

    @Override
    public void flush() {}

    @Override
    public void close() {}
  }

  private void watchDiscovery() {
    boolean discovering = adapter.isDiscovering();
    if (discovering && !discoveryAnnounced) {
      Intent found =
          new Intent(BluetoothDevice.ACTION_FOUND)
              .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
              .putExtra(BluetoothDevice.EXTRA_NAME, terminal.getBluetoothName())
              .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
      mainHandler.post(() -> RuntimeEnvironment.getApplication().sendBroadcast(found));
    }
    discoveryAnnounced = discovering;
  }

  // ---- answers ----

  private interface AnswerSender {
    void send(byte[] answer);
  }

  private void answerLater(byte[] received, AnswerSender sender) {
    later(
        () -> {
          List<byte[]> answers = terminal.receive(received);
          for (byte[] answer : answers) {
            sender.send(answer);
          }
        });
  }

  // Runs on the terminal's thread after ANSWER_DELAY_MS; nothing once stopped.
  private void later(Runnable task) {
    if (!worker.isShutdown()) {
      worker.schedule(task, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
    }
  }
}
