/*
 * Holds two values of possibly different types as an immutable pair, with equality, hashing and
 * text form taken from both values.
 */
package com.jalnolin;

import java.io.Serializable;

public final class Pair<T, S> implements Serializable {
  public final T first;
  public final S second;

  public Pair(T first, S second) {
    this.first = first;
    this.second = second;
  }

  public final T getFirst() {
    return first;
  }

  public final S getSecond() {
    return second;
  }

  /**
   * getLeft and getRight are aliases of getFirst and getSecond.
   */
  public final T getLeft() {
    return first;
  }

  public final S getRight() {
    return second;
  }

  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof Pair)) {
      return false;
    } else {
      Pair otherPair = (Pair)other;
      if (!Validations.areEqual(this.first, otherPair.first)) {
        return false;
      } else {
        return Validations.areEqual(this.second, otherPair.second);
      }
    }
  }

  public int hashCode() {
    Object value = this.first;
    // A null value counts as 0; first hash 2 and second hash 3 give 2 * 31 + 3 = 65.
    int result = (value == null ? 0 : value.hashCode()) * 31;
    value = this.second;
    return result + (value == null ? 0 : value.hashCode());
  }

  public String toString() {
    return "(" + this.first + ", " + this.second + ")";
  }
}
