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
    try {
      device.open();
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new IOException(e);
    }
  }

  /**
   * Cancel and close do nothing on a device that is not open (a cancelled scan closed it).
   */
  public void cancel() throws IOException {
    if (device.isOpen()) {
      device.cancel();
    }
  }

  @Override
  public void close() throws IOException {
    if (device.isOpen()) {
      device.close();
    }
  }

  /**
   * Returns null when the device has no option of that name.
   */
  public SaneOption getOption(String name) throws IOException {
    au.com.southsky.jfreesane.SaneOption option = device.getOption(name);
    return option == null ? null : new SaneOption(option);
  }

  /**
   * Scans one image and returns it as a bitmap of the same size and pixels. Observers of the
   * session get SCAN_STARTED as the image data comes, the decoding message and SCAN_ENDED.
   */
  public Bitmap acquireImage() throws IOException, SaneException {
    BufferedImage image;
    try {
      image = device.acquireImage(new ScanListenerAdapter() {
        @Override
        public void frameAcquisitionStarted(au.com.southsky.jfreesane.SaneDevice device,
            SaneParameters parameters, int currentFrame, int likelyTotalFrames) {
          // The image data is on its way: from here a cancel stops the scan.
          session.notifyEvent(SaneEvent.SCAN_STARTED);
        }
      });
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    }
    boolean gray = image.getColorModel().getNumColorComponents() == 1;
    session.notifyEvent(SaneSession.getContext().getString(
        gray ? R.string.decoding_grayscale_image : R.string.Decoding_Color_Image));
    int width = image.getWidth();
    int height = image.getHeight();
    int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
    Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    session.notifyEvent(SaneEvent.SCAN_ENDED);
    return bitmap;
  }
}
