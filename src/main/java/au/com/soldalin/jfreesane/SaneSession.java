/*
 * Opens a jfreesane session to a remote SANE server and hands out SaneDevice wrappers. These share
 * this object's lock and report scan progress back through notifyEvent. Observers get SaneEvent
 * values and text messages read from the static Context, so setContext must be called before a
 * scan reaches its decoding step.
 */
package au.com.soldalin.jfreesane;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A connection to a SANE server (SANE's port 6566), on jfreesane's protocol client. Observers are
 * told the {@link SaneEvent}s and messages of the scans of its devices.
 */
public class SaneSession extends Observable implements Closeable {
  /**
   * Static, so one context serves every session; it is null until setContext is called.
   */
  private static Context context;
  private final au.com.southsky.jfreesane.SaneSession session;
  /**
   * The requests over the control connection take this lock, so that they run one at a time: a
   * cancel or close from another thread waits for the request in progress, then goes through.
   */
  final ReentrantLock lock = new ReentrantLock(true);

  private SaneSession(au.com.southsky.jfreesane.SaneSession session) {
    this.session = session;
  }

  public static SaneSession withRemoteSane(InetAddress saneAddress) throws IOException {
    return new SaneSession(au.com.southsky.jfreesane.SaneSession.withRemoteSane(saneAddress));
  }

  /**
   * The context that the messages sent to observers are read from.
   */
  public static void setContext(Context ctx) {
    context = ctx;
  }

  static Context getContext() {
    return context;
  }

  public List<SaneDevice> listDevices() throws IOException, SaneException {
    List<SaneDevice> devices = new ArrayList<SaneDevice>();
    try {
      for (au.com.southsky.jfreesane.SaneDevice device : session.listDevices()) {
        devices.add(new SaneDevice(this, device));
      }
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    }
    return devices;
  }

  public SaneDevice getDevice(String name) throws IOException {
    return new SaneDevice(this, session.getDevice(name));
  }

  /**
   * Ends the session and closes its connection to the server.
   */
  @Override
  public void close() throws IOException {
    session.close();
  }

  void notifyEvent(Object event) {
    // Observable ignores notifyObservers unless setChanged came first, so each event needs both
    // calls.
    setChanged();
    notifyObservers(event);
  }
}
