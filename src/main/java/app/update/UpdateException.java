/*
 * Carries a short reason key that UpdateInstallTask maps to a user message.
 */
package app.update;

public final class UpdateException extends SecurityException {
  public static final int defaultCode = 0;

  public final String reason;

  public UpdateException(String reason) {
    super(reason);
    this.reason = reason;
  }
}
