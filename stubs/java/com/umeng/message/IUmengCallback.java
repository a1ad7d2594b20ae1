// Stand-in for Umeng push's IUmengCallback: told whether turning push on succeeded.
package com.umeng.message;

public interface IUmengCallback {

    void onSuccess();

    void onFailure(String s, String s1);
}
