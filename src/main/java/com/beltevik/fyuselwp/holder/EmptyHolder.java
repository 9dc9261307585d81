/*
 * A stateless class with only a public no-argument constructor.
 */
package com.beltevik.fyuselwp.holder;

public class EmptyHolder {
    public EmptyHolder() {
    }
}
