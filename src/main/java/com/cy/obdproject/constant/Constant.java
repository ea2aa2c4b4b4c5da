package com.cy.obdproject.constant;

/**
 * 连接OBD盒子的参数
 */
public class Constant {
    /** OBD盒子的地址：热点方式为IP，蓝牙方式为MAC */
    public static String mDstName = "";
    /** OBD盒子的TCP端口 */
    public static int mDstPort = 8899;
    /** 手机连上盒子自身WIFI时盒子的地址（使用处经服务器地址设置 ServerAddress.host） */
    public static String mDstNameForAp = "192.168.1.10";
    public static boolean obdonline = false;
    /** "hp" 热点, "bt" 蓝牙 */
    public static String TYPE_FOR_CONNECT_OBD = "hp";
    /** 盒子的VCI硬件编码 */
    public static String OBDVCI = "";
}
