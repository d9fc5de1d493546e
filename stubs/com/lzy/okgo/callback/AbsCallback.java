// Stand-in for OkGo (com.lzy.net:okgo 3.0.4, not served): base class of the app's callbacks.
package com.lzy.okgo.callback;

public abstract class AbsCallback<T> implements Callback<T> {
}
