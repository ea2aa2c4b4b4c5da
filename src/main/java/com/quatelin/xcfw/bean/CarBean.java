package com.quatelin.xcfw.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The single car row: CarUtil pins its _id to 1. Nothing in the tree reads its fields; the plate number is the
 * one column it keeps (SQLite needs a column beside the id).
 */
@Table(name = "t_carBean")
public class CarBean implements Serializable {
    @Column(name = "_id", isId = true, autoGen = true)
    private int _id;

    @Column(name = "car_plate_no")
    private String car_plate_no;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getCar_plate_no() {
        return car_plate_no;
    }

    public void setCar_plate_no(String car_plate_no) {
        this.car_plate_no = car_plate_no;
    }
}
