// Stand-in for the NextInputs library (not served): inputs with their rules, tested in the order added;
// test() stops at the first rule that fails.
package com.github.yoojia.inputs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NextInputs {

    private final List<Input> inputs = new ArrayList<>();
    private final List<List<Scheme>> schemes = new ArrayList<>();

    public NextInputs add(Input input, Scheme... rules) {
        inputs.add(input);
        schemes.add(Arrays.asList(rules));
        return this;
    }

    public void clear() {
        inputs.clear();
        schemes.clear();
    }

    public boolean test() {
        for (int i = 0; i < inputs.size(); i++) {
            String value = inputs.get(i).getValue();
            for (Scheme scheme : schemes.get(i)) {
                if (!scheme.verify(value)) {
                    return false;
                }
            }
        }
        return true;
    }
}
