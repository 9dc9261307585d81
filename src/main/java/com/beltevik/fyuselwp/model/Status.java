/*
 * Load states a Resource carries.
 */
package com.beltevik.fyuselwp.model;

public enum Status { 
    SUCCESS,
    ERROR,
    LOADING
}
