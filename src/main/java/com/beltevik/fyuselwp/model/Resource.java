/*
 * Pairs a Status with optional data and a message.
 */
package com.beltevik.fyuselwp.model;

/** A generic class that holds a value with its status. */
public final class Resource<T> {

    /**
     * success() and loading() leave the message null. An ERROR value can only be made through the
     * public constructor.
     */
    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }
    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public final Status status;

    public final T data;

    /**
     * Only equals, hashCode and toString read this field.
     */
    private String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource resource = (Resource) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null) return false;
        // Null data equals only null data; otherwise data.equals decides.
        return data != null ? data.equals(resource.data) : resource.data == null;

    }

    @Override
    public int hashCode() {
        int result = status.hashCode();
        // Uses the same three fields as equals, each null mapped to 0 and combined by multiplying
        // by 31, so equal resources hash alike.
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
