// Stand-in for the NextInputs library (not served): one rule an input's text must pass.
package com.github.yoojia.inputs;

public abstract class Scheme {

    public abstract boolean verify(String value);
}
