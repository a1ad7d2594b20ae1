// Stand-in for Umeng push's UTrack: holds the callback told the result of an alias change.
package com.umeng.message;

public class UTrack {

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
