/*
 * Abstract Service base whose getSystemService override just calls the superclass.
 */
package com.cy.obdproject.base;

import android.app.Service;

public abstract class BaseService extends Service {

    @Override
    public Object getSystemService(String name) {
        return super.getSystemService(name);
    }
}
