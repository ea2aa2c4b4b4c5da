/*
 * Stores chart LineDataSet objects in a synchronized linked list, and every method is also
 * synchronized on this wrapper.
 */
package com.cy.obdproject.base;

import com.github.mikephil.charting.data.LineDataSet;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LineDataSetList {
    private List<LineDataSet> myData = Collections.synchronizedList(new LinkedList<LineDataSet>()); // 同步列表

    public synchronized boolean add(LineDataSet data) {
        return myData.add(data);
    }

    /**
     * Returns null on an empty list instead of calling remove; when entries exist, the index is
     * passed straight to the list.
     */
    public synchronized LineDataSet remove(int position) {
        if (myData.size() > 0) {
            return myData.remove(position);
        }
        return null;
    }

    public synchronized int size() {
        return myData.size();
    }

    public synchronized LineDataSet get(int position) {
        if (myData.size() > 0) {
            return myData.get(position);
        }
        return null;
    }

    public synchronized void clear() {
        myData.clear();
    }
}
