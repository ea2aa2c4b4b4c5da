/*
 * Holds one control parameter's description as strings. It is filled field by field through the
 * twelve-argument constructor, or from one positional JSONArray row, and then read or changed
 * through plain getters and setters. On the JSON path the fixed indexes are 0 sid, 1 did, 2 name,
 * 3 unit, 5 length, 8 condition and 9 restrict; indexes 4 and 6 are not read. Type, enum and range
 * come from the first inner array of element 7. That path never sets hidebutton, so it stays null
 * there. Each optString call gives an empty string, not null, for a missing index.
 */
package com.cy.obdproject.bean;

import java.io.Serializable;

import org.json.JSONArray;

public class CtrlObdParamsBean  implements Serializable {
  private String name;
  private String sid;
  private String did;
  private String unit;
  private String type;
  private String eenum;
  private String min;
  private String max;
  private String length;
  private String condition;
  private String hidebutton;
  private String restrict;

  public CtrlObdParamsBean() {
  }

  /**
   * Arguments are taken in declaration order, with hidebutton second to last; passing them in a
   * different order silently swaps fields, since every one is a String.
   */
  public CtrlObdParamsBean(String name, String sid, String did,String unit,String type,String eenum, String min, String max,
                           String length, String condition, String hidebutton, String restrict) {
    this.name = name;
    this.sid = sid;
    this.did = did;
    this.unit = unit;
    this.type = type;
    this.eenum = eenum;
    this.min = min;
    this.max = max;
    this.length = length;
    this.condition = condition;
    this.hidebutton = hidebutton;
    this.restrict = restrict;
  }
  /**
   * Element 7 must be present and be an array, because the result of optJSONArray(7) is
   * dereferenced at once. Only a missing or non-array first entry inside it is tolerated.
   */
  public  CtrlObdParamsBean(JSONArray obj) {
    sid = obj.optString(0);
    did = obj.optString(1);
    name = obj.optString(2);
    unit = obj.optString(3);
    length = obj.optString(5);
    condition = obj.optString(8);
    restrict = obj.optString(9);

    // type, enum and range come from the first entry of element 7
    JSONArray arr = obj.optJSONArray(7).optJSONArray(0);
    if(arr != null){
      // Inside the inner array, index 1 is the type, 5 the enum, and 6 and 7 the min and max;
      // indexes 0, 2, 3 and 4 are skipped. When arr is null these four fields stay null rather
      // than empty, unlike the optString fields above.
      type = arr.optString(1);
      eenum = arr.optString(5);
      min = arr.optString(6);
      max = arr.optString(7);
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getSid() {
    return sid;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public String getDid() {
    return did;
  }

  public void setDid(String did) {
    this.did = did;
  }

  public String getUnit() {
    return unit;
  }

  public void setUnit(String unit) {
    this.unit = unit;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getEenum() {
    return eenum;
  }

  public void setEenum(String eenum) {
    this.eenum = eenum;
  }

  public String getMin() {
    return min;
  }

  public void setMin(String min) {
    this.min = min;
  }

  public String getMax() {
    return max;
  }

  public void setMax(String max) {
    this.max = max;
  }

  public String getLength() {
    return length;
  }

  public void setLength(String length) {
    this.length = length;
  }

  public String getCondition() {
    return condition;
  }

  public void setCondition(String condition) {
    this.condition = condition;
  }

  public String getHidebutton() {
    return hidebutton;
  }

  public void setHidebutton(String hidebutton) {
    this.hidebutton = hidebutton;
  }

  public String getRestrict() {
    return restrict;
  }

  public void setRestrict(String restrict) {
    this.restrict = restrict;
  }

  @Override
  public String toString() {
    // The text lists every field except restrict, under the label IOTestBean rather than this
    // class's name.
    return "IOTestBean{" +
            "name='" + name + '\'' +
            ", sid='" + sid + '\'' +
            ", did='" + did + '\'' +
            ", unit='" + unit + '\'' +
            ", type='" + type + '\'' +
            ", eenum='" + eenum + '\'' +
            ", min='" + min + '\'' +
            ", max='" + max + '\'' +
            ", length='" + length + '\'' +
            ", condition='" + condition + '\'' +
            ", hidebutton='" + hidebutton + '\'' +
            '}';
  }
}
