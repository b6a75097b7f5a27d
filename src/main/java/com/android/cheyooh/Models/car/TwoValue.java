/*
 * Pairs two values, either possibly null, with value-based equals and hashCode. Two pairs are
 * equal when both components match, with nulls matching only nulls.
 */
package com.android.cheyooh.Models.car;

/**
 * An immutable tuple containing two elements.
 *
 */
public class TwoValue<F, S> {

    public final F first;

    public final S second;

    public TwoValue(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TwoValue)) {
            return false;
        }
        TwoValue<?, ?> other = (TwoValue<?, ?>) o;
        // Type arguments are not compared; only the two components are.
        return safeEqual(other.first, first) && safeEqual(other.second, second);
    }

    @Override
    public int hashCode() {
        int firstHash = (first == null) ? 0 : first.hashCode();
        int secondHash = (second == null) ? 0 : second.hashCode();
        // XOR gives equal pairs equal hashes, but (a, b) and (b, a) collide, and a pair whose two
        // components have the same hash, say 5 and 5, hashes to 0.
        return firstHash ^ secondHash;
    }

    public static <A, B> TwoValue<A, B> create(A a, B b) {
        return new TwoValue<A, B>(a, b);
    }

    /**
     * Treats two nulls as equal and avoids calling equals on a null.
     */
    private boolean safeEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
