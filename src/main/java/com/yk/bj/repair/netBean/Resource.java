/*
 * Wraps data handed to the UI together with a Status, a numeric code and a message, built through
 * the static factories for error, HTTP error, loading and success. The three-argument constructor
 * looks its message up through ErrorCode.fromCode, so unless ErrorCode.init has run it gets an
 * empty string; the four-argument one takes the message as given.
 */
package com.yk.bj.repair.netBean;

import java.util.Objects;

public class Resource<T> {

    /**
     * Status of a resource that is provided to the UI.
     */
    public final Status status;

    /**
     * Error/success code when fetching data from network.
     */
    public final int code;

    /**
     * Error message when network request failed.
     */
    public String message;

    /**
     * Data carried by this resource, may be null.
     */
    public final T data;


    public Resource(Status status, T data, int code) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.message = ErrorCode.fromCode(code).getMessage();
    }

    public Resource(Status status, T data, int code, String msg) {
        this.status = status;
        this.data = data;
        this.code = code;
        this.message = msg;
    }

    public static <T> Resource<T> error(int code, T data) {
        return new Resource<>(Status.ERROR, data, code);
    }

    public static <T> Resource<T> error(int code, T data, String msg) {
        return new Resource<>(Status.ERROR, data, code, msg);
    }

    public static <T> Resource<T> httpError(int code, T data, String msg) {
        return new Resource<>(Status.HTTP_ERROR, data, code, msg);
    }

    /**
     * Uses code -2 from NONE_LOADING, whose resource id is 0, so a loading resource always carries
     * an empty message.
     */
    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, ErrorCode.NONE_LOADING.getCode());
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, 200);
    }

    public static <T> Resource<T> success(T data, String msg) {
        return new Resource<>(Status.SUCCESS, data, 200, msg);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Resource<?> resource = (Resource<?>) o;
        // code is not compared, so two resources that differ only in code are equal.
        if (status != resource.status) {
            return false;
        }
        if (!Objects.equals(message, resource.message)) {
            return false;
        }
        return Objects.equals(data, resource.data);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares; status is dereferenced directly, so a null
        // status throws NullPointerException here.
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{"
                + "status=" + status
                + ", message='" + message + '\''
                + ", data=" + data
                + '}';
    }
}
