package au.com.soldalin.jfreesane;

/**
 * Enumeration of the types of events that occur during a scan.
 *
 */
public enum SaneEvent {

  /**
   * Scan started.
   */
  SCAN_STARTED,

  /**
   * Scan ended.
   */
  SCAN_ENDED,

  /**
   * Image decoding started.
   */
  IMAGE_DECODING_STARTED,

  /**
   * Image decoding ended.
   */
  IMAGE_DECODING_ENDED,
}
