package com.miui.zeus.utils;

import java.util.Random;

public final class MathUtils {

    private MathUtils() {// Avoid to be instantiated
    }
    
    /**
     * Returns a pseudorandom number between 0 (inclusive) and end (exclusive).
     * @param end The exclusive end value 
     * @return A pseudorandom number between 0 (inclusive) and end (exclusive). 
     */
    public static long random(long end) {
        return random(0, end);
    }
    
    /**
     * Returns a pseudorandom number
     * @param min The inclusive min value
     * @param max The exclusive max value
     * @return A pseudorandom number in the range.
     */
    public static long random(long min, long max) {
        // Equal bounds would mean a modulo by zero, so min is returned.
        if (min == max) {
            return min;
        }

        // Reversed bounds are swapped, so random(10, 2) draws from [2, 10).
        if (min > max) {
            long temp = min;
            min = max;
            max = temp;
        }
    
        // Seeded with the current time, so calls within the same millisecond return the same
        // value.
        Random rand = new Random(System.currentTimeMillis());
        long randomValue = Math.abs(rand.nextLong());
        // For example, min 2 and max 10 give value % 8 in 0 to 7, plus 2, so 2 to 9.
        return (randomValue % (max - min)) + min;
    }
    
    /**
     * Returns a long in the range. If {@code num} is between {@code min} and {@code max},
     * {@code num} is returned, if {@code num} is smaller than {@code min}, {@code min} is returned,
     * if {@code num} is greater than {@code max}, {@code max} is returned.
     * @param num The long which waiting for range.
     * @param min The inclusive min value
     * @param max The inclusive max value
     * @return A long number in the range.
     */
    public static long range(long num, long min, long max) {
        // When min > max, max wins: range(5, 10, 3) is 3.
        return Math.min(Math.max(num, min), max); 
    }
    
    
    /// ----------------------------------------------------------------------------------------
    
    public static int range(int num, int min, int max) {
        return Math.min(Math.max(num, min), max);
    }
}
