/*
 * Mutable holder for an error code and message that starts as 0 and null. setError replaces both
 * together, and toString prints them.
 */
package com.xiaomi.miglobaladsdk.internal.report;

public class AdReportError {

  /**
   * 错误信息
   */
  private String errorInfo;

  public String getErrorInfo() {
    return errorInfo;
  }

  private int errorCode;

  public int getErrorCode() {
    return errorCode;
  }

  @Override
  public String toString() {
    return "AdReportError{" +
        "mErrorCode='" + errorCode + '\'' +
        ", mErrorInfo='" + errorInfo + '\'' +
        '}';
  }

  public void setError(int errorCode, String errorInfo) {
    this.errorCode = errorCode;
    this.errorInfo = errorInfo;
  }
}
