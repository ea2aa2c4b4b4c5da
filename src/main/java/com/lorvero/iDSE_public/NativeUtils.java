package com.lorvero.iDSE_public;

public class NativeUtils {

    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public static native byte[] stringFromJNI(byte[] seed, byte[] key, int type);
}
