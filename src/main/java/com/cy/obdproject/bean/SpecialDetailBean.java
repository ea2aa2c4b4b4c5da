/*
 * Holds one detail record of a task as mixed types: identifiers, code, name, time, remark, MD5 and
 * state as strings; two counts and a file count as Integer; and a size as Long. The wrapper types
 * let every numeric field be null, so a bean from the no-argument constructor has all fourteen
 * fields null. Unlike the beans above, this class does not implement Serializable, and it has no
 * JSON constructor. Values arrive through the fourteen-argument constructor or the setters.
 */
package com.cy.obdproject.bean;

public class SpecialDetailBean {
  private String SSSTId;
  private String SSST_PF_Id;
  private String PFId;
  private String PFCode;
  private Integer PFSYSNumFile;
  private String PFMotifyTime;
  private String PFRemark2;
  private Integer SSSTPFNum;
  private Integer SSSTPFTotalNum;
  private String  PFEFName;
  private Long PFEFSize;
  private String PFEFMD5;
  private String EName;
  private String state;

  public SpecialDetailBean() {
  }

  /**
   * Several parameters differ from their fields only by letter case, for example pfId for PFId.
   * Those assignments therefore work without this; if a parameter were renamed to match its field
   * exactly, that line would assign the parameter to itself and leave the field null.
   */
  public SpecialDetailBean(String SSSTId, String SSST_PF_Id, String pfId, String pfCode, Integer PFSYSNumFile, String pFMotifyTime, String pFRemark2, Integer SSSTPFNum, Integer SSSTPFTotalNum, String pFEFName, Long pFEFSize, String pFEFMD5, String EName, String state) {
    this.SSSTId = SSSTId;
    this.SSST_PF_Id = SSST_PF_Id;
    PFId = pfId;
    PFCode = pfCode;
    this.PFSYSNumFile = PFSYSNumFile;
    PFMotifyTime = pFMotifyTime;
    PFRemark2 = pFRemark2;
    this.SSSTPFNum = SSSTPFNum;
    this.SSSTPFTotalNum = SSSTPFTotalNum;
    PFEFName = pFEFName;
    PFEFSize = pFEFSize;
    PFEFMD5 = pFEFMD5;
    this.EName = EName;
    this.state =state;
  }

  @Override
  public String toString() {
    // All fourteen fields are printed; the Integer and Long fields appear without quotes, and null
    // ones print as null.
    return "SpecialDetailBean{" +
            "SSSTId='" + SSSTId + '\'' +
            ", SSST_PF_Id='" + SSST_PF_Id + '\'' +
            ", PFId='" + PFId + '\'' +
            ", PFCode='" + PFCode + '\'' +
            ", PFSYSNumFile=" + PFSYSNumFile +
            ", PFMotifyTime='" + PFMotifyTime + '\'' +
            ", PFRemark2='" + PFRemark2 + '\'' +
            ", SSSTPFNum=" + SSSTPFNum +
            ", SSSTPFTotalNum=" + SSSTPFTotalNum +
            ", PFEFName='" + PFEFName + '\'' +
            ", PFEFSize=" + PFEFSize +
            ", PFEFMD5='" + PFEFMD5 + '\'' +
            ", EName='" + EName + '\'' +
            ", state='" + state + '\'' +
            '}';
  }

  public String getSSSTId() {
    return SSSTId;
  }
  public String getState() {
    return state;
  }

  public void setState(String state) {
    this.state = state;
  }
  public void setSSSTId(String SSSTId) {
    this.SSSTId = SSSTId;
  }

  public String getSSST_PF_Id() {
    return SSST_PF_Id;
  }

  public void setSSST_PF_Id(String SSST_PF_Id) {
    this.SSST_PF_Id = SSST_PF_Id;
  }

  public String getPFId() {
    return PFId;
  }

  public void setPFId(String PFId) {
    this.PFId = PFId;
  }

  public String getPFCode() {
    return PFCode;
  }

  public void setPFCode(String PFCode) {
    this.PFCode = PFCode;
  }

  /**
   * May return null; assigning it to an int unboxes it and throws NullPointerException when unset.
   */
  public Integer getPFSYSNumFile() {
    return PFSYSNumFile;
  }

  public void setPFSYSNumFile(Integer PFSYSNumFile) {
    this.PFSYSNumFile = PFSYSNumFile;
  }

  public String getPFMotifyTime() {
    return PFMotifyTime;
  }

  public void setPFMotifyTime(String PFMotifyTime) {
    this.PFMotifyTime = PFMotifyTime;
  }

  public String getPFRemark2() {
    return PFRemark2;
  }

  public void setPFRemark2(String PFRemark2) {
    this.PFRemark2 = PFRemark2;
  }

  public Integer getSSSTPFNum() {
    return SSSTPFNum;
  }

  public void setSSSTPFNum(Integer SSSTPFNum) {
    this.SSSTPFNum = SSSTPFNum;
  }

  public Integer getSSSTPFTotalNum() {
    return SSSTPFTotalNum;
  }

  public void setSSSTPFTotalNum(Integer SSSTPFTotalNum) {
    this.SSSTPFTotalNum = SSSTPFTotalNum;
  }

  public String getPFEFName() {
    return PFEFName;
  }

  public void setPFEFName(String PFEFName) {
    this.PFEFName = PFEFName;
  }

  /**
   * May return null; unboxing it into a long throws NullPointerException when no size has been
   * set.
   */
  public Long getPFEFSize() {
    return PFEFSize;
  }

  public void setPFEFSize(Long PFEFSize) {
    this.PFEFSize = PFEFSize;
  }

  public String getPFEFMD5() {
    return PFEFMD5;
  }

  public void setPFEFMD5(String PFEFMD5) {
    this.PFEFMD5 = PFEFMD5;
  }

  public String getEName() {
    return EName;
  }

  public void setEName(String EName) {
    this.EName = EName;
  }
}
