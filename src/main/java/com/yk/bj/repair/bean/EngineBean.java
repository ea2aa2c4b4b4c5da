/*
 * Holds one page of engine entries as strings, with a total count and a page count, through plain
 * getters and setters.
 */
package com.yk.bj.repair.bean;

import java.util.List;

public class EngineBean {

    private List<String> list;
    private int total;
    private int page_total;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }
}
