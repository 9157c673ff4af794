package au.com.soldalin.jfreesane;

/**
 * All SANE enumerations implement this interface, in which {@link #getWireValue()} returns the wire
 * value of the enumeration (all enumeration values are sent across the wire as 32-bit integers).
 */
public interface SaneEnum {
  /**
   * Every enumeration value is sent as a 32-bit integer, so the returned value must fit that
   * width.
   */
  int getWireValue();
}
