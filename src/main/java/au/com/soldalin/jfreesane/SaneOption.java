/*
 * Sets a device option's value over the session's control connection. Each setter holds the
 * session's lock and rethrows jfreesane's exception as this package's SaneException.
 * setIntegerValue sends the number as fixed-point when the option's type asks for that.
 */
package au.com.soldalin.jfreesane;

import au.com.southsky.jfreesane.OptionValueType;

import java.io.IOException;
import java.util.concurrent.locks.Lock;

/**
 * An option of a {@link SaneDevice}, such as "mode", "depth", "resolution" or "br-x".
 */
public class SaneOption {
  private final Lock lock;
  private final au.com.southsky.jfreesane.SaneOption option;

  /**
   * lock is the session's: the setters talk over its control connection.
   */
  SaneOption(Lock lock, au.com.southsky.jfreesane.SaneOption option) {
    this.lock = lock;
    this.option = option;
  }

  public void setStringValue(String value) throws IOException, SaneException {
    lock.lock();
    try {
      option.setStringValue(value);
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    } finally {
      lock.unlock();
    }
  }

  /**
   * A FIXED-typed option, such as some backends' "resolution", takes the number as fixed.
   */
  public void setIntegerValue(int value) throws IOException, SaneException {
    // The int widens to a double, so 300 goes as 300.0. setFixedValue takes the lock itself, which
    // is why this check comes before lock().
    if (option.getType() == OptionValueType.FIXED) {
      setFixedValue(value);
      return;
    }
    lock.lock();
    try {
      option.setIntegerValue(value);
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    } finally {
      lock.unlock();
    }
  }

  public void setFixedValue(double value) throws IOException, SaneException {
    lock.lock();
    try {
      option.setFixedValue(value);
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    } finally {
      lock.unlock();
    }
  }
}
