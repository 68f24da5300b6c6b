/*
 * A mutable box with one public value of type T and no synchronization.
 */
package com.module.toolbox.request;

public class ValueHolder<T> {
    public T value;
}
