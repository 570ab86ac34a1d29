// Stand-in for the aggregator framework that games link: the pay plug-in interface it loads.
package com.fast.mixsdk.interfaces;

import com.fast.mixsdk.model.pay.FastPayParams;

public interface IPay {
    boolean hasMethod(String methodName);

    void pay(FastPayParams params);
}
