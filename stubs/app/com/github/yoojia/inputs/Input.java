// Stand-in for the NextInputs library (not served): a source of the text to check.
package com.github.yoojia.inputs;

public interface Input {

    String getValue();
}
