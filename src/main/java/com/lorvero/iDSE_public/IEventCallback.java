package com.lorvero.iDSE_public;

/**
 * 引擎的事件回调（InitClass.setEventCallback）
 */
public interface IEventCallback {
}
