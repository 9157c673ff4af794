/*
 * Wraps a jfreesane device so that each request it sends over the session's control connection
 * holds the session's lock, and turns a scan into an Android bitmap. A caller opens the device,
 * sets options through getOption, calls acquireImage, then closes it, while cancel may come from
 * another thread during a scan. acquireImage gives the lock back once the image data starts. It
 * tells the session's observers how the scan is going and converts the image after the lock is
 * released.
 */
package au.com.soldalin.jfreesane;

import android.graphics.Bitmap;

import au.com.southsky.jfreesane.SaneParameters;
import au.com.southsky.jfreesane.ScanListenerAdapter;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.IOException;

import org.galvotec.insanescanner.R;

/**
 * A scanner of a {@link SaneSession}; its scans come back as Android bitmaps.
 */
public class SaneDevice implements Closeable {
  private final SaneSession session;
  /**
   * Does the protocol work; every call on it here except the three name getters runs under
   * session.lock.
   */
  private final au.com.southsky.jfreesane.SaneDevice device;

  SaneDevice(SaneSession session, au.com.southsky.jfreesane.SaneDevice device) {
    this.session = session;
    this.device = device;
  }

  public String getName() {
    return device.getName();
  }

  public String getVendor() {
    return device.getVendor();
  }

  public String getModel() {
    return device.getModel();
  }

  public void open() throws IOException {
    session.lock.lock();
    try {
      device.open();
    } catch (au.com.southsky.jfreesane.SaneException e) {
      // jfreesane's checked SaneException is wrapped, so open declares only IOException.
      throw new IOException(e);
    } finally {
      session.lock.unlock();
    }
  }

  /**
   * Cancel and close do nothing on a device that is not open (a cancelled scan closed it).
   */
  public void cancel() throws IOException {
    session.lock.lock();
    try {
      if (device.isOpen()) {
        device.cancel();
      }
    } finally {
      session.lock.unlock();
    }
  }

  @Override
  public void close() throws IOException {
    session.lock.lock();
    try {
      if (device.isOpen()) {
        device.close();
      }
    } finally {
      session.lock.unlock();
    }
  }

  /**
   * Returns null when the device has no option of that name.
   */
  public SaneOption getOption(String name) throws IOException {
    session.lock.lock();
    try {
      au.com.southsky.jfreesane.SaneOption option = device.getOption(name);
      // Each wrapper shares the session's lock, so option setters queue behind scans and cancels
      // just as device calls do.
      return option == null ? null : new SaneOption(session.lock, option);
    } finally {
      session.lock.unlock();
    }
  }

  /**
   * Scans one image and returns it as a bitmap of the same size and pixels. Observers of the
   * session get SCAN_STARTED as the image data comes, the decoding message and SCAN_ENDED. The
   * session's lock is held until the image data comes.
   */
  public Bitmap acquireImage() throws IOException, SaneException {
    BufferedImage image;
    session.lock.lock();
    try {
      image = device.acquireImage(new ScanListenerAdapter() {
        @Override
        public void frameAcquisitionStarted(au.com.southsky.jfreesane.SaneDevice device,
            SaneParameters parameters, int currentFrame, int likelyTotalFrames) {
          // The image data is on its way over its own connection: from here a cancel over the
          // control connection stops the scan.
          if (session.lock.isHeldByCurrentThread()) {
            // The lock is released here rather than only in finally, so a cancel waiting on the
            // same lock in another thread can run while the frame data is still being read.
            session.lock.unlock();
          }
          session.notifyEvent(SaneEvent.SCAN_STARTED);
        }
      });
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    } finally {
      // The lock is still held only if the scan failed before any frame started; an unconditional
      // unlock would throw IllegalMonitorStateException once the listener has let go.
      if (session.lock.isHeldByCurrentThread()) {
        session.lock.unlock();
      }
    }
    // One colour component, as in a grayscale scan, picks the grayscale message; three pick the
    // colour one.
    boolean gray = image.getColorModel().getNumColorComponents() == 1;
    session.notifyEvent(SaneSession.getContext().getString(
        gray ? R.string.decoding_grayscale_image : R.string.Decoding_Color_Image));
    int width = image.getWidth();
    int height = image.getHeight();
    // getRGB packs the pixels as ARGB ints row by row with scansize width, the layout createBitmap
    // reads, so a 236x295 image gives 69620 ints and a bitmap of the same size.
    int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
    Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    session.notifyEvent(SaneEvent.SCAN_ENDED);
    return bitmap;
  }
}
