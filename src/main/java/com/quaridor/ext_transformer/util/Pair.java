/*
 * Value pair whose equality and hash come from both members, with nulls allowed.
 */
package com.quaridor.ext_transformer.util;

public class Pair
{
    private Object first;
    private Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public int hashCode() {
        // Null counts as 0. XOR gives (a,b) and (b,a) the same hash, and (a,a) hashes to 0.
        return (first != null ? first.hashCode() : 0) ^ (second != null ? second.hashCode() : 0);
    }

    public boolean equals(Object thatObject) {
        if (thatObject == null)
            return false;

        if (!(thatObject instanceof Pair))
            return false;

        Pair that = (Pair)thatObject;
        if (first == null ? that.first != null : !first.equals(that.first))
            return false;
        if (second == null)
            return that.second == null;
        return second.equals(that.second);
    }
}
