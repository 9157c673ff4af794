/*
 * Wraps a jfreesane failure, keeping its message and keeping it as the cause.
 */
package au.com.soldalin.jfreesane;

/**
 * Thrown when the SANE server answers a request with an error status.
 */
public class SaneException extends Exception {
  public SaneException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
