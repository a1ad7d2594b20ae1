// Stand-in for AgentWeb's JsInterfaceHolder: adds Java objects to the page's JavaScript.
package com.just.library;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
