/*
 * Plain holder for one row of a write list: sequence number, EIN, ieid, state and download state,
 * all as strings. It is built empty and filled by setters, or set in one call by the five-argument
 * constructor.
 */
package com.cy.obdproject.bean;

import java.io.Serializable;

public class EINWriteBean  implements Serializable {
  private String num;//序号
  private String ein;//组件EIN
  private String ieid;

  private String state;//状态
  private String downloadstate;

  public  EINWriteBean(){

  }

  /**
   * The parameter order puts ieid third, between ein and state. Callers must follow that order,
   * because every value is a String and a swap would not be caught.
   */
  public EINWriteBean(String num, String ein,String ieid, String state, String downloadstate) {
    this.num = num;
    this.ein = ein;
    this.state = state;
    this.downloadstate =downloadstate;
    this.ieid = ieid;
  }

  public String getNum() {
    return num;
  }

  public String getEin() {
    return ein;
  }

  public String getState() {
    return state;
  }

  public String getDownloadstate() {
    return downloadstate;
  }

  public void setNum(String num) {
    this.num = num;
  }

  public void setEin(String ein) {
    this.ein = ein;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setDownloadstate(String downloadstate) {
    this.downloadstate = downloadstate;
  }

  public String getIeid() {
    return ieid;
  }

  public void setIeid(String ieid) {
    this.ieid = ieid;
  }

  @Override
  public String toString() {
    // The text leaves out ieid.
    return "EINWriteBean{" +
            "num='" + num + '\'' +
            ", ein='" + ein + '\'' +
            ", state='" + state + '\'' +
            ", downloadstate='" + downloadstate + '\'' +
            '}';
  }
}
