// Stand-in for the NextInputs library (not served): rules with a bound.
package com.github.yoojia.inputs;

public class ValueScheme {

    public static Scheme MinLength(final int min) {
        return new Scheme() {
            @Override
            public boolean verify(String value) {
                return value != null && value.length() >= min;
            }
        };
    }
}
