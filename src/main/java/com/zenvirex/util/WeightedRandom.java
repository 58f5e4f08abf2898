/*
 * Picks one element with probability proportional to its positive weight, and leaves out elements
 * with zero or negative weight. weightFn is called for each element in up to three passes, so it
 * must return the same value each time, and the collection must iterate in the same order each
 * time.
 */
package com.zenvirex.util;

import java.util.Collection;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.ToDoubleFunction;

public final class WeightedRandom {

    private WeightedRandom() {
    }

    public static <T> T pickWeighted(Collection<T> options, ToDoubleFunction<T> weightFn) {
        double total = 0.0;
        for (T option : options) {
            double w = weightFn.applyAsDouble(option);
            if (w > 0) {
                total += w;
            }
        }

        if (total <= 0) {
            // An empty collection, or one where every weight is zero or negative, yields null.
            return null;
        }

        // Example: weights 1 and 3 give a total of 4; a pick of 2.5 is not below 1 but is below 4,
        // so the second element is returned.
        double pick = ThreadLocalRandom.current().nextDouble() * total;
        double cumulative = 0.0;

        for (T option : options) {
            double w = weightFn.applyAsDouble(option);
            if (w <= 0) {
                continue;
            }
            cumulative += w;
            if (pick < cumulative) {
                return option;
            }
        }

        // Fallback for floating point edge cases: return last option with positive weight.
        T fallback = null;
        for (T option : options) {
            if (weightFn.applyAsDouble(option) > 0) {
                fallback = option;
            }
        }
        return fallback;
    }
}
