// Stand-in for the GDT ad SDK (an ad service, not rebuilt): why a load or an ad failed.
package com.qq.e.comm.util;

public class AdError {
    public final int errorCode;
    public final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
