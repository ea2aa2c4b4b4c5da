package com.cy.obdproject.bean.buried

/**
 * Private to this file, so other files cannot reference it.
 */
private val pointKey = "\"point\":"
