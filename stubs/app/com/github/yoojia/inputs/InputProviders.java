// Stand-in for the NextInputs library (not served): ready-made inputs.
package com.github.yoojia.inputs;

public class InputProviders {

    public static Input fixedString(final String value) {
        return () -> value;
    }
}
