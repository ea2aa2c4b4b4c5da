/*
 * Describes one live-data item: identity and decoding fields parsed from a positional JSONArray
 * row, plus value and isSelect that callers change while data is shown. The JSON constructor reads
 * indexes 0 to 6 as strings and an optional index 8. It copies the nested array at index 7 into
 * plain lists of strings, so later code works without org.json. Type is never filled from JSON and
 * stays empty until setType is called.
 */
package com.cy.obdproject.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class DynamicDataBean implements Serializable {

  /**
   * A fresh bean has an empty value and isSelect "0", so it reads as having no value yet and not
   * selected.
   */
  private String value = "";// 参数实时值
  private String isSelect = "0";// 仅用来判断是否被用户选中过
  private String Type = "";
  private String SID;//服务
  private String DID;//属性ID
  private String Name;//名称
  private String Unit;//单位
  private String BitStart;//计算起始偏移
  private String BitLen;//计算长度
  private String ByteOrder;//计算顺序
  private String Index;
  private ArrayList<ArrayList<String>> jsonArray;//计算元素

  public DynamicDataBean(){

  }

  public DynamicDataBean(JSONArray obj) {
    SID = obj.optString(0);
    DID = obj.optString(1);
    Name = obj.optString(2);
    Unit = obj.optString(3);
    BitStart = obj.optString(4);
    BitLen = obj.optString(5);
    ByteOrder = obj.optString(6);
    // Index is empty when the row has eight or fewer elements. For example, a row of length 8 has
    // indexes 0 to 7 only, so the length test fails and "" is returned.
    Index  = getIndex(obj);
    jsonArray = getJsonArrayField(obj);
  }

  private String getIndex(JSONArray obj){
    return obj.length() > 8 ? obj.optString(8) : "";
  }

  // converts the nested array at element 7 into lists of strings
  private ArrayList<ArrayList<String>> getJsonArrayField(JSONArray obj){
    // Each inner array becomes one list in the same order, and each element is converted to text
    // by optString, so a number 12 becomes "12". Neither element 7 nor its entries are
    // null-checked, so element 7 must be an array of arrays. An empty element 7 gives an empty
    // list.
    ArrayList<ArrayList<String>> list = new ArrayList<>();
    JSONArray arrayCon = obj.optJSONArray(7);
    for (int i = 0; i < arrayCon.length(); i++) {
      JSONArray arr = arrayCon.optJSONArray(i);
      ArrayList<String> temp = new ArrayList<>();
      for (int j = 0; j < arr.length(); j++) {
        temp.add(arr.optString(j));
      }
      list.add(temp);
    }
    return list;
  }

  public String getSID() {
    return SID;
  }

  public void setSID(String SID) {
    this.SID = SID;
  }

  public String getDID() {
    return DID;
  }

  public void setDID(String DID) {
    this.DID = DID;
  }

  public String getName() {
    return Name;
  }

  public void setName(String Name) {
    this.Name = Name;
  }

  public String getUnit() {
    return Unit;
  }

  public void setUnit(String Unit) {
    this.Unit = Unit;
  }

  public String getBitStart() {
    return BitStart;
  }

  public void setBitStart(String BitStart) {
    this.BitStart = BitStart;
  }

  public String getBitLen() {
    return BitLen;
  }

  public void setBitLen(String BitLen) {
    this.BitLen = BitLen;
  }

  public String getByteOrder() {
    return ByteOrder;
  }

  public void setByteOrder(String ByteOrder) {
    this.ByteOrder = ByteOrder;
  }

  /**
   * Returns the stored list itself, so callers that add to or edit it change this bean's data.
   */
  public ArrayList<ArrayList<String>> getJsonArray() {
    return jsonArray;
  }

  public void setJsonArray(ArrayList<ArrayList<String>> jsonArray) {
    this.jsonArray = jsonArray;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getIsSelect() {
    return isSelect;
  }

  public void setIsSelect(String isSelect) {
    this.isSelect = isSelect;
  }

  public String getType() {
    return Type;
  }

  public void setType(String type) {
    Type = type;
  }

  public String getIndex() {
    return Index;
  }

  public void setIndex(String index) {
    Index = index;
  }

  @Override
  public String toString() {
    // Every field but Index appears in the text.
    return "DynamicDataBean{" +
            "SID='" + SID + '\'' +
            ", DID='" + DID + '\'' +
            ", Name='" + Name + '\'' +
            ", Unit='" + Unit + '\'' +
            ", BitStart='" + BitStart + '\'' +
            ", BitLen='" + BitLen + '\'' +
            ", ByteOrder='" + ByteOrder + '\'' +
            ", jsonArray=" + jsonArray +
            ", value='" + value + '\'' +
            ", isSelect='" + isSelect + '\'' +
            ", Type='" + Type + '\'' +
            '}';
  }
}
