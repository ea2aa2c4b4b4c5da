package com.quatelin.xcfw.userdata;

/**
 * App-wide flags of the native screens.
 */
public class GrConstantsBean {
    private static final GrConstantsBean INSTANCE = new GrConstantsBean();
    /** whether a route map screen is open */
    private boolean is_open_map;

    private GrConstantsBean() {
    }

    public static GrConstantsBean getInstance() {
        return INSTANCE;
    }

    public boolean isIs_open_map() {
        return is_open_map;
    }

    public void setIs_open_map(boolean is_open_map) {
        this.is_open_map = is_open_map;
    }
}
