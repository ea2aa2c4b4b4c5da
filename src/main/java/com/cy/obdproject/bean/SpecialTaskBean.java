/*
 * Holds one task row as six strings: id, code, status, remark, time and LSPFI. It is built empty
 * or by the six-argument constructor, and each field has a getter and setter. The fields are
 * declared after the constructors and have no initializers, so a bean built empty has all six
 * null.
 */
package com.cy.obdproject.bean;

public class SpecialTaskBean {
  /**
   * Values are taken in parameter order, and all are Strings, so a swapped argument is not caught.
   */
  public SpecialTaskBean(String SSSTId, String SSSTCode, String SSSTStatus, String SSSTRemark, String SSSTTime, String LSPFI) {
    this.SSSTId = SSSTId;
    this.SSSTCode = SSSTCode;
    this.SSSTStatus = SSSTStatus;
    this.SSSTRemark = SSSTRemark;
    this.SSSTTime = SSSTTime;
    this.LSPFI = LSPFI;
  }

  public SpecialTaskBean() {

  }

  private String SSSTId;
  private String SSSTCode;
  private String SSSTStatus;
  private String SSSTRemark;
  private String SSSTTime;
  private String LSPFI;

  public String getSSSTId() {
    return SSSTId;
  }

  public void setSSSTId(String SSSTId) {
    this.SSSTId = SSSTId;
  }

  public String getSSSTCode() {
    return SSSTCode;
  }

  public void setSSSTCode(String SSSTCode) {
    this.SSSTCode = SSSTCode;
  }

  public String getSSSTStatus() {
    return SSSTStatus;
  }

  public void setSSSTStatus(String SSSTStatus) {
    this.SSSTStatus = SSSTStatus;
  }

  public String getSSSTRemark() {
    return SSSTRemark;
  }

  public void setSSSTRemark(String SSSTRemark) {
    this.SSSTRemark = SSSTRemark;
  }

  public String getSSSTTime() {
    return SSSTTime;
  }

  public void setSSSTTime(String SSSTTime) {
    this.SSSTTime = SSSTTime;
  }

  public String getLSPFI() {
    return LSPFI;
  }

  public void setLSPFI(String LSPFI) {
    this.LSPFI = LSPFI;
  }

  @Override
  public String toString() {
    // SSSTStatus is printed without quotes, unlike the other fields, and LSPFI is printed under
    // the label lSPFI.
    return "SpecialTaskBean{" +
            "SSSTId='" + SSSTId + '\'' +
            ", SSSTCode='" + SSSTCode + '\'' +
            ", SSSTStatus=" + SSSTStatus +
            ", SSSTRemark='" + SSSTRemark + '\'' +
            ", SSSTTime='" + SSSTTime + '\'' +
            ", lSPFI='" + LSPFI + '\'' +
            '}';
  }
}
