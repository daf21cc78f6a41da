// Stand-in for the RxTools library (not served): the outcome of a request such as a payment.
package com.vondear.rxtools.interfaces;

public interface OnRequestListener {

    void onSuccess(String s);

    void onError(String s);
}
