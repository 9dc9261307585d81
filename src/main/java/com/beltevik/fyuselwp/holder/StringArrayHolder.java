/*
 * Wraps a string array in a public field; the constructor stores the reference without copying.
 */
package com.beltevik.fyuselwp.holder;

public class StringArrayHolder {
    public String[] ids;
    public StringArrayHolder(String[] ids) {
        this.ids = ids;
    }
}
