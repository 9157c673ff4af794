package au.com.soldalin.jfreesane;

import au.com.southsky.jfreesane.OptionValueType;

import java.io.IOException;

/**
 * An option of a {@link SaneDevice}, such as "mode", "depth", "resolution" or "br-x".
 */
public class SaneOption {
  private final au.com.southsky.jfreesane.SaneOption option;

  SaneOption(au.com.southsky.jfreesane.SaneOption option) {
    this.option = option;
  }

  public void setStringValue(String value) throws IOException, SaneException {
    try {
      option.setStringValue(value);
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    }
  }

  /**
   * A FIXED-typed option, such as some backends' "resolution", takes the number as fixed.
   */
  public void setIntegerValue(int value) throws IOException, SaneException {
    if (option.getType() == OptionValueType.FIXED) {
      setFixedValue(value);
      return;
    }
    try {
      option.setIntegerValue(value);
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    }
  }

  public void setFixedValue(double value) throws IOException, SaneException {
    try {
      option.setFixedValue(value);
    } catch (au.com.southsky.jfreesane.SaneException e) {
      throw new SaneException(e);
    }
  }
}
